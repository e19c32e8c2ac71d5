/*
 * A bottom dialog lists shops matching a keyword and passes the `officeId` of a tapped shop to a
 * listener. `onCreateDialog` sizes the window and calls `initView`, which wires the views and runs
 * `initData`. `initData` fetches the list through `AccessViewModel` and either fills the adapter
 * or shows the error message. The file-level `fragment` and `listener` are shared through the
 * companion. `newInstance` stores the listener before it returns an instance, and `onDestroy`
 * clears both only for the stored instance.
 */
package com.vallavan.rdskj.ui.storagesystem.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.main.act.ContentActivity
import com.vallavan.rdskj.ui.storagesystem.adapter.ShopListAdapter
import com.vallavan.rdskj.ui.storagesystem.entity.GetShopListBean
import com.vallavan.rdskj.ui.storagesystem.listener.OnItemClickListener
import com.vallavan.rdskj.ui.storagesystem.viewmodel.AccessViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 筛选门店列表的弹窗
 */
private var fragment: ScreenShopListDialog? = null

/**
 * Every `newInstance` call replaces this listener, so taps in any open dialog report to the latest
 * caller.
 */
private var listener: OnItemClickListener? = null

class ScreenShopListDialog : DialogFragment() {

     /**
      * These stay null until `initView`; the `!!` uses rely on `initView` running in
      * `onCreateDialog` before `initData`.
      */
     private var recyclerview: RecyclerView? = null
     private var et_search: EditText? = null
     private var tv_search: TextView? = null
     private var smartRefreshLayout: SmartRefreshLayout? = null
     /**
      * One adapter instance lives for the whole dialog, so each search replaces its rows instead
      * of creating a new list.
      */
     private val shopAdapter by lazy { ShopListAdapter() }

    /**
     * 关闭弹窗的时候跳转到 ContentActivity（页面销毁、旋转时随之关闭的不跳转）
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If the fragment is detached, `activity` is null and the comparison is false, so no
        // activity starts.
        if (activity?.isDestroyed == false) startActivity(Intent(context,ContentActivity::class.java))
    }

    /** The statics hold this dialog and its host's listener only while it lives. */
    override fun onDestroy() {
        super.onDestroy()
        // An older dialog destroyed after `newInstance` made a new one fails this check and leaves
        // the new one's statics intact.
        if (fragment == this) { fragment = null; listener = null }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        with(dialog) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_screen_shop_list)
            // Touching outside cancels the dialog, which also dismisses it and so reaches
            // `onDismiss`.
            setCanceledOnTouchOutside(true)
        }

        val window = dialog.window
        val manager = dialog.window?.windowManager
        var size = Point()
        // This fills `size` with the display size in pixels; a display 2000 tall gives a window
        // height of 1800.
        manager?.defaultDisplay?.getSize(size)
        window?.setBackgroundDrawableResource(R.color.transparent)
        val layoutParams = window?.attributes

        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹窗整个容器高度：占屏幕高度的比值
        layoutParams?.height = (0.9 * (size.y)).toInt()
        // `setContentView` has already run, so `findViewById` on the dialog can find the views
        // before the dialog is shown.
        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {

        smartRefreshLayout = dialog.findViewById(R.id.smartRefreshLayout)
        et_search = dialog.findViewById(R.id.et_search)
        tv_search = dialog.findViewById(R.id.tv_search)
        recyclerview = dialog.findViewById(R.id.recyclerview)
        recyclerview!!.layoutManager = LinearLayoutManager(context)
        recyclerview!!.adapter = shopAdapter
        // Only the refresh state is used, and `initData` ends it with `finishRefresh` when each
        // result arrives.
        smartRefreshLayout!!.setEnableLoadMore(false)
        // Each tap reruns the query with the current field text, adding another `ViewModel` and
        // observer.
        tv_search!!.setOnClickListener { initData() }
        /**
         * 点击筛选框的单个条目筛选
         */
        shopAdapter.setOnItemClickListener { adapter, view, position ->
            listener?.onConfirmClick(shopAdapter.data[position].officeId)

        }
        // The first load runs once at creation, using whatever the search field holds then.
        initData()
    }



    private fun initData() {
        val viewModel = AccessViewModel()

        // The keyword is sent exactly as typed, without trimming.
        val entity = GetShopListBean(keyword = et_search!!.text.toString())
        viewModel.getShopList(entity)
            .observe(this@ScreenShopListDialog){
                smartRefreshLayout!!.finishRefresh()
                // Any code other than "200" shows its message and leaves the current list
                // unchanged.
                if(it.code =="200"){
                    shopAdapter.setNewData(it.data.officeNameList)
                }else{
                    ToastUtils.showShort(it.msg)
                }
            }

    }

    companion object {

        fun getFragment(): ScreenShopListDialog? {
            return fragment
        }

        fun setFragment(newFragment: ScreenShopListDialog?) {
            fragment = newFragment
        }

        fun getListener(): OnItemClickListener? {
            return listener
        }

        fun setListener(onItemClickListener: OnItemClickListener?) {
            listener = onItemClickListener
        }

        fun newInstance(listener1: OnItemClickListener):ScreenShopListDialog {
            setListener(listener1)
            // one still shown or being shown (a double tap) is left as it is: this call makes a new one
            if (getFragment()?.fragmentManager != null) setFragment(null)
            if (getFragment() == null){
                // The field is read again under the class lock, so two callers that both saw null
                // create only one instance.
                synchronized(ScreenShopListDialog::class.java) {
                    if (fragment == null){
                        setFragment(ScreenShopListDialog())
                    }
                }
            }
            return getFragment()!!
        }
    }

}
