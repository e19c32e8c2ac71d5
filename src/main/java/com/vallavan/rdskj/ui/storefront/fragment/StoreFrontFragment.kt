/*
 * Shows a paged list of monitor orders, filtered by an order-number search and a start-to-end date
 * range, with pull-to-refresh, load-more, item navigation and per-item delete. initView wires the
 * list, refresh layout, date pickers and search box, and seeds the date fields from today. Each
 * filter change and each onResume ends in a reload from page 1. SmartRefreshLayout's autoRefresh
 * fires onRefresh, which resets pageNumber and calls getList. getList turns the current filters
 * into JSON with Gson and watches the view model's result. It then either replaces the adapter
 * data or appends to it, and it advances pageNumber only when a page loads.
 */
package com.vallavan.rdskj.ui.storefront.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.vallavan.rdskj.ui.monitor.entity.MonitorOrder
import com.vallavan.rdskj.ui.monitor.entity.RequestDeleteOrder
import com.vallavan.rdskj.ui.monitor.entity.RequsetShopMonitorEntity
import com.vallavan.rdskj.ui.storefront.adapter.StoreFrontOrderAdapter
import com.vallavan.rdskj.ui.storefront.viewmodel.StoreFrontViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_store_front.*
import java.util.Calendar
import java.util.Date

/**
 * Implements OnStatusChildClickListener so the status layout can send empty, error and custom-view
 * clicks here; all three handlers do nothing.
 */
class StoreFrontFragment : NewBaseFragment<StoreFrontViewModel>(), OnStatusChildClickListener {
    companion object {
        fun getInstance(): StoreFrontFragment {
            return StoreFrontFragment()
        }
    }
    /**
     * Null until initView runs; every use goes through ?. so status changes before then are
     * skipped.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    private var adapter = StoreFrontOrderAdapter()

    //已请求第几页
    var pageNumber = 1

    //每页条数
    var pageSize = "10"

    var stationId: String = ""

    var beginTime: String = ""

    var endTime: String = ""

    // 订单编号
    var orderId: String = ""
    /**
     * Set by the delete-icon click just before deleteOrder reads it, so it always holds the most
     * recently tapped order.
     */
    var deleteOrderId: String = ""

    /**
     * Captured once in initView; the picker is built on these values, then updateDate moves it to
     * the chosen start or end date.
     */
    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0

    // 开始时间
    private var startYear = 0
    /**
     * Months are stored 0-based as Calendar returns them; both formatters add 1 before formatting.
     */
    private var startMonth = 0
    private var startDay = 0

    // 开始时间
    private var startPercentageYear = 0
    private var startPercentageMonth = 0
    private var starPercentagetDay = 0

    // 结束时间
    private var endYear = 0
    /**
     * End of the range; initView sets it to tomorrow, and either picker callback may rewrite it.
     */
    private var endMonth = 0
    private var endDay = 0

    override fun layoutId(): Int {
        return R.layout.fragment_store_front
    }

    /**
     * Builds the list and refresh wiring, attaches the date and search listeners, and sets the
     * default date range before the first onResume refresh reads it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        headBackLL.setOnClickListener { requireActivity().finish() }
        // The status manager wraps recyclerView and swaps in empty or success layouts over it.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, requireActivity(), this)
        headTitleTv.setText("监察平台")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // onLoadMore requests the page that pageNumber already points to, because getList advanced
        // it after the last success; onRefresh restarts at 1.
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                getList()
            }

        })
        // Opens the confirm screen for the tapped order; activity?.apply skips the launch if the
        // fragment is detached.
        adapter.setOnItemClickListener { adapter, view, position ->
            val orderId = (adapter.data[position] as MonitorOrder).orderId
            activity?.apply {
                LaunchConfig.startStoreFrontConfirmActivity(this, orderId)
            }
        }
        // Only the iv_delete child reacts; other child views in the row are ignored.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                deleteOrderId = (adapter.data[position] as MonitorOrder).orderId
                deleteOrder()

            }
        }
        tvStartTime.setOnClickListener {
            showDatePickerDialog(1)
        }
        tvEndTime.setOnClickListener {
            showDatePickerDialog(2)
        }


        // 开始日期
        val dateStart: Calendar = Calendar.getInstance()
        // These fields define the default range. Start is the first day of the current month, and
        // end is tomorrow. On the 15th, the range runs from the 1st to the 16th.
        todayYear = dateStart.get(Calendar.YEAR)
        todayMonth = dateStart.get(Calendar.MONTH)
        todayDay = dateStart.get(Calendar.DAY_OF_MONTH)
        //开始时间。
        startYear = todayYear
        startMonth = todayMonth
        startDay = 1
        startPercentageYear = todayYear
        startPercentageMonth = todayMonth
        starPercentagetDay = todayDay


        // 结束日期
        val dateEnd: Calendar = Calendar.getInstance()
        // Calendar.add rolls over month and year, so on the last day of a month the default end
        // becomes the 1st of the next month.
        dateEnd.add(Calendar.DAY_OF_MONTH, 1)
        endYear = dateEnd.get(Calendar.YEAR)
        endMonth = dateEnd.get(Calendar.MONTH)
        endDay = dateEnd.get(Calendar.DAY_OF_MONTH)
        // Labels show MM-dd only; the request uses the yyyy-MM-dd form of the same fields.
        tvStartTime.text = getDateFormatDisplay(1)
        tvEndTime.text = getDateFormatDisplay(2)
        //编辑文本监听
        etSearchOrder?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every text change, including each keystroke, stores the text as the order-number
            // filter and reloads from page 1.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                orderId = s.toString()
                pageNumber = 1
                getList()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the confirm screen also reloads the list from
        // page 1.
        smartRefreshLayout.autoRefresh()
    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }

    override fun onCustomerChildClick(view: View?) {

    }

    /**
     * The page number is copied into page when the request is built. The observer then uses that
     * copy, not the field, to decide between replacing and appending, so a reset made while the
     * request is in flight does not change how this response is handled. A null officeHDID is sent
     * as an empty string.
     */
    fun getList() {
        val page = pageNumber
        UserConfig.getSingleton()?.userId()
        val officeId = UserConfig.getSingleton()?.getAccountBean()?.officeHDID
        val requsetShopMonitorEntity = RequsetShopMonitorEntity(pageNumber.toString(), pageSize, officeId ?: "",
            orderId, getDateFormatRequest(1), getDateFormatRequest(2))
        val json = Gson().toJson(requsetShopMonitorEntity)
        viewModel.shopMonitorList(json).observe(this) {
            if (it.isSuccess) {
                val orderList = it.data!!.orderList
                // An empty first page shows the empty layout, marks no more data, and returns
                // without advancing pageNumber.
                if (page == 1) {
                    if (orderList.isNullOrEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@observe
                    } else {
                        smartRefreshLayout.finishRefresh()
                        adapter.setNewData(orderList)
                    }
                } else {
                    // A requested page past totalPage ends load-more for good and leaves
                    // pageNumber unchanged.
                    if (page > it.data!!.totalPage) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@observe
                    }
                    if (orderList != null) adapter.addData(orderList)
                }
                // On success the next page is page + 1. After page 2 loads, a later onLoadMore
                // asks for page 3.
                smartRefreshLayout.finishLoadMore(true)
                pageNumber = page + 1
                statusLayoutManager?.showSuccessLayout()
            } else {
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore(true)
                it.msg?.apply {
                    ToastUtils.showShort(activity, this)
                }
            }
        }
    }

    /**
     * Sends the stored id as JSON and observes with the activity as lifecycle owner; it does
     * nothing if the fragment is detached, and on success it only shows a toast.
     */
    fun deleteOrder() {
        val deleteOrder = RequestDeleteOrder(deleteOrderId)
        activity?.apply {
            viewModel.deleteOrder(Gson().toJson(deleteOrder)).observe(this) {
                if (it.isSuccess) {
                    ToastUtils.showShort(activity, "删除订单成功")
                } else {
                    it.msg?.apply {
                        ToastUtils.showShort(activity, this)
                    }
                }
            }
        }
    }

    /**
     * 时间对话框
     *  type 1 开始时间；2 结束时间
     */
    private fun showDatePickerDialog(type: Int) {
        // The dialog is null when there is no context, and then every later ?. call, including
        // show, is skipped.
        val datePickerDialog = context?.let {
            DatePickerDialog(
                it,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    when (type) {
                        // A start pick first adjusts the end fields and only then writes the
                        // start. endYear is replaced by the picked year before the TimeUtils
                        // checks run, so those checks compare the picked date with that year and
                        // the old end month and day.
                        1 -> {
                            //获取一个Calendar对象，并获取当前时间
                            val calendar = Calendar.getInstance()
                            //为这个Calendar对象设置月、日和年
                            calendar[Calendar.YEAR] = year
                            calendar[Calendar.MONTH] = month
                            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                            endYear = calendar.get(Calendar.YEAR)
                            endMonth = if (TimeUtils.isOverMonth(
                                    year,
                                    month,
                                    dayOfMonth,
                                    endYear,
                                    endMonth,
                                    endDay
                                ) && TimeUtils.isEarly(year, month, dayOfMonth, endYear, endMonth, endDay)
                            ) {
                                calendar.get(Calendar.MONTH)
                            } else {
                                calendar.get(Calendar.MONTH) + 1
                            }
                            endDay = if (TimeUtils.isOverMonth(
                                    year,
                                    month,
                                    dayOfMonth,
                                    endYear,
                                    endMonth,
                                    endDay
                                )
                            ) endDay else 1 //应该控制在一个月之内
                            // Once the start fields are written, both labels are rebuilt and
                            // autoRefresh reloads the list from page 1.
                            startYear = year
                            startMonth = month
                            startDay = dayOfMonth
                            tvStartTime.text = getDateFormatDisplay(1)
                            tvEndTime.text = getDateFormatDisplay(2)
                            smartRefreshLayout.autoRefresh()
                        }
                        // An end pick works the other way round. The start fields are adjusted
                        // first, and startMonth is set one below the picked month when the picked
                        // day is the 1st. startDay is then kept or reset to 1 from checks that
                        // already use the new startMonth.
                        2 -> {
                            //获取一个Calendar对象，并获取当前时间
                            val calendar = Calendar.getInstance()
                            //为这个Calendar对象设置月、日和年
                            calendar[Calendar.YEAR] = year
                            calendar[Calendar.MONTH] = month
                            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                            startYear = calendar.get(Calendar.YEAR)
                            startMonth = if (dayOfMonth == 1) calendar.get(Calendar.MONTH) -1 else calendar.get(Calendar.MONTH)
                            startDay = if (TimeUtils.isOverMonth(
                                    startYear, startMonth, startDay,
                                    year,
                                    month,
                                    dayOfMonth
                                ) && TimeUtils.isEarly(startYear, startMonth, startDay, year, month, dayOfMonth)
                            ) startDay else 1 //应该控制在一个月之内
                            endYear = year
                            endMonth = month
                            endDay = dayOfMonth
                            tvStartTime.text = getDateFormatDisplay(1)
                            tvEndTime.text = getDateFormatDisplay(2)
                            smartRefreshLayout.autoRefresh()
                        }
                    }


                },
                todayYear,
                todayMonth,
                todayDay
            )
        }
        val datePicker = datePickerDialog?.getDatePicker()
        // The lower bound is computed in whole seconds, by dividing the current milliseconds by
        // 1000, subtracting the constant and multiplying back, so it is truncated to a second.
        datePicker?.minDate = (Date().getTime() / 1000 - 31536000) * 1000
        // The upper bound is a fixed millisecond offset ahead of the current time.
        datePicker?.maxDate = Date().getTime() + 86400000
        // The picker opens on the current start or end date, not on today.
        when (type) {
            1 -> {
                datePicker?.updateDate(startYear, startMonth, startDay)
            }
            2 -> {
                datePicker?.updateDate(endYear, endMonth, endDay)
            }
        }
        datePickerDialog?.show()
    }

    /**
     * Builds yyyy-MM-dd strings for the request from the 0-based stored months. For example,
     * startMonth 0 is sent as month 1. Unknown types give an empty string.
     */
    private fun getDateFormatRequest(type: Int): String {

        return when (type) {
            1 -> {
                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
            }
            2 -> {
                TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
            }
            3 -> {
                TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", true)
            }
            4 -> {
                TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", false)
            }
            else -> ""
        }

    }

    /**
     * Builds the MM-dd text for the two date labels from the same fields the request uses, so
     * labels and request always agree.
     */
    private fun getDateFormatDisplay(type: Int): String {
        return when (type) {
            1 -> {
                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "MM-dd")
            }
            2 -> {
                TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "MM-dd")
            }
            3 -> {
                TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "MM-dd")
            }
            else -> ""
        }

    }

}
