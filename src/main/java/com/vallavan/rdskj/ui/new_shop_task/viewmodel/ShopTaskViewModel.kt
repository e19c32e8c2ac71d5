/*
 * Exposes the shop-task endpoints to screens. Each public method builds a Retrofit Call from
 * ShopTaskApi and passes it to BaseViewModel.request, and callers observe the result. The API
 * proxy is created once for each view model. Every endpoint is a POST under shopTask/. Most send a
 * JSON body, while the signature and picture uploads send one multipart part and reply with an
 * UploadPictureEntity.
 */
package com.vallavan.rdskj.ui.new_shop_task.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.main.entity.Data
import com.vallavan.rdskj.ui.main.entity.TaskNoticeListBean
import com.vallavan.rdskj.ui.monitor.entity.UploadPictureEntity
import com.vallavan.rdskj.ui.new_shop_task.entity.CommitTaskBean
import com.vallavan.rdskj.ui.new_shop_task.entity.IsShopCloseCanCommitBean
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseCommitBean
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseDetailBean
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseDetailData
import com.vallavan.rdskj.ui.new_shop_task.entity.NotifactionListData
import com.vallavan.rdskj.ui.new_shop_task.entity.TaskDetailBean
import com.vallavan.rdskj.ui.new_shop_task.entity.TaskDetailData
import com.vallavan.rdskj.ui.new_shop_task.entity.TaskFeedbackBean
import com.vallavan.rdskj.ui.new_shop_task.entity.TaskFeedbackData
import com.vallavan.rdskj.ui.new_shop_task.entity.ToDoListBean
import com.vallavan.rdskj.ui.new_shop_task.entity.ToDoListData
import com.vallavan.rdskj.ui.new_shop_task.entity.UpdateNotifactionStatusBean
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

class ShopTaskViewModel : BaseViewModel() {
    /**
     * Created when the view model is constructed and reused by every method below.
     */
    private val api = RetrofitClient.create(ShopTaskApi::class.java)

    fun waitTaskList(bean: ToDoListBean) = request(api.waitTaskList(bean))
    fun notifactionList(bean: ToDoListBean) = request(api.notifactionList(bean))
    fun getTaskDetail(bean: TaskDetailBean) = request(api.getTaskDetail(bean))
    fun updataNotifactionStatus(bean: UpdateNotifactionStatusBean) = request(api.updataNotifactionStatus(bean))
    /**
     * Same body as updataNotifactionStatus, but posted to the separate updataNotifactionStatus2
     * path.
     */
    fun updataNotifactionStatus2(bean: UpdateNotifactionStatusBean) = request(api.updataNotifactionStatus2(bean))
    fun uploadSignature(part: MultipartBody.Part) = request(api.uploadSignature(part))
    fun uploadPicture(part: MultipartBody.Part) = request(api.uploadPicture(part))
    /**
     * uploadPicture2 to uploadPicture6 all call the same uploadPicture endpoint as uploadPicture;
     * only their names differ.
     */
    fun uploadPicture2(part: MultipartBody.Part) = request(api.uploadPicture(part))
    fun uploadPicture3(part: MultipartBody.Part) = request(api.uploadPicture(part))
    fun uploadPicture4(part: MultipartBody.Part) = request(api.uploadPicture(part))
    fun uploadPicture5(part: MultipartBody.Part) = request(api.uploadPicture(part))
    fun uploadPicture6(part: MultipartBody.Part) = request(api.uploadPicture(part))
    fun waitTaskCommit(bean: CommitTaskBean) = request(api.waitTaskCommit(bean))
    fun getTaskFeedback(bean: TaskFeedbackBean) = request(api.getTaskFeedback(bean))
    fun isCloseShopCanCommit(bean: IsShopCloseCanCommitBean) = request(api.isCloseShopCanCommit(bean))
    fun getNightCloseCommitData(bean: NightCloseCommitBean) = request(api.getNightCloseCommitData(bean))
    fun getNightCloseDetail(bean: NightCloseDetailBean) = request(api.getNightCloseDetail(bean))
    fun taskNoticeList(bean: TaskNoticeListBean) = request(api.taskNoticeList(bean))
}

/**
 * Retrofit interface: each annotated path is resolved against the base URL of the Retrofit
 * instance that RetrofitClient builds, and every reply is wrapped in BaseResponse.
 */
interface ShopTaskApi {
    @POST("shopTask/waitTaskList")
    fun waitTaskList(@Body bean: ToDoListBean): Call<BaseResponse<ToDoListData>>

    @POST("shopTask/notifactionList")
    fun notifactionList(@Body bean: ToDoListBean): Call<BaseResponse<NotifactionListData>>

    @POST("shopTask/getTaskDetail")
    fun getTaskDetail(@Body bean: TaskDetailBean): Call<BaseResponse<TaskDetailData>>

    /**
     * This endpoint and several below it reply with BaseResponse<Any>, so the data they return has
     * no declared type.
     */
    @POST("shopTask/updataNotifactionStatus")
    fun updataNotifactionStatus(@Body bean: UpdateNotifactionStatusBean): Call<BaseResponse<Any>>

    @POST("shopTask/updataNotifactionStatus2")
    fun updataNotifactionStatus2(@Body bean: UpdateNotifactionStatusBean): Call<BaseResponse<Any>>

    @Multipart
    @POST("shopTask/uploadSignature")
    fun uploadSignature(@Part part: MultipartBody.Part): Call<BaseResponse<UploadPictureEntity>>

    @Multipart
    @POST("shopTask/uploadPicture")
    fun uploadPicture(@Part part: MultipartBody.Part): Call<BaseResponse<UploadPictureEntity>>

    @POST("shopTask/waitTaskCommit")
    fun waitTaskCommit(@Body bean: CommitTaskBean): Call<BaseResponse<Any>>

    @POST("shopTask/getTaskFeedback")
    fun getTaskFeedback(@Body bean: TaskFeedbackBean): Call<BaseResponse<TaskFeedbackData>>

    /**
     * Posts an IsShopCloseCanCommitBean, which declares no fields, so the request carries no data
     * of its own.
     */
    @POST("shopTask/isCloseShopCanCommit")
    fun isCloseShopCanCommit(@Body bean: IsShopCloseCanCommitBean): Call<BaseResponse<Any>>

    /**
     * Sends the night-close answers, pictures, place and signature held in NightCloseCommitBean.
     */
    @POST("shopTask/getNightCloseCommitData")
    fun getNightCloseCommitData(@Body bean: NightCloseCommitBean): Call<BaseResponse<Any>>

    @POST("shopTask/getNightCloseDetail")
    fun getNightCloseDetail(@Body bean: NightCloseDetailBean): Call<BaseResponse<NightCloseDetailData>>

    /**
     * Unlike the others, this one replies with a plain list of Data rather than a paged object.
     */
    @POST("shopTask/taskNoticeList")
    fun taskNoticeList(@Body bean: TaskNoticeListBean): Call<BaseResponse<List<Data>>>
}
