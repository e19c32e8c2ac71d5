package com.vallavan.rdskj.ui.storagesystem.entity

/** One product page of the manual entry; commType is the kind code "1".."9". */
class VpCommodityEntity(
    var communityName: String,
    var communityNum: String,
    var commType: String,
    var expirationDate: String
)

/** A row of the member's stored goods; reserved5 is the order number. */
class WineUser3(
    var communityName: String,
    var ischeck: Boolean,
    var commType: String,
    var communityNum: Int,
    var expirationDate: String?,
    var reserved5: String,
    var logType: String
)

/**
 * The answer of both findProductListByMember and findProductListByFlowno.
 */
class WineUserListEntity(val wineUserList: List<WineUser3>)

/** A member (customer card) offered by RepetDialog. */
class WineUser2(val clientName: String, val clientCardNumber: String, val inClientPhone: String, val clientPhone: String)

/**
 * The answer of access/findMemberList.
 */
class MemberListEntity(val memberList: List<WineUser2>)

class Commodity(val communityName: String)

class CommodityListEntity(val commodityList: List<Commodity>)

class Dict(val label: String, val value: String)

/**
 * The answer of access/getProductKindList.
 */
class DictListEntity(val dictList: List<Dict>)

class ShopInfo(val officeId: String, val officeName: String)

/**
 * The answer of access/getShopList, one page as GetShopListBean asks.
 */
class ShopListEntity(val officeNameList: List<ShopInfo>)

/**
 * A product line within a Record; every field may be absent, and the counts arrive as strings.
 */
class Community(val communityName: String?, val communityNum: String?, val currentInventory: String?)

/** One access record (logType "1" 存入 / "2" 取出) of a customer in a shop. */
class Record(
    val clientName: String?,
    val clientPhone: String?,
    val inClientPhone: String?,
    val createTime: String?,
    val logType: String?,
    val reserved5: String?,
    val userName: String?,
    val predictGetTime: String?,
    val expirationDate: String?,
    val remark: String?,
    val community: List<Community>?,
    var isButtomShow: Boolean = false
)

/**
 * The answer of access/getAccessRecordList.
 */
class RecordListEntity(val recordList: List<Record>)

class Stock(val commodityId: String?, val communityName: String?, val communityNum: String?, var isFull: Boolean = false)

/**
 * The answer of access/getStockList.
 */
class StockListEntity(val stockList: List<Stock>)

data class UpdateEvent(val type: String, val text: String, val position: Int)
