package com.vallavan.rdskj.app.network

import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.network.api.Api
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // One call at a time: the answers come back in the order the calls were made, as the upload loops expect
    private val client = OkHttpClient.Builder()
        .dispatcher(Dispatcher().apply { maxRequestsPerHost = 1 })
        .addInterceptor { chain ->
            val userId = UserConfig.getSingleton().userId()
            // The user id is read on every request, so login and logout take effect without
            // rebuilding the client. No header is sent while logged out.
            chain.proceed(
                if (userId == null) chain.request()
                else chain.request().newBuilder().header("userId", userId).build()
            )
        }
        .build()

    /**
     * Every create builds a new Retrofit, but all of them share the one client and its
     * one-at-a-time queue.
     */
    @JvmStatic
    fun <S> create(service: Class<S>): S = Retrofit.Builder()
        .baseUrl(Api.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
