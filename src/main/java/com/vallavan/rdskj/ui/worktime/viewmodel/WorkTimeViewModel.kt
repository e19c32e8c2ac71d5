/*
 * Lets screens reach the worktime endpoints. Each method builds a Retrofit call from WorkTimeApi
 * and hands it to the base class's request. There are two reads, one for the date strip and one
 * for a day's schedules, and each has a ShopMember variant. The two writes are workEdit, for times
 * and logType, and workRemarkEdit, for remarks; both name the schedule by logId.
 */
package com.vallavan.rdskj.ui.worktime.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.worktime.entity.DateEntity
import com.vallavan.rdskj.ui.worktime.entity.WorkDataBean
import com.vallavan.rdskj.ui.worktime.entity.WorkEditBean
import com.vallavan.rdskj.ui.worktime.entity.WorkRemarkEditBean
import com.vallavan.rdskj.ui.worktime.entity.WorkTimeBean
import com.vallavan.rdskj.ui.worktime.entity.WorkTimeEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class WorkTimeViewModel : BaseViewModel() {
    private val api = RetrofitClient.create(WorkTimeApi::class.java)
    fun getDateList(bean: WorkDataBean) = request(api.getDateList(bean))
    /**
     * This variant posts with no body at all, while getDateList sends an empty bean.
     */
    fun getDataListForShopMember() = request(api.getDataListForShopMember())
    fun getWorkTimeList(bean: WorkTimeBean) = request(api.getWorkTimeList(bean))
    /**
     * The ShopMember variant of this read answers one WorkTimeEntity, not a list.
     */
    fun getWorkTimeListForShopMember(bean: WorkTimeBean) = request(api.getWorkTimeListForShopMember(bean))
    fun workEdit(bean: WorkEditBean) = request(api.workEdit(bean))
    fun workRemarkEdit(bean: WorkRemarkEditBean) = request(api.workRemarkEdit(bean))
}

interface WorkTimeApi {
    @POST("worktime/getDateList") fun getDateList(@Body bean: WorkDataBean): Call<BaseResponse<MutableList<DateEntity>>>
    @POST("worktime/getDataListForShopMember") fun getDataListForShopMember(): Call<BaseResponse<MutableList<DateEntity>>>
    @POST("worktime/getWorkTimeList") fun getWorkTimeList(@Body bean: WorkTimeBean): Call<BaseResponse<MutableList<WorkTimeEntity>>>
    /**
     * Only one schedule comes back here, while getWorkTimeList returns a list.
     */
    @POST("worktime/getWorkTimeListForShopMember") fun getWorkTimeListForShopMember(@Body bean: WorkTimeBean): Call<BaseResponse<WorkTimeEntity>>
    @POST("worktime/workEdit") fun workEdit(@Body bean: WorkEditBean): Call<BaseResponse<Any>>
    @POST("worktime/workRemarkEdit") fun workRemarkEdit(@Body bean: WorkRemarkEditBean): Call<BaseResponse<Any>>
}
