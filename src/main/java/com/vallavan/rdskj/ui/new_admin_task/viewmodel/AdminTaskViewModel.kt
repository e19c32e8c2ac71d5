/*
 * Wraps the admin task endpoints: AdminTaskApi declares the POST calls and one GET, and
 * AdminTaskViewModel builds it once through RetrofitClient and exposes one method per call. The
 * POST methods pass each Call to the inherited request, whose result callers observe for
 * isSuccess, msg and data. The download method instead enqueues its own call and hands back the
 * raw Retrofit Response.
 */
package com.vallavan.rdskj.ui.new_admin_task.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.new_admin_task.entity.AdminTaskDetail
import com.vallavan.rdskj.ui.new_admin_task.entity.AdminTaskDetailBean
import com.vallavan.rdskj.ui.new_admin_task.entity.AdminUserListBean
import com.vallavan.rdskj.ui.new_admin_task.entity.AuditTaskBean
import com.vallavan.rdskj.ui.new_admin_task.entity.Data5
import com.vallavan.rdskj.ui.new_admin_task.entity.Data7
import com.vallavan.rdskj.ui.new_admin_task.entity.DepartmentPage
import com.vallavan.rdskj.ui.new_admin_task.entity.NewDepartmentBean
import com.vallavan.rdskj.ui.new_admin_task.entity.NewDepartmentNotifactionBean
import com.vallavan.rdskj.ui.new_admin_task.entity.OfficeNameListBean
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

class AdminTaskViewModel : BaseViewModel() {
    /**
     * One API instance per view model, shared by all of its calls.
     */
    private val api = RetrofitClient.create(AdminTaskApi::class.java)

    fun getOfficeNameList(bean: OfficeNameListBean) = request(api.getOfficeNameList(bean))
    fun getDeapatMentMainTaskData(bean: NewDepartmentBean) = request(api.getDepartmentMainTaskData(bean))
    fun getDeapatMentMainNotifactionData(bean: NewDepartmentNotifactionBean) = request(api.getDepartmentMainNotifactionData(bean))
    fun getTaskUserList(bean: AdminUserListBean) = request(api.getTaskUserList(bean))
    fun getNotifactionUserList(bean: AdminUserListBean) = request(api.getNotifactionUserList(bean))
    fun getAdminTaskDetail(bean: AdminTaskDetailBean) = request(api.getAdminTaskDetail(bean))
    fun auditTask(bean: AuditTaskBean) = request(api.auditTask(bean))

    // The body is read by the caller on the main thread, so it is fetched whole (not @Streaming)
    fun downloadFileWithDynamicUrlAsync(url: String): LiveData<Response<ResponseBody>> {
        // Each call gets a new LiveData, so an observer sees only its own download; postValue
        // works from whichever thread runs the callback.
        val live = MutableLiveData<Response<ResponseBody>>()
        api.downloadFileWithDynamicUrlAsync(url).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                live.postValue(response)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure becomes a 500 error response whose body is the exception
                // message, so callers check a single Response for both outcomes.
                live.postValue(Response.error(500, (t.message ?: "").toResponseBody()))
            }
        })
        return live
    }
}

/**
 * The paths are relative to the base URL that RetrofitClient is built with, and each bean
 * parameter is sent as the JSON-converted request body.
 */
interface AdminTaskApi {
    @POST("adminTask/getOfficeNameList") fun getOfficeNameList(@Body bean: OfficeNameListBean): Call<BaseResponse<List<Data5>>>
    @POST("adminTask/getDepartmentMainTaskData") fun getDepartmentMainTaskData(@Body bean: NewDepartmentBean): Call<BaseResponse<DepartmentPage>>
    @POST("adminTask/getDepartmentMainNotifactionData") fun getDepartmentMainNotifactionData(@Body bean: NewDepartmentNotifactionBean): Call<BaseResponse<DepartmentPage>>
    @POST("adminTask/getTaskUserList") fun getTaskUserList(@Body bean: AdminUserListBean): Call<BaseResponse<List<Data7>>>
    @POST("adminTask/getNotifactionUserList") fun getNotifactionUserList(@Body bean: AdminUserListBean): Call<BaseResponse<List<Data7>>>
    @POST("adminTask/getAdminTaskDetail") fun getAdminTaskDetail(@Body bean: AdminTaskDetailBean): Call<BaseResponse<AdminTaskDetail>>
    @POST("adminTask/auditTask") fun auditTask(@Body bean: AuditTaskBean): Call<BaseResponse<Any>>
    @GET fun downloadFileWithDynamicUrlAsync(@Url url: String): Call<ResponseBody>
}
