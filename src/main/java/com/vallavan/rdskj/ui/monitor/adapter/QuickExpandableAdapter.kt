/*
 * Displays a flat list of four levels of MultiItemEntity in a RecyclerView and picks a layout per
 * view type, as registered in init. Level-1 rows expand and collapse their own children through
 * the base adapter. Level-2 rows pass the click to an outside listener. Level-3 rows are editable
 * penalty forms: TextWatchers, kept in each EditText's tag, copy the typed text back onto the
 * ExpandItem3, so recycled views show the right input. Image taps, deletes and saves are reported
 * through the listener interfaces, which receive the holder's adapterPosition read at click time.
 */
package com.vallavan.rdskj.ui.monitor.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem1
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem2
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem3

class QuickExpandableAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Every entity's item type must be one of the four constants, because convert picks its cast
     * by that type.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.view_expand_0)
        addItemType(TYPE_LEVEL_1, R.layout.view_expand_1)
        addItemType(TYPE_LEVEL_2, R.layout.view_expand_2) // 事项选择
        addItemType(TYPE_LEVEL_3, R.layout.view_expand_3) // 处罚事由
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null) return
        // The item must be non-null and of the class that matches its view type, or the cast below
        // throws.
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                (item as ExpandItem).apply {
                    helper.setText(R.id.tv_project, title)
                }
            }
            TYPE_LEVEL_1 -> {
                (item as ExpandItem1).apply {
                    helper.setText(R.id.expand_list_item1_tv, title)
                    // Both branches set the divider, the arrow and the background on every bind,
                    // because a recycled holder may still show the other state. The top-radius
                    // background on an expanded header joins it to the child rows below.
                    if(isExpanded) {
                        helper.setGone(R.id.view_line, true)
                        helper.setImageResource(R.id.iv_arrow, R.mipmap.ic_expand_arrow_d)
                        helper.itemView.setBackgroundResource(R.drawable.bg_task_top_radius)
                    }
                    else {
                        helper.setGone(R.id.view_line, false)
                        helper.setImageResource(R.id.iv_arrow, R.mipmap.ic_expand_arrow_r)
                        helper.itemView.setBackgroundResource(R.drawable.bg_white_radius)
                    }

                    // The position is read when the click happens, not when the row is bound,
                    // because expanding or collapsing rows above can shift it after binding.
                    helper.itemView.setOnClickListener { v: View? ->

                        val position: Int = helper.adapterPosition
                        if (isExpanded) {
                            // The base adapter removes this header's sub-items from the list that
                            // follows the position, with animation.
                            collapse(position, true)
                            helper.setGone(R.id.view_line, true)
                            helper.setImageResource(R.id.iv_arrow, R.mipmap.ic_expand_arrow_d)
                            helper.itemView.setBackgroundResource(R.drawable.bg_task_top_radius)
                        }
                        else {
                            // The base adapter inserts this header's sub-items after the position,
                            // with animation.
                            expand(position, true)
                            helper.setGone(R.id.view_line, false)
                            helper.setImageResource(R.id.iv_arrow, R.mipmap.ic_expand_arrow_r)
                            helper.itemView.setBackgroundResource(R.drawable.bg_white_radius)
                        }
                    }
                }
            }
            TYPE_LEVEL_2 -> {
                (item as ExpandItem2).apply {
                    helper.setText(R.id.expand_list_item2_tv, title)
                    // Only the exact string "1" shows the chosen icon; any other value, null
                    // included, shows the normal icon.
                    if(showType == "1") {
                        helper.setImageResource(R.id.iv_expand_chose, R.mipmap.ic_expand_chosed)
                    }
                    else {
                        helper.setImageResource(R.id.iv_expand_chose, R.mipmap.ic_expand_normal)
                    }
                    if(isExpanded) {
                        helper.setImageResource(R.id.iv_expand_arraw, R.mipmap.ic_expand_arrow_d) // 展开
                    }
                    else {
                        helper.setImageResource(R.id.iv_expand_arraw, R.mipmap.ic_expand_arrow_r) // 收起
                    }
                    // The last level-2 row of a group gets the bottom-rounded background, which
                    // closes the card. The other rows get plain white, and the divider is set the
                    // other way.
                    if(isLast) {
                        helper.itemView.setBackgroundResource(R.drawable.bg_task_bottom_radius)
                        helper.setGone(R.id.view_line, false)
                    }
                    else {
                        helper.itemView.setBackgroundResource(R.color.white)
                        helper.setGone(R.id.view_line, true)
                    }
                    // Expanding is left to the listener. The arrow is then set from isExpanded as
                    // it reads right after that call, so it only shows a new state if the listener
                    // changed the item synchronously.
                    helper.itemView.setOnClickListener { _: View? ->
                        val position: Int = helper.adapterPosition
                        onExpandedClickListener?.onExpandedClick(position)
                        if (isExpanded) {
                            helper.setImageResource(R.id.iv_expand_arraw, R.mipmap.ic_expand_arrow_d) // 展开
                        }
                        else {
                            helper.setImageResource(R.id.iv_expand_arraw, R.mipmap.ic_expand_arrow_r) // 收起
                        }
                    }
                }
            }
            TYPE_LEVEL_3 -> {
                (item as ExpandItem3).apply {
                    helper.setText(R.id.tv_manage_require, manageRequire)
                    helper.setText(R.id.tv_punish_money, punishStandard)
                    helper.setText(R.id.tv_punish_point, deductPointStandard)

                    // The watcher from the previous bind of this recycled view is detached before
                    // any setText. Otherwise the setText calls below would fire it and write this
                    // item's text into the item that was bound before, and watchers would pile up
                    // on the view.
                    val punishReason = helper.getView<EditText>(R.id.et_punish_reason)
                    val punishReasonWatcher = punishReason.tag as? TextWatcher
                    punishReasonWatcher?.let {
                        punishReason.removeTextChangedListener(it)
                    }
                    val punishMoney = helper.getView<EditText>(R.id.et_punish_money)
                    val punishMoneyWatcher = punishMoney.tag as? TextWatcher
                    punishMoneyWatcher?.let {
                        punishMoney.removeTextChangedListener(it)
                    }
                    val punishPoint = helper.getView<EditText>(R.id.et_punish_point)
                    val punishPointWatcher = punishPoint.tag as? TextWatcher
                    punishPointWatcher?.let {
                        punishPoint.removeTextChangedListener(it)
                    }
                    val punishPeople = helper.getView<EditText>(R.id.et_punish_people)
                    val punishPeopleWatcher = punishPeople.tag as? TextWatcher
                    punishPeopleWatcher?.let {
                        punishPeople.removeTextChangedListener(it)
                    }

                    // An edit that is non-empty and differs from the saved value wins. Otherwise
                    // the saved value is shown, unless the user cleared the field, and then it
                    // stays blank. Example: saved "A", edit "B" shows "B"; edit "" with
                    // reasonEmpty true shows "". Because of !!, editPunishReason must be non-null
                    // whenever it differs from punishReason.
                    if(editPunishReason != this.punishReason && editPunishReason!!.isNotEmpty()) {
                        helper.setText(R.id.et_punish_reason, editPunishReason)
                    }
                    else {
                        helper.setText(R.id.et_punish_reason, this.punishReason)
                        if(reasonEmpty) {
                            helper.setText(R.id.et_punish_reason, "")
                        }
                    }
                    // The same rule applies to the fine amount: a non-empty, differing edit, then
                    // the saved value, then blank if cleared.
                    if(editPunishMoney != this.punishMoney && editPunishMoney!!.isNotEmpty()) {
                        helper.setText(R.id.et_punish_money, editPunishMoney)
                    }
                    else {
                        helper.setText(R.id.et_punish_money, this.punishMoney)
                        if(moneyEmpty) {
                            helper.setText(R.id.et_punish_money, "")
                        }
                    }
                    // The same rule applies to the points field.
                    if(editPunishPoint != this.punishPoint && editPunishPoint!!.isNotEmpty()) {
                        helper.setText(R.id.et_punish_point, editPunishPoint)
                    }
                    else {
                        helper.setText(R.id.et_punish_point, this.punishPoint)
                        if(pointEmpty) {
                            helper.setText(R.id.et_punish_point, "")
                        }
                    }
                    // The same rule applies to the person field.
                    if(editPunishPeople != this.punishPeople && editPunishPeople!!.isNotEmpty()) {
                        helper.setText(R.id.et_punish_people, editPunishPeople)
                    }
                    else {
                        helper.setText(R.id.et_punish_people, this.punishPeople)
                        if(peopleEmpty) {
                            helper.setText(R.id.et_punish_people, "")
                        }
                    }

                    // Keep unsaved input on the item so it survives view recycling
                    val reasonTextWatcher: TextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        // The empty flag is kept next to the text, so the next bind can tell a
                        // field the user cleared from one that was never edited.
                        override fun afterTextChanged(s: Editable?) {
                            editPunishReason = s.toString()
                            reasonEmpty = s.isNullOrEmpty()
                        }
                    }
                    val moneyTextWatcher: TextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            editPunishMoney = s.toString()
                            moneyEmpty = s.isNullOrEmpty()
                        }
                    }
                    val peopleTextWatcher: TextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            editPunishPeople = s.toString()
                            peopleEmpty = s.isNullOrEmpty()
                        }
                    }
                    val pointTextWatcher: TextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            editPunishPoint = s.toString()
                            pointEmpty = s.isNullOrEmpty()
                        }
                    }

                    // The watchers are attached only after all the setText calls above, so the
                    // text filled in by binding is not recorded as user input.
                    punishReason.addTextChangedListener(reasonTextWatcher)
                    punishMoney.addTextChangedListener(moneyTextWatcher)
                    punishPoint.addTextChangedListener(pointTextWatcher)
                    punishPeople.addTextChangedListener(peopleTextWatcher)

                    // The tag keeps each watcher so the next bind of this view can find it and
                    // detach it.
                    punishReason.tag = reasonTextWatcher
                    punishMoney.tag = moneyTextWatcher
                    punishPoint.tag = pointTextWatcher
                    punishPeople.tag = peopleTextWatcher

                    // A new five-column layout manager and image adapter are created on every bind
                    // of a level-3 row.
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    val gridLayoutManager = GridLayoutManager(mContext, 5)
                    recyclerView.layoutManager = gridLayoutManager
                    val imageAdapter = MonitorImageAdapter()
                    // The last cell is the add slot. With three entries, a tap at index 2 goes to
                    // the add listener, and taps at 0 or 1 go to the image listener. The second
                    // argument is the outer row's position, so the host can find the ExpandItem3.
                    imageAdapter.setOnItemClickListener { adapter, view, position ->
                        val lastIndex = adapter.data.size - 1
                        if(position == lastIndex) {
                            onAddClickListener?.onImageClick(position, helper.adapterPosition)
                        }
                        else {
                            onClickListener?.onImageClick(position, helper.adapterPosition)
                        }
                    }
                    // Only taps on the delete icon of a cell are reported; other child clicks are
                    // ignored.
                    imageAdapter.setOnItemChildClickListener { adapter, view, position ->
                        if(view.id == R.id.iv_delete) {
                            onDeleteClickListener?.onImageClick(position, helper.adapterPosition)
                        }
                    }
                    // The trimmed field values are written onto the item before validation, so
                    // they stay on the item even when a check fails. The checks run in order:
                    // person, then reason, then at least one of fine or points. The save listener
                    // is called only when all of them pass.
                    helper.getView<TextView>(R.id.tv_save).setOnClickListener {
                        val reason = helper.getView<EditText>(R.id.et_punish_reason).text.toString().trim()
                        val money = helper.getView<EditText>(R.id.et_punish_money).text.toString().trim()
                        val point = helper.getView<EditText>(R.id.et_punish_point).text.toString().trim()
                        val people = helper.getView<EditText>(R.id.et_punish_people).text.toString().trim()

                        this.punishReason = reason
                        this.punishMoney = money
                        this.punishPoint = point
                        this.punishPeople = people

                        if(people.isEmpty()) {
                            ToastUtils.showShort(mContext, "请输入处罚人员姓名")
                            return@setOnClickListener
                        }

                        if(reason.isEmpty()) {
                            ToastUtils.showShort(mContext, "请输入处罚原因")
                            return@setOnClickListener
                        }
                        if(money.isEmpty() && point.isEmpty()) {
                            ToastUtils.showShort(mContext, "请输入罚款金额或者应扣分数")
                            return@setOnClickListener
                        }
                        onSaveClickListener?.onSaveClick(helper.adapterPosition)
                    }
                    // The adapter is attached before setNewData, so the grid shows this item's
                    // urls straight away.
                    recyclerView.adapter = imageAdapter
                    imageAdapter.setNewData(urls)
                }
            }
        }
    }

    /**
     * Each listener is optional, and an event is skipped when its listener is null.
     */
    private var onAddClickListener: OnImageAddClickListener? = null
    private var onDeleteClickListener: OnImageDeleteClickListener? = null
    private var onClickListener: OnImageClickListener? = null
    private var onSaveClickListener: OnSaveClickListener? = null
    private var onExpandedClickListener: OnExpandedClickListener? = null
    fun setOnImageAddClickListener(onClickListener: OnImageAddClickListener?) {
        onAddClickListener = onClickListener
    }

    fun setOnImageDeleteClickListener(onClickListener: OnImageDeleteClickListener?) {
        onDeleteClickListener = onClickListener
    }

    fun setOnImageClickListener(onClickListener: OnImageClickListener?) {
        this.onClickListener = onClickListener
    }

    fun setOnSaveClickListener(onClickListener: OnSaveClickListener?) {
        onSaveClickListener = onClickListener
    }

    fun setOnExpandedClickListener(onClickListener: OnExpandedClickListener?) {
        onExpandedClickListener = onClickListener
    }

    /**
     * pos is the cell index in the image grid; adapterPosition is the row of the ExpandItem3 that
     * owns the grid.
     */
    interface OnImageAddClickListener {
        fun onImageClick(pos: Int, adapterPosition: Int)
    }
    interface OnImageDeleteClickListener {
        fun onImageClick(pos: Int, adapterPosition: Int)
    }

    interface OnImageClickListener {
        fun onImageClick(pos: Int, adapterPosition: Int)
    }

    interface OnSaveClickListener {
        fun onSaveClick(item3Pos: Int)
    }

    /**
     * item2Pos is the clicked level-2 row's adapterPosition. The receiver decides whether to
     * expand it.
     */
    interface OnExpandedClickListener {
        fun onExpandedClick(item2Pos: Int)
    }
    /**
     * These values are the keys in the type-to-layout table built in init, and convert switches on
     * them.
     */
    companion object {
        const val TYPE_LEVEL_0 = 0
        const val TYPE_LEVEL_1 = 1
        const val TYPE_LEVEL_2 = 2
        const val TYPE_LEVEL_3 = 3
    }
}
