/*
 * Shows a paged list of monitor orders for the current user, filtered by a shop chosen in a popup
 * and by a start and end date chosen in date pickers. Pull-to-refresh and load-more both call
 * getList, which builds a JSON request from the shared fields pageNumber, stationId and the start
 * and end date fields, and advances pageNumber only after a page is shown. Any filter change, a
 * successful delete and onResume call autoRefresh, whose onRefresh resets pageNumber to 1 before
 * reloading. Deleting takes two steps: the row's child click stores orderId in a field, then the
 * confirm dialog calls deleteOrder, which reads that field.
 */
package com.vallavan.rdskj.ui.monitor.fragment

import android.app.DatePickerDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseFragment
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.TimeUtils
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.monitor.adapter.MonitorOrderAdapter
import com.vallavan.rdskj.ui.monitor.adapter.ShopNameAdapter
import com.vallavan.rdskj.ui.monitor.entity.ListStationtity
import com.vallavan.rdskj.ui.monitor.entity.MonitorEntity
import com.vallavan.rdskj.ui.monitor.entity.MonitorOrder
import com.vallavan.rdskj.ui.monitor.entity.RequestDeleteOrder
import com.vallavan.rdskj.ui.monitor.entity.RequestShopNameEntity
import com.vallavan.rdskj.ui.monitor.entity.RequsetMonitorEntity
import com.vallavan.rdskj.ui.monitor.entity.ShopNameEntity
import com.vallavan.rdskj.ui.monitor.viewmodel.MonitorViewModel
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import dev.utils.app.AppUtils
import java.util.Calendar
import java.util.Date

class MonitorFragment : NewBaseFragment<MonitorViewModel>(), OnStatusChildClickListener {
    private var statusLayoutManager: StatusLayoutManager? = null
    /**
     * Today's date, captured in initView; months here and in every date field below hold
     * zero-based Calendar.MONTH values, so formatting adds 1.
     */
    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0
    /**
     * Set to today's date; read only by getDateFormatRequest types 3 and 4 and
     * getDateFormatDisplay type 3.
     */
    private var startPercentageYear = 0
    private var startPercentageMonth = 0
    private var starPercentagetDay = 0

    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0


    private val adapter = MonitorOrderAdapter()
    private val shopNameAdapter = ShopNameAdapter()
    /**
     * Next page to request; getList sends it, increments it only after a page is shown, and
     * onRefresh resets it to 1.
     */
    var pageNumber = 1
    var popPageNumber = 1
    var pageSize : String = "10"
    /**
     * Empty means no shop filter; it is set from the chosen popup item's hdid or cleared by the
     * all-shops row.
     */
    var stationId : String = ""
    var beginTime : String = ""
    var endTime : String = ""
    var orderId : String = ""
    /**
     * Shared by the popup's search box and its selection: typing stores the query here for
     * getPopUserName, and picking an item overwrites it with that item's name.
     */
    var stationName : String = ""
    /**
     * Built on the first showPopWindow call and reused afterwards, so its listeners are attached
     * only once.
     */
    var popView: View? = null
    var popupWindow: PopupWindow? = null

    override fun layoutId(): Int {
        return R.layout.fragment_monitor
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        view?.findViewById<TextView>(R.id.headTitleTv)?.text = "监察平台"
        val configInfo = UserConfig.getSingleton()
        if (configInfo != null) {
            // Only monitor managers get the add button set visible; for others its visibility
            // stays as the layout defines it.
            if(configInfo.isMonitorManager){
                view?.findViewById<ImageView>(R.id.iv_right_add)?.visibility = View.VISIBLE
            }
        }
        // Wraps the recycler view so getList can switch between the empty and success layouts;
        // this fragment receives the status child clicks.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(view?.findViewById(R.id.recyclerView), requireActivity(), this)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(getActivity())
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter


        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshLoadMoreListener(object  : OnRefreshLoadMoreListener{
            // Load-more requests whatever pageNumber currently holds, which getList left at the
            // page after the last one shown.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                getList()
            }
        })

        adapter.setOnItemClickListener { adapter, view, position ->
            val monitorOrder = adapter.data[position] as MonitorOrder
            // Orders in state 40 or 20 open the follow-up screen with the order id alone; every
            // other state opens the task screen in detail mode with the order's station and
            // participant.
            if(monitorOrder.state == "40" || monitorOrder.state == "20"){
                activity?.let { LaunchConfig.startAddTaskNextActivity(it,monitorOrder.orderId) }
            }else{

                val orderId: String = monitorOrder.orderId
                val stationId: String = monitorOrder.stationId
                val stationName: String = monitorOrder.stationName
                val userName: String = monitorOrder.participant
                val isDetailed = true
                activity?.let { LaunchConfig.startAddTaskActivity(it, orderId, stationId, stationName, userName,isDetailed) }
            }
        }


        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.iv_delete -> {
                    // Stored in the field because the dialog's delete action runs later, and
                    // deleteOrder reads orderId from here.
                    orderId = (adapter.data[position] as MonitorOrder).orderId
                    showDeleteDialog((adapter.data[position] as MonitorOrder?)?.stationName)
                }
            }
        }


        view?.findViewById<LinearLayout>(R.id.headBackLL)?.setOnClickListener {
            requireActivity().finish()
        }

        view?.findViewById<ImageView>(R.id.iv_right_add)?.setOnClickListener {
            // Empty strings and isDetailed false open the task screen for creating a new order.
            LaunchConfig.startAddTaskActivity(requireActivity(),"","","","",false)
        }
        view?.findViewById<TextView>(R.id.tvAllshop)?.setOnClickListener {
            showPopWindow()
        }
        view?.findViewById<TextView>(R.id.tvStartTime)?.setOnClickListener {
            showDatePickerDialog(1)
        }
        view?.findViewById<TextView>(R.id.tvEndTime)?.setOnClickListener {
            showDatePickerDialog(2)
        }

        // 日历
        val date = Calendar.getInstance()

        // 年、月、日
        todayYear = date.get(Calendar.YEAR)
        todayMonth = date.get(Calendar.MONTH)
        todayDay = date.get(Calendar.DAY_OF_MONTH)

        // The default range starts on the 1st of the current month and ends tomorrow; e.g.
        // todayMonth 2 and todayDay 15 give a start of month 2 day 1 and an end of month 2 day 16.
        // On a month's last day, the Calendar add below rolls the end over into the next month.
        startYear = todayYear
        startMonth = todayMonth
        startDay = 1

        startPercentageYear = todayYear
        startPercentageMonth = todayMonth
        starPercentagetDay = todayDay

        // 默认结束时间为第二天
        date.add(Calendar.DAY_OF_MONTH,1)
        endYear = date.get(Calendar.YEAR)
        endMonth = date.get(Calendar.MONTH)
        endDay = date.get(Calendar.DAY_OF_MONTH)

        view?.findViewById<TextView>(R.id.tvStartTime)?.text = getDateFormatDisplay(1)
        view?.findViewById<TextView>(R.id.tvEndTime)?.text = getDateFormatDisplay(2)
    }

    /**
     * Status layout child clicks are ignored; getList reports failures only by toast.
     */
    override fun onErrorChildClick(v: View?) {

    }

    override fun onEmptyChildClick(v: View?) {

    }

    override fun onCustomerChildClick(v: View?) {

    }

    /**
     * 开始刷新数据
     */
    override fun onResume() {
        super.onResume()
        // Triggers onRefresh, so each time the fragment resumes, for example on return from the
        // task screens, the list reloads from page 1 with the current filters.
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
    }

    /**
     * 加载列表
     */
    fun getList(){
        // Both dates are sent as yyyy-MM-dd strings built from the zero-based fields.
        val starTime = getDateFormatRequest(1)
        val endTime = getDateFormatRequest(2)
        // Without a user id the request is null, and Gson serializes it as the JSON literal null.
        val request = UserConfig.getSingleton()?.userId()?.let {
            RequsetMonitorEntity(it,
                pageNumber.toString(),
                pageSize,
                stationId,
                "",
                starTime,
                endTime)
        }
        getViewModel().monitorList(Gson().toJson(request)).observe(this) {
            if (it.isSuccess) {
                val monitorOrders = (it.data as MonitorEntity).orderList
                // Page 1 replaces the adapter data. An empty first page shows the empty layout and
                // stops further load-more, returning before pageNumber advances.
                if (pageNumber == 1) {
                    if (null == monitorOrders || monitorOrders.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefreshWithNoMoreData()
                        return@observe
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                        adapter.setNewData(monitorOrders)
                    }
                } else {
                    // The last-page check runs only after the request for that page returns. With
                    // totalPage 3, pages 1 to 3 load and leave pageNumber at 4; the next load-more
                    // fetches page 4, finds 4 > 3 and marks no more data.
                    if(pageNumber > (it.data as MonitorEntity).totalPage){
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMoreWithNoMoreData()
                        return@observe
                    } else{
                        if (monitorOrders != null) {
                            adapter.addData(monitorOrders)
                        }
                    }
                }
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
                // Advanced only on this success path, so a failed or empty request asks for the
                // same page next time.
                pageNumber ++
                statusLayoutManager?.showSuccessLayout()
            } else {
                // Both refresh and load-more are finished, so the spinner stops whichever one
                // started the call; pageNumber is left unchanged.
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(true)
                it.msg?.let { it1 -> ToastUtils.showShort(activity, it1) }
            }
        }
    }

    /**
     * 删除订单
     */
    fun deleteOrder(){
        val request = RequestDeleteOrder(
            orderId
        )

        // Observed with the activity as lifecycle owner; on success, autoRefresh reloads the list
        // from page 1.
        activity?.let {
            getViewModel().deleteOrder(Gson().toJson(request)).observe(it) {
                if (it.isSuccess) {
                    ToastUtils.showShort(activity, "删除订单成功")
                    view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                } else {
                    it.msg?.let { it1 -> ToastUtils.showShort(activity, it1) }
                }
            }
        }
    }

    /**
     * 展示门店筛选
     */
    fun showPopWindow() {
        // The popup and its listeners are created only on the first call; later calls show the
        // existing popup again with its last search results.
        if (popView == null) {
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_pop_shop_name, null)
            val llBg = popView?.findViewById<LinearLayout>(R.id.ll_bg)
            val etSearch = popView?.findViewById<EditText>(R.id.et_search)
            val ctAllshop = popView?.findViewById<ConstraintLayout>(R.id.ct_all_shop)
            popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow?.isTouchable = true
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isFocusable = true
            popupWindow?.setBackgroundDrawable(BitmapDrawable())

            val recyclerView = popView?.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView?.layoutManager = LinearLayoutManager(getActivity())
            recyclerView?.adapter = shopNameAdapter

            // The popup's height is the display height minus the title bar's height, and it drops
            // down below that bar; e.g. a 2000 px display with a 150 px title gives 1850 px.
            val metrics = DisplayMetrics();
            AppUtils.getWindowManager().getDefaultDisplay().getMetrics(metrics)
            val height = metrics.heightPixels
            val statusHeight = QMUIStatusBarHelper.getStatusbarHeight(getActivity())
            val titleHeight = requireView().findViewById<RelativeLayout>(R.id.rlTitle).height
            popupWindow?.height = height-titleHeight
            popupWindow?.showAsDropDown(view?.findViewById<View>(R.id.rlTitle))

            // Tapping the background area dismisses the popup without changing the filter.
            llBg?.setOnClickListener {
                popupWindow?.dismiss()
            }

            // Choosing a shop stores its name and hdid as the filter, shows the name in the header
            // and reloads the orders from page 1.
            shopNameAdapter.setOnItemClickListener { adapter, _, position ->
                stationName = (adapter.data[position] as ListStationtity).name
                stationId = (adapter.data[position] as ListStationtity).hdid
                view?.findViewById<TextView>(R.id.tvAllshop)?.setText(stationName)
                popupWindow?.dismiss()
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
            }

            // The all-shops row clears both the name and the id, so getList sends an empty
            // stationId.
            ctAllshop?.setOnClickListener {
                stationName = ""
                stationId = stationName
                view?.findViewById<TextView>(R.id.tvAllshop)?.text = "全部门店"
                popupWindow?.dismiss()
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
            }
            etSearch?.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Each text change stores the text and requests a new shop list, so the list
                // follows the search box.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    stationName = s.toString()
                    getPopUserName()
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

            // The first shop-list request uses stationName, which is still empty on this first
            // call.
            getPopUserName()
        }else{
            popupWindow?.showAsDropDown(view?.findViewById<View>(R.id.rlTitle))
        }
    }
    /**
     * 获取门店名称
     */
    fun getPopUserName(){
        // The request carries only stationName; the user id is only checked for presence, and
        // without one the request is null.
        val request = UserConfig.getSingleton()?.userId()?.let {
            RequestShopNameEntity(stationName)

        }
        getViewModel().getShopName(Gson().toJson(request)).observe(this) {
            if (it.isSuccess) {
                // Each response replaces the whole list; this list is not paged.
                shopNameAdapter.setNewData((it.data as ShopNameEntity).listStation)
            } else {
                it.msg?.let { it1 -> ToastUtils.showShort(activity, it1) }
            }
        }

    }
    /**
     * 展示删除dialog
     */
    fun showDeleteDialog(shopName: String?){
        // The order's station name becomes the dialog title. Only the delete action calls
        // deleteOrder, which uses the orderId stored before the dialog opened.
        QMUIDialog.MessageDialogBuilder(activity).setTitle(shopName)
            .setMessage("确定要删除吗？")
            .addAction("取消") { dialog: QMUIDialog, _: Int -> dialog?.dismiss() }
            .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog: QMUIDialog, _: Int ->
                dialog?.dismiss()
                deleteOrder()
            }
            .show()
    }

    /**
     * 加载日历弹窗
     */
    private fun showDatePickerDialog(type : Int) {

        // The picker first opens on today; updateDate below then moves it to the current start or
        // end date.
        val datePickerDialog = context?.let {
            DatePickerDialog(
                it, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        when (type) {
                            1 -> {
                                val calendar = Calendar.getInstance()
                                // The picked values are set on a fresh Calendar, and the year and
                                // month are read back from it.
                                calendar.set(Calendar.YEAR,year);
                                calendar.set(Calendar.MONTH,month);
                                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth); //设置日期
                                // endYear is overwritten before the TimeUtils checks run, so they
                                // compare the picked start with the picked year and the previous
                                // end month and day. endMonth becomes the picked month when both
                                // isOverMonth and isEarly hold, otherwise the month after it.
                                // endDay is then checked against the new endMonth and reset to 1
                                // unless isOverMonth holds.
                                endYear =  calendar.get(Calendar.YEAR);
                                // 镜像月份比实际月份小 1
                                endMonth = if(TimeUtils.isOverMonth(year, month,dayOfMonth,endYear,endMonth,endDay) && TimeUtils.isEarly(year, month,dayOfMonth,endYear,endMonth,endDay))  calendar.get(Calendar.MONTH) else calendar.get(Calendar.MONTH) + 1;
                                // 同一月选择开始日期晚于结束日期
                                endDay =  if (!TimeUtils.isOverMonth(year, month,dayOfMonth,endYear,endMonth,endDay)) 1 else endDay

                                startYear = year;
                                startMonth = month;
                                startDay = dayOfMonth;

                                // Both labels are refreshed because picking a start can also move
                                // the end date.
                                this@MonitorFragment.view?.findViewById<TextView>(R.id.tvStartTime)?.text = getDateFormatDisplay(1)
                                this@MonitorFragment.view?.findViewById<TextView>(R.id.tvEndTime)?.text = getDateFormatDisplay(2)
                                this@MonitorFragment.view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                            }
                            2 -> {
                                val calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR,year);
                                calendar.set(Calendar.MONTH,month);
                                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth); //设置日期
                                startYear =  calendar.get(Calendar.YEAR);
                                // Picking the 1st moves the start back one month; e.g. dayOfMonth
                                // 1 with month 3 sets startMonth 2, while dayOfMonth 15 keeps
                                // startMonth 3.
                                startMonth = if(dayOfMonth == 1) calendar.get(Calendar.MONTH) - 1 else calendar.get(Calendar.MONTH)
                                // startDay is kept only when both TimeUtils checks hold for the
                                // new start year and month, with the old start day, against the
                                // picked end; otherwise it resets to the 1st.
                                startDay = if(TimeUtils.isOverMonth(startYear, startMonth,startDay,year, month,dayOfMonth) && TimeUtils.isEarly(startYear, startMonth,startDay,year, month,dayOfMonth)) startDay else 1

                                endYear = year;
                                endMonth = month;
                                endDay = dayOfMonth;

                                this@MonitorFragment.view?.findViewById<TextView>(R.id.tvStartTime)?.text = getDateFormatDisplay(1)
                                this@MonitorFragment.view?.findViewById<TextView>(R.id.tvEndTime)?.text = getDateFormatDisplay(2)

                                this@MonitorFragment.view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                            }
                        }

                    }

                },
                todayYear,//设置初始日期
                todayMonth,
                todayDay
            )
        }
            // The selectable range runs from 31536000 seconds (365 days) before now to 24 hours
            // after now, matching the default end of tomorrow.
            datePickerDialog?.datePicker?.minDate = (Date().time / 1000 - 31536000) * 1000 // 最小年限为今天往前 1 年
            datePickerDialog?.datePicker?.maxDate = Date().time + 24 * 3600 * 1000    //明天
            when(type){
                // Type 1 edits the start date and type 2 the end date; the picker opens on the
                // matching stored date.
                1 -> datePickerDialog?.datePicker?.updateDate(startYear,startMonth,startDay)
                2 -> datePickerDialog?.datePicker?.updateDate(endYear,endMonth,endDay)
            }

            datePickerDialog?.show()
        }

    /**
     * The fields are zero-based, so startMonth 2 is passed as 3. Types 3 and 4 use the
     * startPercentage date and differ only in the last boolean passed to TimeUtils; any other type
     * returns an empty string.
     */
    private fun getDateFormatRequest(type: Int): String{
        return if( type == 1){
            TimeUtils.getDateFormat(startYear,startMonth + 1,startDay,"yyyy-MM-dd")
        }else if( type == 2){
            TimeUtils.getDateFormat(endYear,endMonth + 1,endDay,"yyyy-MM-dd")
        }else if (type == 3){
            TimeUtils.getDateFormat(startPercentageYear,startPercentageMonth + 1,starPercentagetDay,"yyyy-MM-dd",true)
        }else if (type == 4){
            TimeUtils.getDateFormat(startPercentageYear,startPercentageMonth + 1,starPercentagetDay,"yyyy-MM-dd",false)
        }else {
            ""
        }
    }

    /**
     * Same mapping with the short MM-dd pattern used for the header labels; type 3 passes the
     * startPercentage date without the boolean.
     */
    private fun getDateFormatDisplay(type: Int): String{
        return if( type == 1){
            TimeUtils.getDateFormat(startYear,startMonth + 1,startDay,"MM-dd")
        }else if( type == 2){
            TimeUtils.getDateFormat(endYear,endMonth + 1,endDay,"MM-dd")
        }else if (type == 3){
            TimeUtils.getDateFormat(startPercentageYear,startPercentageMonth + 1,starPercentagetDay,"MM-dd")
        }else {
            ""
        }
    }

    companion object {
        /**
         * Each call returns a new fragment with default state.
         */
        fun getInstance(): MonitorFragment {
            return MonitorFragment()
        }
    }

}
