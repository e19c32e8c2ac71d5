/*
 * Binds one Record as a deposit or withdrawal card with client details, the creation date and a
 * type badge. Its detail section shows only while isButtomShow is set, and then a nested
 * RecyclerView lists item.community through InnerAdapter. Taps on ll_type reach the host's
 * child-click listener.
 */
package com.vallavan.rdskj.ui.storagesystem.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.Record

class UserListInShopAdapter :
    BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_userlist_in_shop) {
    override fun convert(helper: BaseViewHolder?, item: Record?) {
        helper?.setText(R.id.tv_name, item?.clientName)
        helper?.setText(R.id.tv_top_phone, item?.clientPhone)
        // Keeps the first 11 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd " with a
        // trailing space. A shorter or null value throws, and the raw createTime is shown instead.
        helper?.let { help ->

            help.setText(R.id.tv_date, try {

                (item!!.createTime!!.substring(0, 11))
            } catch (e: Exception) {
                item!!.createTime
            })

        }
        // logType "1" gets the blue badge and 存入 (stored), and "2" gets the yellow badge and 取出
        // (taken out). Any other value changes none of these views.
        when (item?.logType) {
            "1" -> {
                helper?.setBackgroundRes(R.id.rl_name_bg, R.drawable.bg_blue_radius)
                helper?.setTextColor(R.id.tv_type, ContextCompat.getColor(mContext, R.color.color_FF3870FB))
                helper?.setText(R.id.tv_type, "存入")

            }
            "2" -> {
                helper?.setBackgroundRes(R.id.rl_name_bg, R.drawable.bg_yellow_radius)
                helper?.setTextColor(R.id.tv_type, ContextCompat.getColor(mContext, R.color.color_FFA71D))
                helper?.setText(R.id.tv_type, "取出")
            }
        }

        helper?.setImageResource(
            R.id.iv_arr,
            if (item!!.isButtomShow) R.mipmap.save_arr_up else R.mipmap.save_arr_down
        )
        // This is declared inside convert, so each bind that expands a row creates its own
        // InnerAdapter. The lazy only delays creation until the expanded branch uses it.
        val innerAdapter by lazy {

            InnerAdapter()
        }
        if (item!!.isButtomShow) {
            helper?.setGone(R.id.ll_buttom, true)
            helper?.setGone(R.id.iv_line, true)
            var recyclerview: RecyclerView? = null
            recyclerview = helper?.getView(R.id.recyclerview)
            recyclerview!!.layoutManager = LinearLayoutManager(mContext)
            recyclerview.adapter = innerAdapter
            innerAdapter.setNewData(item.community)

        } else {
            helper?.setGone(R.id.ll_buttom, false)
            helper?.setGone(R.id.iv_line, false)
        }
        // The detail lines are written whether or not the section is expanded. The two dates below
        // use the same 11-character cut and fallback as tv_date.
        helper?.setText(R.id.tv_order_num, "单号: ${item.reserved5}")
        helper?.setText(R.id.tv_operator, "操作人: ${item.userName}")//操作人
        helper?.setText(R.id.tv_save_phone, "存酒电话: ${item.inClientPhone}")//存酒电话
        helper?.setText(R.id.tv_get_phone, "取酒电话: ${item.clientPhone}")//取酒电话

        helper?.let { help ->
            help.setText(R.id.tv_get_time, "预计取酒时间: ${try {
                item.predictGetTime!!.substring(0, 11)
            } catch (e: Exception) {
                item.predictGetTime
            }}")//预计取酒时间
        }
        helper?.let { help ->
            help.setText(R.id.tv_youxiaoqi, "有  效  期: ${try {
                item.expirationDate!!.substring(0, 11)
            } catch (e: Exception) {
                item.expirationDate
            }}")//有效期
        }
        // An empty or null remark shows 无 (none).
        helper?.setText(R.id.tv_remak, "${if (item.remark.isNullOrEmpty()) "无" else item.remark}")//备注


        helper?.addOnClickListener(R.id.ll_type)
    }
}
