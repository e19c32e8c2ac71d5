/*
 * Holds the calls of the inspection-form flow: fetching the checklist, creating an order, saving
 * items with photos, moving to the next step, and reading and submitting the finished order. Most
 * methods take a JSON string that jsonBody wraps into the RequestBody the endpoint declares.
 * Callers serialize their request objects first, as AddTaskNextActivity does with Gson. Picture
 * upload and delete skip jsonBody and use multipart and form encoding instead.
 */
package com.vallavan.rdskj.ui.monitor.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.monitor.entity.AddTaskEntity
import com.vallavan.rdskj.ui.monitor.entity.CreateOrderEntity
import com.vallavan.rdskj.ui.monitor.entity.OrderDetailedEntity
import com.vallavan.rdskj.ui.monitor.entity.OrderInfoEntity
import com.vallavan.rdskj.ui.monitor.entity.ShopNameEntity
import com.vallavan.rdskj.ui.monitor.entity.UploadPictureEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

class AddTaskViewModel : BaseViewModel() {
    /**
     * One proxy per view model, shared by all ten methods; each call to a method builds a new
     * request.
     */
    private val api = RetrofitClient.create(AddTaskApi::class.java)
    /**
     * Answers the checklist nodes as AddTaskEntity.listSuperviseOffice.
     */
    fun getTaskList(json: String) = request(api.getTaskList(jsonBody(json)))
    fun getOrderDetailed(json: String) = request(api.getOrderDetailed(jsonBody(json)))
    /**
     * The part must carry its own name and file name; the answer's photoUrl is the uploaded
     * picture's address.
     */
    fun uploadPicture(part: MultipartBody.Part) = request(api.uploadPicture(part))
    /**
     * Takes the raw path, sent as the form field path rather than as JSON.
     */
    fun deletePicture(path: String) = request(api.deletePicture(path))
    fun saveTaskOrder(json: String) = request(api.saveTaskOrder(jsonBody(json)))
    fun nextStep(json: String) = request(api.nextStep(jsonBody(json)))
    fun getShopName(json: String) = request(api.getShopName(jsonBody(json)))
    /**
     * Answers CreateOrderEntity with the new order's id.
     */
    fun createOrder(json: String) = request(api.createOrder(jsonBody(json)))
    /**
     * AddTaskNextActivity sends RequestOrderStateEntity JSON holding only orderId to both
     * orderInfo and submitOrder.
     */
    fun orderInfo(json: String) = request(api.orderInfo(jsonBody(json)))
    fun submitOrder(json: String) = request(api.submitOrder(jsonBody(json)))
}

/**
 * Paths are relative to the client's base URL. uploadPicture and deletePicture match SolveApi's
 * except for the monitor/ prefix.
 */
interface AddTaskApi {
    @POST("monitor/getTaskList") fun getTaskList(@Body body: RequestBody): Call<BaseResponse<AddTaskEntity>>
    @POST("monitor/getOrderDetailed") fun getOrderDetailed(@Body body: RequestBody): Call<BaseResponse<OrderDetailedEntity>>
    @Multipart @POST("monitor/uploadPicture") fun uploadPicture(@Part part: MultipartBody.Part): Call<BaseResponse<UploadPictureEntity>>
    @FormUrlEncoded @POST("monitor/deletePicture") fun deletePicture(@Field("path") path: String): Call<BaseResponse<Any>>
    @POST("monitor/saveTaskOrder") fun saveTaskOrder(@Body body: RequestBody): Call<BaseResponse<Any>>
    @POST("monitor/nextStep") fun nextStep(@Body body: RequestBody): Call<BaseResponse<Any>>
    @POST("monitor/getShopName") fun getShopName(@Body body: RequestBody): Call<BaseResponse<ShopNameEntity>>
    @POST("monitor/createOrder") fun createOrder(@Body body: RequestBody): Call<BaseResponse<CreateOrderEntity>>
    @POST("monitor/orderInfo") fun orderInfo(@Body body: RequestBody): Call<BaseResponse<OrderInfoEntity>>
    @POST("monitor/submitOrder") fun submitOrder(@Body body: RequestBody): Call<BaseResponse<Any>>
}
