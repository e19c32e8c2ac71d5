/*
 * Lets screens reach the wine-storage endpoints. Each method takes a request bean, builds the
 * matching Retrofit call from AccessApi and passes it to the base class's request, whose result
 * the screens observe. Retrofit sends each bean as the body of a POST to a path under access/.
 * Each answer is read as a BaseResponse wrapping the entity named in AccessApi.
 */
package com.vallavan.rdskj.ui.storagesystem.viewmodel

import com.vallavan.mvvm.base.BaseResponse
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.network.RetrofitClient
import com.vallavan.rdskj.ui.storagesystem.entity.*
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Wine storage (存酒): this module answers with code "200". */
class AccessViewModel : BaseViewModel() {
    /**
     * One Retrofit proxy, created with the view model, serves all nine calls.
     */
    private val api = RetrofitClient.create(AccessApi::class.java)
    fun findProductListByMember(bean: FindProductListByMemberBean) = request(api.findProductListByMember(bean))
    fun findProductListByFlowno(bean: FindProductListByFlownoBean) = request(api.findProductListByFlowno(bean))
    fun saveWine(bean: SaveWineBean) = request(api.saveWine(bean))
    fun getProductList(bean: GetProductListBean) = request(api.getProductList(bean))
    /**
     * The kind-list bean has no fields, so this request carries no filter.
     */
    fun getProductKindList(bean: GetProductKindListBean) = request(api.getProductKindList(bean))
    fun getShopList(bean: GetShopListBean) = request(api.getShopList(bean))
    /**
     * The filter bean goes as the body unchanged, so every field is sent, empty ones included.
     */
    fun getAccessRecordList(bean: AccessRecordBean) = request(api.getAccessRecordList(bean))
    fun getStockList(bean: GetStockListBean) = request(api.getStockList(bean))
    fun findMemberList(bean: FindMemberBean) = request(api.findMemberList(bean))
}

interface AccessApi {
    @POST("access/findProductListByMember") fun findProductListByMember(@Body bean: FindProductListByMemberBean): Call<BaseResponse<WineUserListEntity>>
    @POST("access/findProductListByFlowno") fun findProductListByFlowno(@Body bean: FindProductListByFlownoBean): Call<BaseResponse<WineUserListEntity>>
    /**
     * Callers of saveWine only see success or failure and the message, so the data is left untyped
     * as Any.
     */
    @POST("access/saveWine") fun saveWine(@Body bean: SaveWineBean): Call<BaseResponse<Any>>
    @POST("access/getProductList") fun getProductList(@Body bean: GetProductListBean): Call<BaseResponse<CommodityListEntity>>
    @POST("access/getProductKindList") fun getProductKindList(@Body bean: GetProductKindListBean): Call<BaseResponse<DictListEntity>>
    @POST("access/getShopList") fun getShopList(@Body bean: GetShopListBean): Call<BaseResponse<ShopListEntity>>
    /**
     * The whole AccessRecordBean is the body, so each filter field the user left empty reaches the
     * server as an empty string.
     */
    @POST("access/getAccessRecordList") fun getAccessRecordList(@Body bean: AccessRecordBean): Call<BaseResponse<RecordListEntity>>
    @POST("access/getStockList") fun getStockList(@Body bean: GetStockListBean): Call<BaseResponse<StockListEntity>>
    @POST("access/findMemberList") fun findMemberList(@Body bean: FindMemberBean): Call<BaseResponse<MemberListEntity>>
}
