/*
 * Shows a centred, title-less dialog listing product kinds fetched when the dialog is built, and
 * hands the tapped kind's value to a stored listener before closing. newInstance keeps the
 * listener in the companion and reuses the held instance unless it is still attached to a fragment
 * manager. onCreateDialog sizes the window and calls initView, which wires the list and runs
 * initData. The request result switches a status layout between content, empty and error states,
 * and tapping the error view sends the request again.
 */
package com.vallavan.rdskj.ui.storagesystem.dialog

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.storagesystem.adapter.KindAdapter
import com.vallavan.rdskj.ui.storagesystem.entity.GetProductKindListBean
import com.vallavan.rdskj.ui.storagesystem.listener.OnItemClickListener
import com.vallavan.rdskj.ui.storagesystem.viewmodel.AccessViewModel

class KindDialog : DialogFragment(), OnStatusChildClickListener {
    companion object {
        /**
         * Companion-level, so it serves whichever instance is showing and is replaced by each
         * newInstance call.
         */
        private var listener: OnItemClickListener? = null
        var fragment: KindDialog? = null
        fun newInstance(listener: OnItemClickListener): KindDialog {
            Companion.listener = listener
            // one still shown or being shown (a double tap) is left as it is: this call makes a new one
            if (fragment?.fragmentManager != null) fragment = null
            // The same double-checked lock as the other dialogs: only the first thread to find
            // fragment null creates one.
            if (fragment == null) {
                synchronized(KindDialog::class.java) {
                    if (fragment == null) {
                        fragment = KindDialog()
                    }
                }
            }
            return fragment!!
        }
    }

    private val dataAdapter: KindAdapter by lazy { KindAdapter() }
    /**
     * Assigned in initView; initData uses it with !!, so initData must only run after initView.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    private var recyclerview: RecyclerView? = null

    @Override
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_kind)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val manager = (dialog.window?.windowManager)
        val point = Point()
        manager?.defaultDisplay?.getSize(point)
        window?.setBackgroundDrawableResource(R.color.transparent)
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        // For example, a 720 px wide display gives a 540 px dialog; the height follows the
        // content.
        params?.width = (point.x * 0.75).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {
        recyclerview = dialog.findViewById(R.id.recyclerview)
        // This fragment receives the status views' clicks, which is how a tap on the error view
        // reaches onErrorChildClick.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerview, requireActivity(), this)

        recyclerview?.layoutManager = LinearLayoutManager(context)
        recyclerview?.adapter = dataAdapter
        //初始化数据
        initData()
        //点击事件
        dataAdapter.setOnItemClickListener(
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    // Passes the value field of the entry at the tapped position, then closes the
                    // dialog.
                    listener?.onConfirmClick(dataAdapter.data[i].value)
                    dismiss()
                }
            }
        )
    }

    private fun initData() {
        // Sends a request with a default GetProductKindListBean and observes it with this fragment
        // as owner, so each retry adds one more observer alongside the earlier ones.
        AccessViewModel().getProductKindList(GetProductKindListBean()).observe(this){
            if (it.code == "200") {
                // A null or empty dictList counts as empty, not as an error.
                if (it.data.dictList.isNullOrEmpty()) {
                    statusLayoutManager!!.showEmptyLayout()
                    return@observe
                }
                statusLayoutManager!!.showSuccessLayout()
                dataAdapter.setNewData(it.data.dictList)
            } else {
                statusLayoutManager!!.showErrorLayout()
            }
        }
    }

    /**
     * Retry from the error view repeats the same request.
     */
    override fun onErrorChildClick(view: View?) {
        // 错误点击
        initData()
    }

    override fun onCustomerChildClick(view: View?) {
        // 自定义布局点击
    }

    override fun onEmptyChildClick(view: View?) {
        // 空布局点击
    }

    /** The statics hold this dialog and its host's listener only while it lives. */
    override fun onDestroy() {
        super.onDestroy()
        // Clears only when the companion still refers to this instance, so a newer dialog keeps
        // its listener.
        if (fragment == this) { fragment = null; listener = null }
    }

}
