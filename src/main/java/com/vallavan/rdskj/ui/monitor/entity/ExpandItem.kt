package com.vallavan.rdskj.ui.monitor.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.vallavan.rdskj.ui.monitor.adapter.QuickExpandableAdapter

/** Level-0 header of the checklist. */
class ExpandItem(val title: String) : MultiItemEntity {
    /**
     * Each item type must match a view type that QuickExpandableAdapter registers, or the row
     * cannot be drawn.
     */
    override fun getItemType(): Int = QuickExpandableAdapter.TYPE_LEVEL_0
}

/** A checklist category; its sub-items are the check items. */
class ExpandItem1(val title: String) : AbstractExpandableItem<ExpandItem2>(), MultiItemEntity {
    override fun getItemType(): Int = QuickExpandableAdapter.TYPE_LEVEL_1
    /**
     * getLevel is the expand depth. Level-1 categories hold level-2 items, and each of those holds
     * one form.
     */
    override fun getLevel(): Int = 1
}

/** A check item; showType "1" = saved in this order. Its one sub-item is the item's form. */
class ExpandItem2(val title: String, var showType: String) : AbstractExpandableItem<ExpandItem3>(), MultiItemEntity {
    var isLast: Boolean = false
    override fun getItemType(): Int = QuickExpandableAdapter.TYPE_LEVEL_2
    override fun getLevel(): Int = 2
}

/** The form of one check item: standards, penalty and photos. */
class ExpandItem3(
    val id: String,
    val manageRequire: String,
    val punishStandard: String,
    val deductPointStandard: String,
    var urls: MutableList<ImageUrl>,
    var punishPeople: String,
    var punishReason: String,
    var punishMoney: String,
    var punishPoint: String
) : MultiItemEntity {
    /**
     * The edit* fields start as "" and are kept apart from the punish* values given at
     * construction.
     */
    var editPunishReason: String? = ""
    var editPunishMoney: String? = ""
    var editPunishPoint: String? = ""
    var editPunishPeople: String? = ""
    var reasonEmpty = false
    var moneyEmpty = false
    var pointEmpty = false
    var peopleEmpty = false
    override fun getItemType(): Int = QuickExpandableAdapter.TYPE_LEVEL_3
}
