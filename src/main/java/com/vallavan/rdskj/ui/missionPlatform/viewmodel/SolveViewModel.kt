/*
 * Holds the mission-platform calls: the two list queries MissionPlatformActivity uses, plus
 * picture, video and commit calls. Each method creates a new Retrofit call from one shared
 * SolveApi proxy and passes it to the base request helper. Encodings differ by endpoint, and a
 * change must keep each method's annotation: form fields for delete and examine list, multipart
 * for the uploads, a body object for commit.
 */
package com.vallavan.rdskj.ui.missionPlatform.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.missionPlatform.entity.TaskDetails
import com.vallavan.rdskj.ui.missionPlatform.entity.TaskFlow
import com.vallavan.rdskj.ui.missionPlatform.entity.UploadVideoEntity
import com.vallavan.rdskj.ui.monitor.entity.UploadPictureEntity
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

class SolveViewModel : BaseViewModel() {
    private val api = RetrofitClient.create(SolveApi::class.java)
    fun deletePicture(path: String) = request(api.deletePicture(path))
    fun uploadPicture(part: MultipartBody.Part) = request(api.uploadPicture(part))
    fun uploadVideo(part: MultipartBody.Part) = request(api.uploadVideo(part))
    fun commitTask(map: HashMap<String, String>) = request(api.commitTask(map))
    fun missionList() = request(api.missionList())
    fun examineList(state: String) = request(api.examineList(state))
}

interface SolveApi {
    @FormUrlEncoded @POST("mission/deletePicture") fun deletePicture(@Field("path") path: String): Call<BaseResponse<Any>>
    /**
     * The annotation gives no part name, so the MultipartBody.Part must carry its own name and
     * file name. The answer's photoUrl is the uploaded picture's address.
     */
    @Multipart @POST("mission/uploadPicture") fun uploadPicture(@Part part: MultipartBody.Part): Call<BaseResponse<UploadPictureEntity>>
    @Multipart @POST("mission/uploadVideo") fun uploadVideo(@Part part: MultipartBody.Part): Call<BaseResponse<UploadVideoEntity>>
    /**
     * The map is sent whole as the request body, so its keys become the body's field names.
     */
    @POST("mission/commitTask") fun commitTask(@Body map: HashMap<String, String>): Call<BaseResponse<Any>>
    @POST("mission/missionList") fun missionList(): Call<BaseResponse<List<TaskDetails>>>
    /**
     * state is the examine filter that MissionPlatformActivity sets to "1", "2" or "3".
     */
    @FormUrlEncoded @POST("mission/examineList") fun examineList(@Field("state") state: String): Call<BaseResponse<List<TaskFlow>>>
}
