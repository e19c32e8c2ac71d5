/*
 * Binds an editable WineUser3 row with a check mark, a code and a name split from communityName, a
 * count field with a ZidongCountWatcher, a category label and an expiry date. The seven registered
 * child views are passed to the host's child-click listener, so taps are handled by the host, not
 * here.
 */
package com.vallavan.rdskj.ui.storagesystem.adapter

import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.WineUser3

class SaveZidongAdapter :
    BaseQuickAdapter<WineUser3, BaseViewHolder>(R.layout.item_save_zidong) {

    override fun convert(helper: BaseViewHolder?, item: WineUser3?) {
        // item must be non-null here, and ischeck picks the checked or unchecked image.
        helper?.setBackgroundRes(
            R.id.iv_check,
            if (item!!.ischeck) R.mipmap.checked else R.mipmap.unchecked
        )
        // For "A01-Wine" this shows code "A01" and name "Wine". Without a "-", split[1] throws, so
        // the name is cleared and the code shows the whole string. A null or empty name also ends
        // in the catch and shows the prompt texts.
        try {
            val split = item?.communityName!!.split("-")
            helper?.setText(R.id.tv_code, split[0])
            helper?.setText(R.id.tv_name, split[1])
        } catch (e: Exception) {
            if (item?.communityName.isNullOrEmpty()) {
                helper?.setText(R.id.tv_code, "请择商品代码")
                helper?.setText(R.id.tv_name, "请择商品名称")

            } else helper?.setText(R.id.tv_name, "")
        }
        helper?.setText(R.id.et_count, "${item?.communityNum}")
        // The category star is hidden here and shown again only in the else branch, when commType
        // is outside "1" to "9".
        helper?.setGone(R.id.tv_kind_star,false)
        when(item?.commType){
            "1"->{
                helper?.setText(R.id.tv_type, "白酒")
            }
            "2"->{
                helper?.setText(R.id.tv_type, "啤酒")
            }
            "3"->{
                helper?.setText(R.id.tv_type, "红酒")
            }
            "4"->{
                helper?.setText(R.id.tv_type, "洋酒")
            }
            "5"->{
                helper?.setText(R.id.tv_type, "黄酒")
            }
            "6"->{
                helper?.setText(R.id.tv_type, "清酒")
            }
            "7"->{
                helper?.setText(R.id.tv_type, "配制酒")
            }
            "8"->{
                helper?.setText(R.id.tv_type, "饮品")
            }
            "9"->{
                helper?.setText(R.id.tv_type, "其他")
            }
            else->{
                helper?.setText(R.id.tv_type, "请选择品类")
                helper?.setGone(R.id.tv_kind_star,true)
            }
        }
        val countField = helper?.getView<EditText>(R.id.et_count)
        countField!!.addTextChangedListener(ZidongCountWatcher(countField, item))


        helper?.let {

            // Keeps the part before "T", so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd". A null
            // date throws at !!, and the raw value is passed instead.
            helper?.setText(R.id.tv_date,try {
                item?.expirationDate!!.split("T")[0]
            }catch (e:Exception){
                item?.expirationDate
            })
        }

        helper?.addOnClickListener(R.id.tv_code)
        helper?.addOnClickListener(R.id.tv_name)
        helper?.addOnClickListener(R.id.ll_kind)
        helper?.addOnClickListener(R.id.ll_date)
        helper?.addOnClickListener(R.id.rl_check)
        helper?.addOnClickListener(R.id.tv_del)
        helper?.addOnClickListener(R.id.tv_add)
    }

}
