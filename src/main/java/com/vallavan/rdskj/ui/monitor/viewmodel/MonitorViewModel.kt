/*
 * Holds the order-list calls of the monitor screens: the paged order list, deleting an order, shop
 * name search and the inspection task summary. JSON strings pass through jsonBody into the
 * RequestBody each endpoint declares. inspectionTask sends no body at all.
 */
package com.vallavan.rdskj.ui.monitor.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.monitor.entity.MonitorEntity
import com.vallavan.rdskj.ui.monitor.entity.ShopNameEntity
import com.vallavan.rdskj.ui.task.entity.InspectionTaskEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class MonitorViewModel : BaseViewModel() {
    private val api = RetrofitClient.create(MonitorApi::class.java)
    /**
     * Answers one MonitorEntity page: orderList plus totalPage.
     */
    fun monitorList(json: String) = request(api.monitorList(jsonBody(json)))
    fun deleteOrder(json: String) = request(api.deleteOrder(jsonBody(json)))
    fun getShopName(json: String) = request(api.getShopName(jsonBody(json)))
    fun inspectionTask() = request(api.inspectionTask())
}

interface MonitorApi {
    @POST("monitor/monitorList") fun monitorList(@Body body: RequestBody): Call<BaseResponse<MonitorEntity>>
    @POST("monitor/deleteOrder") fun deleteOrder(@Body body: RequestBody): Call<BaseResponse<Any>>
    /**
     * Same path and answer type as AddTaskApi.getShopName.
     */
    @POST("monitor/getShopName") fun getShopName(@Body body: RequestBody): Call<BaseResponse<ShopNameEntity>>
    @POST("monitor/inspectionTask") fun inspectionTask(): Call<BaseResponse<InspectionTaskEntity>>
}
