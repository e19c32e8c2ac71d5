/*
 * Wraps the two administrator POST endpoints: each ViewModel method builds a Retrofit call from
 * its body bean and hands it to BaseViewModel's request, whose result the activity observes. Both
 * endpoints answer a list of AdministratorsOrder, used for ranking rows and for order rows alike.
 */
package com.vallavan.rdskj.ui.administrator.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.administrator.entity.AdministratorOrderBean
import com.vallavan.rdskj.ui.administrator.entity.AdministratorsOrder
import com.vallavan.rdskj.ui.administrator.entity.RankingBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class AdministratorViewModel : BaseViewModel() {
    private val api = RetrofitClient.create(AdministratorApi::class.java)

    fun rankingList(bean: RankingBean) = request(api.rankingList(bean))
    fun orderList(bean: AdministratorOrderBean) = request(api.orderList(bean))
}

interface AdministratorApi {
    @POST("administrator/rankingList") fun rankingList(@Body bean: RankingBean): Call<BaseResponse<List<AdministratorsOrder>>>
    @POST("administrator/orderList") fun orderList(@Body bean: AdministratorOrderBean): Call<BaseResponse<List<AdministratorsOrder>>>
}
