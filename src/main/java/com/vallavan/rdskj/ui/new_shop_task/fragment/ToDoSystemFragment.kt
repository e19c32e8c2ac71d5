package com.vallavan.rdskj.ui.new_shop_task.fragment

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseFragment
import com.vallavan.rdskj.app.config.AppConfig
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.ui.new_shop_task.entity.ToDoEvent
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import dev.utils.app.AppUtils
import kotlinx.android.synthetic.main.fragment_todo_sys.*
import org.greenrobot.eventbus.EventBus

/**
 * 待办平台
 * **/
class ToDoSystemFragment : NewBaseFragment<ShopTaskViewModel>(),OnStatusChildClickListener {
    /**
     * Added in loadData, so it is normally non-null. Its getTopRightText supplies tv_status
     * whenever the to-do tab is selected again.
     */
    private var toDoChildOneFragment: ToDoChildOneFragment? = null
    /**
     * Stays null until the notification tab is first tapped. Until then that tab's label falls
     * back to the literal "全部".
     */
    private var toDoChildTwoFragment: ToDoChildTwoFragment? = null
    override fun layoutId(): Int = R.layout.fragment_todo_sys

    /**
     * Listeners are wired first. loadData then adds the first child, so the screen opens on the
     * to-do tab, which matches GOTO_INDEX's starting value of 1.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setListener()
        loadData()
        if (savedInstanceState != null){
            if (null != toDoChildOneFragment){
                childFragmentManager.beginTransaction().remove(childFragmentManager.findFragmentByTag("toDoChildOneFragment")!!).commitAllowingStateLoss()
            }
            if (null != childFragmentManager.findFragmentByTag("toDoChildTwoFragment")){
                childFragmentManager.beginTransaction().remove(childFragmentManager.findFragmentByTag("toDoChildTwoFragment")!!).commitAllowingStateLoss()
            }
        }
    }
    /**
     * Resets GOTO_INDEX to 1 because it is a shared field that outlives this fragment. Without the
     * reset, the next instance's filter button would open the notification popup while the to-do
     * tab is showing. The popup views and windows are dropped because they were inflated for this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppConfig.GOTO_INDEX = 1

        popView = null
        popView2 = null
        popupWindow = null
        popupWindow2 = null
    }
    private fun loadData(){
        headTitleTv.text = "待办平台"
        toDoChildOneFragment = ToDoChildOneFragment.getInstance()
        childFragmentManager.beginTransaction().add(R.id.fl_content,toDoChildOneFragment!!,"toDoChildOneFragment").commit()
    }
    private fun setListener(){
        headBackLL.setOnClickListener {
            requireActivity().finish()
        }

        // To-do tab: sets GOTO_INDEX to 1 so the filter opens showpop, and copies child one's own
        // label into tv_status. It then enlarges this tab's text to 20 while shrinking the other
        // to 15. Finally it hides child two, if it exists, before showing or re-adding child one.
        tv_todo.setOnClickListener {
            AppConfig.GOTO_INDEX = 1
            if (null != toDoChildOneFragment){
                tv_status.text = toDoChildOneFragment!!.getTopRightText()
            }
            tv_todo.textSize = 20F
            tv_notifaction.textSize = 15F
            tv_todo.setTextColor(resources.getColor(R.color.black))
            tv_notifaction.setTextColor(resources.getColor(R.color.gray))
            if (null != toDoChildTwoFragment){
                childFragmentManager.beginTransaction().hide(toDoChildTwoFragment!!).commit()
            }
            if (toDoChildOneFragment == null){
                toDoChildOneFragment = ToDoChildOneFragment.getInstance()
                childFragmentManager.beginTransaction().add(R.id.fl_content,toDoChildOneFragment!!,"toDoChildOneFragment").commit()
            }else{
                childFragmentManager.beginTransaction().show(toDoChildOneFragment!!).commit()
            }
        }
        // Notification tab: sets GOTO_INDEX to 2, then sets the label from child two, or from "全部"
        // on the first visit. It hides child one and then adds child two on the first visit or
        // shows it on later visits.
        tv_notifaction.setOnClickListener {
            AppConfig.GOTO_INDEX = 2
            if (null != toDoChildTwoFragment){
                tv_status.text = toDoChildTwoFragment!!.getTopRightText()
            }else{
                tv_status.text = "全部"
            }
            tv_todo.textSize = 15F
            tv_notifaction.textSize = 20F
            tv_todo.setTextColor(resources.getColor(R.color.gray))
            tv_notifaction.setTextColor(resources.getColor(R.color.black))
            childFragmentManager.beginTransaction().hide(toDoChildOneFragment!!).commit()
            // Adding only when null keeps a single instance under the tag. Later taps show that
            // same instance, so its state survives tab switches.
            if (toDoChildTwoFragment == null){
                toDoChildTwoFragment = ToDoChildTwoFragment.getInstance()
                childFragmentManager.beginTransaction().add(R.id.fl_content,toDoChildTwoFragment!!,"toDoChildTwoFragment").commit()
            }else{
                childFragmentManager.beginTransaction().show(toDoChildTwoFragment!!).commit()
            }
        }
        // GOTO_INDEX 1 opens the to-do popup. Any other value opens the notification popup.
        ll_fliter.setOnClickListener {
            if (AppConfig.GOTO_INDEX == 1){
                showpop()
            }else{
                showNotifactionPop()
            }
        }
    }
    /**
     * Built once by showNotifactionPop and reused on every later opening. Cleared in onDestroy.
     */
    var popView2 : View? = null
    var popupWindow2 : PopupWindow? = null
    /**
     * The first call inflates pop_notifaction, sizes the window, shows it and wires its rows.
     * Later calls only show the existing window again. Because of this, the highlight colors from
     * the last choice remain visible the next time it opens.
     */
    fun showNotifactionPop(){
        if (popView2 == null){
            popView2 = LayoutInflater.from(context).inflate(
                R.layout.pop_notifaction, null)//这里获取弹窗的layout

            val ll_bg = popView2?.findViewById<LinearLayout>(R.id.ll_bg)
            val rl_all = popView2?.findViewById<RelativeLayout>(R.id.rl_all)
            val rl_readed = popView2?.findViewById<RelativeLayout>(R.id.rl_readed)
            val rl_no_read = popView2?.findViewById<RelativeLayout>(R.id.rl_no_read)
            var tv_all: TextView? = null
            tv_all = popView2?.findViewById<TextView>(R.id.tv_all)
            var tv_readed: TextView? = null
            tv_readed = popView2?.findViewById<TextView>(R.id.tv_readed)
            var tv_no_read: TextView? = null
            tv_no_read = popView2?.findViewById<TextView>(R.id.tv_no_read)

            // The height given here is replaced further down by one computed from the screen and
            // the header.
            popupWindow2 = PopupWindow(popView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow2?.setTouchable(true)//设置可触摸
            popupWindow2?.setOutsideTouchable(true)//设置外部是可触摸的
            popupWindow2?.setFocusable(true)//设置可获取焦点
            popupWindow2?.setBackgroundDrawable(BitmapDrawable())
            val dm = DisplayMetrics()
            AppUtils.getWindowManager().defaultDisplay.getMetrics(dm)

            var screenHeight = dm.heightPixels
            QMUIStatusBarHelper.getStatusbarHeight(context)

            // Fills the screen below the header. For example, a 1920-pixel screen with a 160-pixel
            // ll_top gives 1760. The value is computed only on the first opening, and the reused
            // window keeps it.
            popupWindow2?.height = (screenHeight - ll_top.height)

            //显示弹窗,然后弹窗的位置在该view的正下方
            popupWindow2?.showAsDropDown(ll_top)

            popupWindow2?.showAsDropDown(ll_top)
            // ll_bg is the popup's backdrop. Tapping it closes the popup without posting an event
            // or changing the label.
            ll_bg?.setOnClickListener {
                popupWindow2?.dismiss()
            }
            // The notification choices post first value 0 with codes -1 for "全部" (all), 1 for "已读"
            // (read) and 0 for "未读" (unread). Each choice sets tv_status to the matching literal
            // and highlights only its own row in color_F56A5A.
            rl_all!!.setOnClickListener {
                tv_status.text = "全部"
                tv_all!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                tv_readed!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_no_read!!.setTextColor(resources.getColor(R.color.color_4E5973))
                EventBus.getDefault().post(ToDoEvent(0,-1))
                popupWindow2?.dismiss()
            }

            rl_readed!!.setOnClickListener {
                tv_status.text = "已读"
                tv_all!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_readed!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                tv_no_read!!.setTextColor(resources.getColor(R.color.color_4E5973))
                EventBus.getDefault().post(ToDoEvent(0,1))
                popupWindow2?.dismiss()
            }

            rl_no_read!!.setOnClickListener {
                EventBus.getDefault().post(ToDoEvent(0,0))
                tv_status.text = "未读"
                tv_all!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_readed!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_no_read!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                popupWindow2?.dismiss()
            }

        }else{
            // The reused window opens under ll_top again with the rows, listeners and height set
            // up on its first opening.
            popupWindow2?.showAsDropDown(ll_top)
        }

    }

    /**
     * Follows the same build-once pattern as showNotifactionPop, using pop_todo_top with five
     * rows. Here tv_status copies the chosen row's own text rather than a literal, so the label
     * follows the layout's strings.
     */
    fun showpop(){

        if (popView == null){
            popView = LayoutInflater.from(context).inflate(
                R.layout.pop_todo_top, null)//这里获取弹窗的layout

            val ll_bg = popView?.findViewById<LinearLayout>(R.id.ll_bg)
            val rl_one = popView?.findViewById<RelativeLayout>(R.id.rl_one)
            val rl_two = popView?.findViewById<RelativeLayout>(R.id.rl_two)
            val rl_three= popView?.findViewById<RelativeLayout>(R.id.rl_three)
            val rl_four = popView?.findViewById<RelativeLayout>(R.id.rl_four)
            val rl_five = popView?.findViewById<RelativeLayout>(R.id.rl_five)

            var tv_all: TextView? = null
            tv_all = popView?.findViewById<TextView>(R.id.tv_all)
            var tv_two: TextView? = null
            tv_two = popView?.findViewById<TextView>(R.id.tv_two)
            var tv_three: TextView? = null
            tv_three = popView?.findViewById<TextView>(R.id.tv_three)
            var tv_four: TextView? = null
            tv_four = popView?.findViewById<TextView>(R.id.tv_four)
            var tv_five: TextView? = null
            tv_five = popView?.findViewById<TextView>(R.id.tv_five)

            popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow?.setTouchable(true)//设置可触摸
            popupWindow?.setOutsideTouchable(true)//设置外部是可触摸的
            popupWindow?.setFocusable(true)//设置可获取焦点
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            val dm = DisplayMetrics()
            AppUtils.getWindowManager().defaultDisplay.getMetrics(dm)

            var screenHeight = dm.heightPixels
            QMUIStatusBarHelper.getStatusbarHeight(context)

            popupWindow?.height = (screenHeight - ll_top.height)

            //显示弹窗,然后弹窗的位置在该view的正下方
            popupWindow?.showAsDropDown(ll_top)

            popupWindow?.showAsDropDown(ll_top)
            ll_bg?.setOnClickListener {
                popupWindow?.dismiss()
            }
            // The to-do choices post first value 1. The codes do not follow row order: rl_one
            // sends -1, rl_two 1, rl_three 2, rl_four 3 and rl_five 0. Each choice highlights only
            // its own row's text.
            rl_one!!.setOnClickListener {
                EventBus.getDefault().post(ToDoEvent(1,-1))
                tv_status.text = tv_all!!.text
                tv_all!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                tv_two!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_three!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_four!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_five!!.setTextColor(resources.getColor(R.color.color_4E5973))
                popupWindow?.dismiss()
            }

            rl_two!!.setOnClickListener {

                EventBus.getDefault().post(ToDoEvent(1,1))
                tv_status.text = tv_two!!.text
                tv_all!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_two!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                tv_three!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_four!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_five!!.setTextColor(resources.getColor(R.color.color_4E5973))
                popupWindow?.dismiss()
            }

            rl_three!!.setOnClickListener {

                EventBus.getDefault().post(ToDoEvent(1,2))
                tv_status.text = tv_three!!.text
                tv_all!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_two!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_three!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                tv_four!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_five!!.setTextColor(resources.getColor(R.color.color_4E5973))
                popupWindow?.dismiss()
            }
            rl_four!!.setOnClickListener {

                EventBus.getDefault().post(ToDoEvent(1,3))
                tv_status.text = tv_four!!.text
                tv_all!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_two!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_three!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_four!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                tv_five!!.setTextColor(resources.getColor(R.color.color_4E5973))
                popupWindow?.dismiss()
            }
            // The last row sends code 0, which is why the codes are not in row order.
            rl_five!!.setOnClickListener {

                EventBus.getDefault().post(ToDoEvent(1,0))
                tv_status.text = tv_five!!.text
                tv_all!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_two!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_three!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_four!!.setTextColor(resources.getColor(R.color.color_4E5973))
                tv_five!!.setTextColor(resources.getColor(R.color.color_F56A5A))
                popupWindow?.dismiss()
            }

        }else{
            popupWindow?.showAsDropDown(ll_top)
        }
    }

    /**
     * The to-do popup's view and window are declared here but used by showpop above. Both are set
     * to null in onDestroy.
     */
    var popView : View? = null
    var popupWindow : PopupWindow? = null
    override fun onEmptyChildClick(view: View?) {
        TODO("Not yet implemented")
    }

    override fun onErrorChildClick(view: View?) {
        TODO("Not yet implemented")
    }

    override fun onCustomerChildClick(view: View?) {
        TODO("Not yet implemented")
    }

}
