/*
 * Wraps every check endpoint as one ViewModel method that builds the Retrofit call from its body
 * bean and passes it to BaseViewModel's request, whose result the check screens observe. The
 * methods keep no state of their own; the only field is the Retrofit service, created once per
 * ViewModel instance.
 */
package com.vallavan.rdskj.ui.check.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.check.entity.AllInSameOffice
import com.vallavan.rdskj.ui.check.entity.BatchBean
import com.vallavan.rdskj.ui.check.entity.CheckGoods
import com.vallavan.rdskj.ui.check.entity.CheckScanElement
import com.vallavan.rdskj.ui.check.entity.CheckTaskEntity
import com.vallavan.rdskj.ui.check.entity.CheckedHistoryBean
import com.vallavan.rdskj.ui.check.entity.CreateCheckTaskBean
import com.vallavan.rdskj.ui.check.entity.CreateCheckTaskEntity
import com.vallavan.rdskj.ui.check.entity.CycleTaskBean
import com.vallavan.rdskj.ui.check.entity.Data1
import com.vallavan.rdskj.ui.check.entity.Data4
import com.vallavan.rdskj.ui.check.entity.ScanBean
import com.vallavan.rdskj.ui.check.entity.StopCheckDWMBean
import com.vallavan.rdskj.ui.check.entity.StopCheckTaskBean
import com.vallavan.rdskj.ui.check.entity.WaitCheckListBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class CheckViewModel : BaseViewModel() {
    private val api = RetrofitClient.create(CheckApi::class.java)
    fun waitCheckList(bean: WaitCheckListBean) = request(api.waitCheckList(bean))
    fun checkedHistory(bean: CheckedHistoryBean) = request(api.checkedHistory(bean))
    fun stopCheckDWM(bean: StopCheckDWMBean) = request(api.stopCheckDWM(bean))
    /**
     * stopCheckTask carries a stopRemark besides the ids, where stopCheckDWM carries the ids only.
     */
    fun stopCheckTask(bean: StopCheckTaskBean) = request(api.stopCheckTask(bean))
    /**
     * officeMembers is the only call without a body.
     */
    fun officeMembers() = request(api.officeMembers())
    fun createCheckTask(bean: CreateCheckTaskBean) = request(api.createCheckTask(bean))
    fun scan(bean: ScanBean) = request(api.scan(bean))
    fun checkScanList(bean: BatchBean) = request(api.checkScanList(bean))
    /**
     * waitCheckTask, difForm and stockList share CycleTaskBean; only the first two are given a
     * batchId by their screens.
     */
    fun waitCheckTask(bean: CycleTaskBean) = request(api.waitCheckTask(bean))
    fun difForm(bean: CycleTaskBean) = request(api.difForm(bean))
    fun stockList(bean: CycleTaskBean) = request(api.stockList(bean))
}

interface CheckApi {
    @POST("check/waitCheckList") fun waitCheckList(@Body bean: WaitCheckListBean): Call<BaseResponse<List<Data1>>>
    @POST("check/checkedHistory") fun checkedHistory(@Body bean: CheckedHistoryBean): Call<BaseResponse<List<Data4>>>
    /**
     * Both stop endpoints answer BaseResponse<Any>; the caller of stopCheckDWM reads only success
     * and the error message.
     */
    @POST("check/stopCheckDWM") fun stopCheckDWM(@Body bean: StopCheckDWMBean): Call<BaseResponse<Any>>
    @POST("check/stopCheckTask") fun stopCheckTask(@Body bean: StopCheckTaskBean): Call<BaseResponse<Any>>
    @POST("check/officeMembers") fun officeMembers(): Call<BaseResponse<List<AllInSameOffice>>>
    @POST("check/createCheckTask") fun createCheckTask(@Body bean: CreateCheckTaskBean): Call<BaseResponse<CreateCheckTaskEntity>>
    /**
     * scan answers the single recorded CheckScanElement, while checkScanList answers all of a
     * batch's scans.
     */
    @POST("check/scan") fun scan(@Body bean: ScanBean): Call<BaseResponse<CheckScanElement>>
    @POST("check/checkScanList") fun checkScanList(@Body bean: BatchBean): Call<BaseResponse<List<CheckScanElement>>>
    /**
     * Answers one object holding the uncounted count and the batch list, not a bare list.
     */
    @POST("check/waitCheckTask") fun waitCheckTask(@Body bean: CycleTaskBean): Call<BaseResponse<CheckTaskEntity>>
    /**
     * difForm and stockList answer the same CheckGoods row type, drawn by one adapter.
     */
    @POST("check/difForm") fun difForm(@Body bean: CycleTaskBean): Call<BaseResponse<List<CheckGoods>>>
    @POST("check/stockList") fun stockList(@Body bean: CycleTaskBean): Call<BaseResponse<List<CheckGoods>>>
}
