package com.vallavan.rdskj.app.network

import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.network.api.Api
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val userId = UserConfig.getSingleton().userId()
            chain.proceed(
                if (userId == null) chain.request()
                else chain.request().newBuilder().header("userId", userId).build()
            )
        }
        .build()

    @JvmStatic
    fun <S> create(service: Class<S>): S = Retrofit.Builder()
        .baseUrl(Api.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
