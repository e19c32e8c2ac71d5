/*
 * Binds each login-area request body to its POST endpoint and passes the resulting call to the
 * base class's request helper, whose result the screens observe. One LoginApi proxy is made per
 * view model. Every method builds a fresh Call from it, so each invocation sends a new request.
 */
package com.vallavan.rdskj.ui.login.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.login.entity.AccountBean
import com.vallavan.rdskj.ui.login.entity.ChangePasswordBean
import com.vallavan.rdskj.ui.login.entity.DeviceUnbindBean
import com.vallavan.rdskj.ui.login.entity.FeedBackBean
import com.vallavan.rdskj.ui.login.entity.LoginBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class LoginViewModel : BaseViewModel() {
    /**
     * Created when the view model is constructed, so all five methods share this one proxy.
     */
    private val api = RetrofitClient.create(LoginApi::class.java)

    fun login(bean: LoginBean) = request(api.login(bean))

    fun deviceUnbind(bean: DeviceUnbindBean) = request(api.deviceUnbind(bean))

    fun changePassword(bean: ChangePasswordBean) = request(api.changePassword(bean))

    fun feedBack(bean: FeedBackBean) = request(api.feedBack(bean))

    /**
     * Posts the same DeviceUnbindBean as deviceUnbind, only to a different path.
     */
    fun unregister(bean: DeviceUnbindBean) = request(api.unregister(bean))
}

/**
 * Paths are relative to the client's base URL. Only login answers with data (an AccountBean); the
 * other four declare Any.
 */
interface LoginApi {
    @POST("login/login")
    fun login(@Body bean: LoginBean): Call<BaseResponse<AccountBean>>

    @POST("login/deviceUnbind")
    fun deviceUnbind(@Body bean: DeviceUnbindBean): Call<BaseResponse<Any>>

    @POST("login/changePassword")
    fun changePassword(@Body bean: ChangePasswordBean): Call<BaseResponse<Any>>

    @POST("login/feedBack")
    fun feedBack(@Body bean: FeedBackBean): Call<BaseResponse<Any>>

    @POST("login/unregister")
    fun unregister(@Body bean: DeviceUnbindBean): Call<BaseResponse<Any>>
}
