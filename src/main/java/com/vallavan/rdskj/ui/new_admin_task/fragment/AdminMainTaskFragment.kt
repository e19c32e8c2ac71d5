/*
 * Shows two paged lists, tasks and notifications, that share one set of filters: an office, a
 * search text and a date range. The checkTag flag picks the visible tab, and each tab keeps its
 * own page counter. Refresh, load-more, search, date and office changes all end in loadData.
 * loadData reads the filters from the views, builds the request for the visible tab and observes
 * the LiveData returned by a new AdminTaskViewModel. The response then fills or extends that tab's
 * adapter and closes that tab's refresh layout. Row and child clicks open detail activities,
 * passing the row's id and counts as extras.
 */
package com.vallavan.rdskj.ui.new_admin_task.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseFragment
import com.vallavan.rdskj.app.utils.DateChoseUtils
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.new_admin_task.act.AdminNotifactionListActivity
import com.vallavan.rdskj.ui.new_admin_task.act.AdminTaskListActivity
import com.vallavan.rdskj.ui.new_admin_task.adapter.DepartMentNotifactionAdapter
import com.vallavan.rdskj.ui.new_admin_task.adapter.HeadDeparmentTaskAdapter
import com.vallavan.rdskj.ui.new_admin_task.dialog.OfficeListDialog
import com.vallavan.rdskj.ui.new_admin_task.dialog.OnCheckOfficeListener
import com.vallavan.rdskj.ui.new_admin_task.entity.Data5
import com.vallavan.rdskj.ui.new_admin_task.entity.Element2
import com.vallavan.rdskj.ui.new_admin_task.entity.NewDepartmentBean
import com.vallavan.rdskj.ui.new_admin_task.entity.NewDepartmentNotifactionBean
import com.vallavan.rdskj.ui.new_admin_task.entity.OfficeNameListBean
import com.vallavan.rdskj.ui.new_admin_task.viewmodel.AdminTaskViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_head_task.*
import java.util.Calendar

class AdminMainTaskFragment : NewBaseFragment<AdminTaskViewModel>(),OnStatusChildClickListener {

    /**
     * Status overlay for the task list (recyclerview); statusLayoutManager2 is the overlay for the
     * notification list (rcl_notifaction).
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    private var statusLayoutManager2: StatusLayoutManager? = null
    var adapter: HeadDeparmentTaskAdapter=HeadDeparmentTaskAdapter()
    var notifactionAdapter: DepartMentNotifactionAdapter=DepartMentNotifactionAdapter()

    /**
     * Page numbers start at 1, and a refresh resets them to 1. Load-more raises the visible tab's
     * counter first, and a failed request lowers it again, so the next load-more asks for the same
     * page.
     */
    var pageNoLeft: Int = 1
    var pageNoRight: Int = 1
    var pageSize = "20"
    private var datePicker: DateChoseUtils? = null
    /**
     * True while the task tab is visible and false while the notification tab is visible. Refresh,
     * load-more, date changes, office choice and error retry all read it to decide which list to
     * act on.
     */
    var checkTag: Boolean = true

    /**
     * Office filter sent with both requests. It is replaced by the value of the entry picked in
     * OfficeListDialog.
     */
    var officeId:String = ""
    private var startYear: Int = 0
    private var startMonth: Int = 0
    private var startDay: Int = 0
    private var endYear: Int = 0
    private var endMonth: Int = 0
    private var endDay: Int = 0
    /**
     * Cleared whenever the task list loads. The notification tab uses it to refresh only on its
     * first open after a task load.
     */
    var isLoadNotifaction: Boolean = false
    private var todayYear:Int = 0
    private var todayMonth: Int = 0
    private var todayDay: Int = 0

    /**
     * Filled once by getofficeList. The filter button does nothing while the list is still empty.
     */
    private var officeList: ArrayList<Data5> = arrayListOf()
    override fun layoutId(): Int = R.layout.fragment_head_task
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // datePicker must exist before setListener runs, because setListener registers the date
        // callback through datePicker?. and would silently skip it if datePicker were still null.
        datePicker = DateChoseUtils(activity)
        setListener()

        val calendar = Calendar.getInstance()
        todayYear = calendar.get(Calendar.YEAR)
        todayMonth = calendar.get(Calendar.MONTH)
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)
        startYear = todayYear
        startMonth = todayMonth
        startDay = todayDay
        val calendar2 = Calendar.getInstance()
        calendar2.add(Calendar.DATE, 1)
        endYear = calendar2.get(Calendar.YEAR)
        endMonth = calendar2.get(Calendar.MONTH)
        endDay = calendar2.get(Calendar.DAY_OF_MONTH)
        // The labels show dates with "/" while loadData turns them back into "-" for the request,
        // so the two replacements must stay in step.
        tv_date_start.text = datePicker?.getDateFormatDisplay(1).toString().replace("-","/")
        tv_date_end.text = datePicker?.getDateFormatDisplay(2).toString().replace("-","/")

        // Each list gets its own status manager with this fragment as the click callback, so an
        // error-view click lands in onErrorChildClick.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerview,requireActivity(),this)
        statusLayoutManager2 = StatusLayoutHelper.getDefaultStatusManager(rcl_notifaction,requireActivity(),this)
        recyclerview.layoutManager = LinearLayoutManager(activity)
        rcl_notifaction.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = adapter
        rcl_notifaction.adapter = notifactionAdapter
        getofficeList()
        // The adapters are attached before this call. autoRefresh fires onRefresh on the task
        // layout, which sets pageNoLeft to 1 and runs the first loadData.
        smartRefreshLayout.autoRefresh()
    }

    /**
     * Fetches the offices for the filter dialog. It adds items only on a "SUCCESS" code; any other
     * code leaves officeList empty and the filter button inert.
     */
    private fun getofficeList() {
        val model = AdminTaskViewModel()
        model.getOfficeNameList(OfficeNameListBean()).observe(this) {
            if(it.code == "SUCCESS"){
                // A fixed first entry, put before the server's offices, that the dialog shows as
                // "全部".
                officeList.add(Data5("", "", false, "", "", "", "全部", "", "", 0.0, "", "", "", ""))
                officeList.addAll(it.data)

            }
        }
    }

    /**
     * Loads one page for the visible tab. The request carries the current page number, the search
     * text, both date labels and officeId. A page-1 reply replaces the adapter data, and a later
     * page appends to it.
     */
    private fun loadData() {
        if(checkTag){
            isLoadNotifaction = false
            val model = AdminTaskViewModel()
            val search = et_search.text.toString()
            val startTime = tv_date_start.text.toString().replace("/","-")
            val endTime = tv_date_end.text.toString().replace("/","-")
            // The extra "0" and the two nulls are passed to NewDepartmentBean as they stand; only
            // the notification request omits them.
            model.getDeapatMentMainTaskData(NewDepartmentBean(null,null,officeId,search,startTime,endTime,pageNoLeft,pageSize,"0")).observe(this){
                if(it.code == "SUCCESS"){
                    // Page 1 comes from a refresh, so it must finish the refresh animation. An
                    // empty page 1 shows the empty view and leaves the old adapter rows in place
                    // under it.
                    if(pageNoLeft == 1){
                        smartRefreshLayout.finishRefresh()
                        if(it.data==null || it.data?.element.isNullOrEmpty()){
                            statusLayoutManager?.showEmptyLayout()
                            return@observe
                        }
                        statusLayoutManager?.showSuccessLayout()
                        adapter.setNewData(it.data?.element)
                    }else{
                        // An empty page after the first means the end of the data.
                        // finishLoadMoreWithNoMoreData stops further load-more on this layout; the
                        // page counter is not rolled back.
                        if(it.data==null || it.data?.element.isNullOrEmpty()){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            return@observe
                        }
                        adapter.addData(it.data?.element)
                        smartRefreshLayout.finishLoadMore()
                    }

                }else{
                    // Example: pageNoLeft is 3 and the page-3 request fails, so it drops back to
                    // 2. The next load-more then asks for page 3 again. Both finish calls run
                    // because the layout may be in either state.
                    if(pageNoLeft > 1) pageNoLeft--
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }

            }
        }else{
            val model = AdminTaskViewModel()
            val search = et_search.text.toString()
            val startTime = tv_date_start.text.toString().replace("/","-")
            val endTime = tv_date_end.text.toString().replace("/","-")
            model.getDeapatMentMainNotifactionData(NewDepartmentNotifactionBean(null,officeId,startTime,endTime,search,pageNoRight,pageSize)).observe(this) {
                if(it.code == "SUCCESS"){
                    if(pageNoRight == 1){
                        smartRefreshLayout2.finishRefresh()
                        if(it.data==null || it.data?.element.isNullOrEmpty()){
                            statusLayoutManager2?.showEmptyLayout()
                            return@observe
                        }
                        statusLayoutManager2?.showSuccessLayout()
                        notifactionAdapter.setNewData(it.data?.element)
                    }else{
                        if(it.data==null || it.data?.element.isNullOrEmpty()){
                            smartRefreshLayout2.finishLoadMoreWithNoMoreData()
                            return@observe
                        }
                        notifactionAdapter.addData(it.data?.element)
                        smartRefreshLayout2.finishLoadMore()
                    }

                }else{
                    if(pageNoRight > 1) pageNoRight--
                    smartRefreshLayout2.finishRefresh()
                    smartRefreshLayout2.finishLoadMore()
                }
            }

        }
    }

    /**
     * Wires every view, adapter and date-picker callback. It runs once from initView before the
     * lists are attached.
     */
    private fun setListener() {
        headBackLL.setOnClickListener {
            requireActivity().finish()
        }
        tv_date_start.setOnClickListener {
            datePicker?.showDatePickerDialog(1)
        }
        tv_date_end.setOnClickListener {
            datePicker?.showDatePickerDialog(2)
        }
        // After either date is picked, both labels are redrawn from the picker. Only the visible
        // tab is reloaded; the other tab keeps results for the old range until it is refreshed.
        datePicker?.setOnDatePickerDialogListener(object : DateChoseUtils.OnDatePickerDialogListener{
            override fun onDatePickerClick(type: Int) {
                if(type==1){
                    tv_date_start.text = datePicker?.getDateFormatDisplay(1).toString().replace("-","/")
                    tv_date_end.text = datePicker?.getDateFormatDisplay(2).toString().replace("-","/")
                }else{
                    tv_date_start.text = datePicker?.getDateFormatDisplay(1).toString().replace("-","/")
                    tv_date_end.text = datePicker?.getDateFormatDisplay(2).toString().replace("-","/")
                }

                if(checkTag){
                    smartRefreshLayout.autoRefresh()
                }else{
                    smartRefreshLayout2.autoRefresh()
                }


            }

        })
        // Search resets both page counters but reloads only the visible tab. Returning false lets
        // the editor go on with its default handling of the action.
        et_search.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    pageNoLeft = 1
                    pageNoRight = 1
                    loadData()
                }
                else -> {}
            }

            false
        }
        // Switching to the task tab does not reload it; the tab keeps whatever it last loaded.
        tv_todo.setOnClickListener {
            tv_todo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            tv_notifaction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tv_todo.setTextColor(resources.getColor(R.color.black))
            tv_notifaction.setTextColor(resources.getColor(R.color.gray))
            smartRefreshLayout.visibility = View.VISIBLE
            smartRefreshLayout2.visibility = View.GONE
            checkTag = true
        }
        tv_notifaction.setOnClickListener {

            tv_todo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tv_notifaction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            tv_todo.setTextColor(resources.getColor(R.color.gray))
            tv_notifaction.setTextColor(resources.getColor(R.color.black))
            smartRefreshLayout.visibility = View.GONE
            smartRefreshLayout2.visibility = View.VISIBLE
            checkTag = false

            // Example: tasks load (flag false), the user opens notifications (refresh runs, flag
            // true) and then goes back and forth (no refresh). After a new task refresh the flag
            // is false again, so the next switch refreshes notifications.
            if(!isLoadNotifaction){
                smartRefreshLayout2.autoRefresh()
                isLoadNotifaction = true
            }
        }
        ll_fliter.setOnClickListener {
            if(officeList.isNotEmpty())
             showOfficeListDialog()
        }
        // Both layouts' listeners follow checkTag rather than the layout that fired. Each layout
        // is visible only while its tab is selected, so they line up as long as visibility and
        // checkTag are changed together.
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                if(checkTag){
                    pageNoLeft = 1
                }else{
                    pageNoRight = 1
                }
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

                if(checkTag){
                    pageNoLeft++
                }else{
                    pageNoRight++
                }
                loadData()
            }

        })
        smartRefreshLayout2.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                if(checkTag){
                    pageNoLeft = 1

                }else{
                    pageNoRight = 1

                }
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

                if(checkTag){
                    pageNoLeft++
                }else{
                    pageNoRight++
                }
                loadData()
            }

        })
        // A tap on the whole row opens the task list in state 1, like the left cell. The three
        // counts are passed as strings.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    requireActivity(), AdminTaskListActivity::class.java
                ).putExtra("state", 1).putExtra("taskMasterId", (adapter.data[position] as Element2).id)
                    .putExtra("leftCount", (adapter.data[position] as Element2).pending.toString())
                    .putExtra("centerCount", (adapter.data[position] as Element2).stayAudit.toString())
                    .putExtra("rightCount", (adapter.data[position] as Element2).alreadyAudit.toString())
            )
        }
        // Each cell opens the task list in its own state: left is 1 with pending, centre is 2 with
        // stayAudit and right is 3 with alreadyAudit. A cell whose count is 0 does nothing.
        adapter.setOnItemChildClickListener { adapter, view, position ->

            when(view.id){
                R.id.ll_left -> {
                    //待办任务
                    if((adapter.data[position] as Element2).pending == 0){
                        return@setOnItemChildClickListener
                    }
                    startActivity(
                        Intent(
                            requireActivity(), AdminTaskListActivity::class.java
                        ).putExtra("state", 1).putExtra("taskMasterId", (adapter.data[position] as Element2).id)
                            .putExtra("leftCount", (adapter.data[position] as Element2).pending.toString())
                            .putExtra("centerCount", (adapter.data[position] as Element2).stayAudit.toString())
                            .putExtra("rightCount", (adapter.data[position] as Element2).alreadyAudit.toString())
                    )
                }
                R.id.ll_center -> {
                    //待审核
                    if((adapter.data[position] as Element2).stayAudit == 0){
                        return@setOnItemChildClickListener
                    }
                    startActivity(
                        Intent(
                            requireActivity(), AdminTaskListActivity::class.java
                        ).putExtra("state", 2).putExtra("taskMasterId", (adapter.data[position] as Element2).id)
                            .putExtra("leftCount", (adapter.data[position] as Element2).pending.toString())
                            .putExtra("centerCount", (adapter.data[position] as Element2).stayAudit.toString())
                            .putExtra("rightCount", (adapter.data[position] as Element2).alreadyAudit.toString())
                    )
                }
                R.id.ll_right -> {
                    //已审核任务
                    if((adapter.data[position] as Element2).alreadyAudit == 0){
                        return@setOnItemChildClickListener
                    }
                    startActivity(
                        Intent(
                            requireActivity(), AdminTaskListActivity::class.java
                        ).putExtra("state", 3).putExtra("taskMasterId", (adapter.data[position] as Element2).id)
                            .putExtra("leftCount", (adapter.data[position] as Element2).pending.toString())
                            .putExtra("centerCount", (adapter.data[position] as Element2).stayAudit.toString())
                            .putExtra("rightCount", (adapter.data[position] as Element2).alreadyAudit.toString())
                    )
                }
            }
        }
        // A tap on a notification row opens the detail in state -1. The cells below use 1 for read
        // and 0 for unread, and a cell with a count of 0 is ignored.
        notifactionAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    requireActivity(), AdminNotifactionListActivity::class.java
                ).putExtra("taskMasterId", notifactionAdapter.data[position].taskMasterId)
                    .putExtra("state", -1)
                    .putExtra("readCount", notifactionAdapter.data[position].readCount.toString())
                    .putExtra("noReadCount", notifactionAdapter.data[position].notReadCount.toString())
            )
        }
        notifactionAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.ll_left -> {
                    //已读
                    if(notifactionAdapter.data[position].readCount == 0){
                        return@setOnItemChildClickListener
                    }
                    startActivity(
                        Intent(
                            requireActivity(), AdminNotifactionListActivity::class.java
                        ).putExtra("taskMasterId", notifactionAdapter.data[position].taskMasterId)
                            .putExtra("state", 1)
                            .putExtra("readCount", notifactionAdapter.data[position].readCount.toString())
                            .putExtra("noReadCount", notifactionAdapter.data[position].notReadCount.toString())
                    )
                }

                R.id.ll_right -> {
                    //未读
                    if(notifactionAdapter.data[position].notReadCount == 0){
                        return@setOnItemChildClickListener
                    }
                    startActivity(
                        Intent(
                            requireActivity(), AdminNotifactionListActivity::class.java
                        ).putExtra("taskMasterId", notifactionAdapter.data[position].taskMasterId)
                            .putExtra("state", 0)
                            .putExtra("readCount", notifactionAdapter.data[position].readCount.toString())
                            .putExtra("noReadCount", notifactionAdapter.data[position].notReadCount.toString())
                    )
                }
            }
        }
    }

    /**
     * Opens the office picker on officeList. A choice updates the filter label and officeId, then
     * refreshes only the visible tab. That refresh goes through onRefresh, so the tab restarts at
     * page 1.
     */
    private fun showOfficeListDialog() {
        OfficeListDialog.start(requireActivity(),officeList,object : OnCheckOfficeListener{
            override fun onCheck(data: Data5) {

                tv_status.text= data.label
                officeId = data.value
                if(checkTag){
                    smartRefreshLayout.autoRefresh()
                }else{
                    smartRefreshLayout2.autoRefresh()
                }

            }

        })
    }

    /**
     * Both layouts' status managers share this callback and the two empty ones that follow; they
     * do nothing.
     */
    override fun onCustomerChildClick(view: View) {

    }

    /**
     * Retry from the error view reloads the visible tab from page 1 through its refresh layout.
     */
    override fun onErrorChildClick(view: View) {
        if(checkTag) {
            smartRefreshLayout.autoRefresh()
        }else{
            smartRefreshLayout2.autoRefresh()
        }
    }

    override fun onEmptyChildClick(view: View) {

    }

}
