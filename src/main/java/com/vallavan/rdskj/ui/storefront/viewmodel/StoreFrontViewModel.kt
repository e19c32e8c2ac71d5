package com.vallavan.rdskj.ui.storefront.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.monitor.entity.MonitorEntity
import com.vallavan.rdskj.ui.monitor.entity.OrderInfoEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Takes ready-made JSON strings; jsonBody wraps each one as the request body.
 */
class StoreFrontViewModel : BaseViewModel() {
    private val api = RetrofitClient.create(StoreFrontApi::class.java)
    fun shopMonitorList(json: String) = request(api.shopMonitorList(jsonBody(json)))
    fun deleteOrder(json: String) = request(api.deleteOrder(jsonBody(json)))
    fun orderInfo(json: String) = request(api.orderInfo(jsonBody(json)))
    fun confirmOrder(json: String) = request(api.confirmOrder(jsonBody(json)))
}

interface StoreFrontApi {
    /**
     * Unlike AccessApi, these endpoints take a raw RequestBody, so the callers own the JSON shape.
     */
    @POST("monitor/shopMonitorList") fun shopMonitorList(@Body body: RequestBody): Call<BaseResponse<MonitorEntity>>
    @POST("monitor/deleteOrder") fun deleteOrder(@Body body: RequestBody): Call<BaseResponse<Any>>
    @POST("monitor/orderInfo") fun orderInfo(@Body body: RequestBody): Call<BaseResponse<OrderInfoEntity>>
    @POST("monitor/confirmOrder") fun confirmOrder(@Body body: RequestBody): Call<BaseResponse<Any>>
}
