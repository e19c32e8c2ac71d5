package com.vallavan.rdskj.app.listener

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.vallavan.rdskj.ui.new_shop_task.entity.LocationBean
import org.greenrobot.eventbus.EventBus

/** Hands every location fix to the screens that subscribe to [LocationBean]. */
class MyLocationListener : BDAbstractLocationListener() {
    override fun onReceiveLocation(location: BDLocation) {
        // Latitude and longitude are sent as strings; the address is passed as the SDK reports it.
        EventBus.getDefault().post(LocationBean(location.latitude.toString(), location.longitude.toString(), location.addrStr))
    }
}
