/*
 * Runs a scheduling screen with a horizontal strip of dates on top and, depending on the user's
 * role, either an editable list of staff shifts (shop manager) or a single status card (shop
 * member). initView wires the two adapters, shows the area for the role, then getData loads the
 * dates. The date callback picks today's entry and stores its calendarId, date and day of week,
 * then fetches that calendar's work times. Tapping a date, pulling to refresh, or a successful
 * edit runs the role's fetch again with the stored calendarId. Row clicks check the entered times
 * locally before sending edits through the view model.
 */
package com.vallavan.rdskj.ui.worktime.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseFragment
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.worktime.adapter.DateAdapter
import com.vallavan.rdskj.ui.worktime.adapter.WorkTimeAdapter
import com.vallavan.rdskj.ui.worktime.dialog.CustomTimePickerDialog
import com.vallavan.rdskj.ui.worktime.dialog.InfoEditDialog
import com.vallavan.rdskj.ui.worktime.entity.WorkDataBean
import com.vallavan.rdskj.ui.worktime.entity.WorkEditBean
import com.vallavan.rdskj.ui.worktime.entity.WorkRemarkEditBean
import com.vallavan.rdskj.ui.worktime.entity.WorkTimeBean
import com.vallavan.rdskj.ui.worktime.entity.WorkTimeEntity
import com.vallavan.rdskj.ui.worktime.viewmodel.WorkTimeViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_work_time.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WorkTimeFragment : NewBaseFragment<WorkTimeViewModel>(), OnStatusChildClickListener {
    /**
     * Holds the date strip items; their selected flag is set here, and getWorkTimeList writes
     * allSet on the item at currentDatePostion.
     */
    var dateAdapter = DateAdapter()
    private val adapter: WorkTimeAdapter = WorkTimeAdapter()

    private var statusLayoutManager: StatusLayoutManager? = null

    private var page = 1
    /**
     * Selected date's calendar id, sent in every WorkTimeBean; it stays 0 until a date equal to
     * today is found or the user taps a date.
     */
    private var calendarId = 0
    /**
     * Index of the selected date in dateAdapter; getWorkTimeList marks that item, so it must
     * change together with calendarId.
     */
    var currentDatePostion = 0
    var workDateListPosition=0

    companion object {
        private const val TAG = "WorkTimeFragment"

        fun getInstance(): WorkTimeFragment {
            val fragment = WorkTimeFragment()
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_work_time
    }

    /**
     * Order matters: statusLayoutManager must exist before getData, because fetch callbacks call
     * it, and listeners are set before the first load. If the user is neither manager nor member,
     * the layout's default visibility stays and getData loads nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Only pull-to-refresh is enabled; each fetch returns the whole list for one calendarId.
        smartRefreshLayout.setEnableLoadMore(false)
        headTitleTv.setText("排班平台")
        // Wraps recyclerView with success and empty states; this fragment takes the child clicks,
        // whose three callbacks are empty.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(
            recyclerView,
            requireActivity(),
            this
        )
        rv_date.setLayoutManager(LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false))
        rv_date.setAdapter(dateAdapter)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(adapter)
        setListener()
        if (UserConfig.getSingleton()?.isShopManager() == true) {
            smartRefreshLayout.visibility = View.VISIBLE
            ll_shop_member.visibility = View.GONE
        } else if (UserConfig.getSingleton()?.isShopMember() == true) {
            smartRefreshLayout.visibility = View.GONE
            ll_shop_member.visibility = View.VISIBLE

        }
        getData()
    }

    private fun setListener() {
        headBackLL.setOnClickListener {
            requireActivity().finish()
        }
        // Both callbacks run the role's fetch again for the current calendarId.
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                if (UserConfig.getSingleton()
                        ?.isShopManager() == true
                ) {
                    getWorkTimeList()

                } else if (UserConfig.getSingleton()
                        ?.isShopMember() == true
                ) {
                    getWorkTimeListForShopMember()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

                if (UserConfig.getSingleton()
                        ?.isShopManager() == true
                ) {
                    getWorkTimeList()

                } else if (UserConfig.getSingleton()
                        ?.isShopMember() == true
                ) {
                    getWorkTimeListForShopMember()
                }
            }

        })
        // Clears every selected flag except the tapped one. It updates calendarId and the
        // adapter's date and day before fetching, so the request and the today check in
        // tv_work_edit both use the new date. The whole strip is redrawn because two items change
        // selection.
        dateAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in dateAdapter.data.indices) {
                dateAdapter.data[i].selected = i == position
            }
            calendarId = dateAdapter.data[position].calendarId
            dateAdapter.notifyDataSetChanged()
            this.adapter.dayofWeek = dateAdapter.data[position].dayOfWeek
            this.adapter.date = dateAdapter.data[position].date
            currentDatePostion = position
            if (UserConfig.getSingleton()
                    ?.isShopManager() == true
            ) {
                getWorkTimeList()

            } else if (UserConfig.getSingleton()
                    ?.isShopMember() == true
            ) {
                getWorkTimeListForShopMember()
            }
        }

        // Child clicks inside a shift row; edits stay in the row's data until tv_confirm sends
        // them.
        this.adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_confirm -> {
                    val startTime = this.adapter.data[position].beginTime
                    // workStatus true means a working day; rest rows skip the two missing-time
                    // checks.
                    val workStatus = (this.adapter.getItem(position) as WorkTimeEntity).getWorkStatus()
                    val endTime = this.adapter.data[position].endTime
                    if (startTime.isNullOrEmpty() && workStatus) {
                        ToastUtils.showShort(getActivity(), "请选择上班时间")
                        return@setOnItemChildClickListener
                    } else if (endTime.isNullOrEmpty() && workStatus) {
                        ToastUtils.showShort(getActivity(), "请选择下班时间")
                        return@setOnItemChildClickListener
                    } else if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                        // Compares times as integers after removing colons. For example, "9:00:00"
                        // becomes 90000 and "18:30:00" becomes 183000, so the check passes. An
                        // equal or earlier end time is rejected.
                        if (Integer.parseInt(startTime.replace(":", "").trim().toString()) >= Integer.parseInt(
                                endTime.replace(
                                    ":", ""
                                ).trim().toString()
                            )
                        ) {
                            ToastUtils.showShort(getActivity(), "下班时间必须晚于上班时间,请重新选择")
                            return@setOnItemChildClickListener
                        }
                    }
                    // Sends the row's current values; workEdit maps workStatus to "1" or "2".
                    workEdit(
                        this.adapter.data[position].beginTime,
                        this.adapter.data[position].endTime,
                        this.adapter.data[position].userId,
                        this.adapter.data[position].logId,
                        this.adapter.data[position].workStatus,
                        position
                    )
                }
                // Changes only the local flag and redraws the row; nothing is saved until
                // tv_confirm.
                R.id.radio_rest -> {
                    this.adapter.data[position].workStatus = false
                    this.adapter.notifyItemChanged(position)
                }
                R.id.radio_work -> {
                    this.adapter.data[position].workStatus = true
                    this.adapter.notifyItemChanged(position)
                }
                // Puts expand back to true, the value each row gets after a fetch; edited times
                // stay in the row's data.
                R.id.tv_cancel -> {
                    this.adapter.data[position].expand=true
                    this.adapter.notifyItemChanged(position)
                }
                // Type 1 writes beginTime and type 2 writes endTime in the picker callback.
                R.id.tv_start_time -> {
                    showTimePickerDialog(1, position)
                }
                R.id.tv_end_time -> {
                    showTimePickerDialog(2, position)
                }
                // Parses the selected date and today through "yyyy-MM-dd", so both are midnight
                // times in the default time zone. On today's date the tap opens the remark dialog;
                // on any other date it toggles expand.
                R.id.tv_work_edit -> {
                    val dateMillis = SimpleDateFormat("yyyy-MM-dd").parse(this.adapter.date.toString())!!.getTime()
                    val todayMillis =
                        SimpleDateFormat("yyyy-MM-dd").parse(SimpleDateFormat("yyyy-MM-dd").format(Date()))!!.getTime()
                    if (dateMillis == todayMillis) {
                        workDateListPosition=position
                        showRemarkEditDialog(
                            this.adapter.data[position].userId,
                            this.adapter.data[position].logId,
                            position
                        )
                    } else {
                        this.adapter.data[position].expand=!this.adapter.data[position].expand
                        this.adapter.notifyItemChanged(position)
                        // Expanding the last row can push its content below the screen, so the
                        // list scrolls to it.
                        if (position == this.adapter.getItemCount() - 1) {
                            recyclerView.smoothScrollToPosition(position)  // 滚动到指定位置
                        }
                    }
                }
            }
        }
    }

    /**
     * Each role has its own date endpoint; a user with neither role gets no data.
     */
    private fun getData() {
        if (UserConfig.getSingleton()?.isShopManager() == true) {
            getDateList()
        } else if (UserConfig.getSingleton()?.isShopMember() == true) {
            getDataListForShopMember()
        }
    }

    /**
     * Manager path. After the dates arrive, getWorkTimeList runs even if the list is empty or no
     * date matches today.
     */
    private fun getDateList() {
        viewModel.getDateList(WorkDataBean()).observe(this) { result ->
            if (result.isSuccess) {
                dateAdapter.setNewData(result.data)

                // Today is matched by comparing the formatted "yyyy-MM-dd" string with each item's
                // date. If nothing matches, no item is selected and calendarId keeps its earlier
                // value.
                if (null!=result.data && result.data!!.isNotEmpty()) {
                    //获取当前日期，默认选中当前日期
                    val now = SimpleDateFormat("yyyy-MM-dd").format(Date())
                    result.data?.forEachIndexed { index, dateBean ->
                        if (now == dateBean.date) {
                            result.data!![index].selected = true
                            calendarId = result.data!![index].calendarId
                            adapter.dayofWeek = result.data!![index].dayOfWeek
                            adapter.date = result.data!![index].date
                            currentDatePostion = index
                            rv_date.scrollToPosition(currentDatePostion)
                        }
                    }
                }
                getWorkTimeList()

            } else {
                result.msg?.let { ToastUtils.showShort(activity, it) }
            }
        }
    }

    /**
     * Member version of getDateList. It sends no request bean and ends in
     * getWorkTimeListForShopMember instead.
     */
    private fun getDataListForShopMember() {
        viewModel.getDataListForShopMember().observe(this) { result ->
            if (result.isSuccess) {
                dateAdapter.setNewData(result.data)

                if (null!=result.data && result.data!!.isNotEmpty()) {
                    //获取当前日期，默认选中当前日期
                    val now = SimpleDateFormat("yyyy-MM-dd").format(Date())
                    result.data?.forEachIndexed { index, dateBean ->
                        if (now == dateBean.date) {
                            result.data!![index].selected = true
                            calendarId = result.data!![index].calendarId
                            adapter.dayofWeek = result.data!![index].dayOfWeek
                            adapter.date = result.data!![index].date
                            currentDatePostion = index
                            rv_date.scrollToPosition(currentDatePostion)
                        }
                    }
                }
                getWorkTimeListForShopMember()

            } else {
                result.msg?.let { ToastUtils.showShort(activity, it) }
            }
        }
    }

    /**
     * 获取考勤记录
     */
    fun getWorkTimeList() {
        // userId()!! throws if UserConfig has no singleton or no user id.
        viewModel.getWorkTimeList(
            WorkTimeBean(
                UserConfig.getSingleton()?.userId()!!,
                calendarId
            )
        )
            .observe(this) { result ->
                smartRefreshLayout.finishRefresh()
                // Empty or missing data shows the empty layout before isSuccess is checked, so a
                // failed call with no data shows no toast.
                if (null!=result.data && result.data?.isNotEmpty() == true) {
                    if (result.isSuccess) {
                        result.data?.forEach { data ->
                            data.workStatus = data.logType != "2"
                            data.expand = true
                        }
                        // If no row still has logType "0", the selected date item gets allSet=1.
                        // For example, types ["1","2"] set the flag, while ["1","0"] leave it
                        // unchanged. This code never sets it back.
                        if (!judgeRedPoint(result.data)){
                            // Relies on currentDatePostion being a valid index in dateAdapter;
                            // otherwise getItem returns null and !! throws.
                            val dateBean=dateAdapter.getItem(currentDatePostion)!!
                            dateBean.allSet=1
                            dateAdapter.notifyItemChanged(currentDatePostion)
                        }
                        statusLayoutManager?.showSuccessLayout()
                        adapter.setNewData(result.data)
                    } else {
                        result.msg?.let { ToastUtils.showShort(activity, it) }
                    }
                } else {
                    statusLayoutManager?.showEmptyLayout()
                }
            }
    }

    /**
     * Returns true at the first entry whose logType is "0", and false for an empty list.
     */
    private fun judgeRedPoint(data: MutableList<WorkTimeEntity>): Boolean {
        data.forEach { workTimEntity ->
            if ("0" == workTimEntity.logType) {
                return true
            }
        }
        return false
    }

    /**
     * 获取考勤记录
     */
    fun getWorkTimeListForShopMember() {
        // A member gets one entry for the date: logType "1" shows the work image and hours, "2"
        // shows rest, and "0" shows not scheduled. Any other value leaves the views as they were.
        viewModel.getWorkTimeListForShopMember(
            WorkTimeBean(
                UserConfig.getSingleton()?.userId()!!,
                calendarId
            )
        ).observe(this) { result ->
            smartRefreshLayout.finishRefresh()
            if (result.isSuccess) {
                val shopMemberWorkTimeEntity = result.data
                if ("1" == shopMemberWorkTimeEntity?.getLogType()) {
                    iv_work_status.setImageResource(R.mipmap.image_work_status_work)
                    iv_work_status_hint.text =
                        "工作时间：${shopMemberWorkTimeEntity.getBeginTime()}-${shopMemberWorkTimeEntity.getEndTime()}\n\n请准时上班打卡"

                    // Clearing the remark when it is blank stops an earlier date's remark from
                    // staying on screen.
                    if (!shopMemberWorkTimeEntity.getRemark()
                            .isNullOrEmpty()
                    ) {
                        tv_work_status_remark.text = "备注：" + shopMemberWorkTimeEntity.getRemark()
                    } else {
                        tv_work_status_remark.text = ""
                    }

                } else if ("2" == shopMemberWorkTimeEntity?.getLogType()) {
                    iv_work_status.setImageResource(R.mipmap.image_work_status_rest)
                    iv_work_status_hint.text =
                        "今日休息 祝您生活愉快！"
                    if (!shopMemberWorkTimeEntity.getRemark()
                            .isNullOrEmpty()
                    ) {
                        tv_work_status_remark.text = "备注：" + shopMemberWorkTimeEntity.getRemark()
                    } else {
                        tv_work_status_remark.text = ""
                    }
                } else if ("0" == shopMemberWorkTimeEntity?.getLogType()) {
                    // For "0" the remark is cleared and the hint says no schedule has been set.
                    statusLayoutManager?.showEmptyLayout()
                    iv_work_status.setImageResource(R.mipmap.nosetwork)
                    tv_work_status_remark.text = ""
                    iv_work_status_hint.text =
                        "店长未设置排班信息"
                }
            } else {
                result.msg?.let { ToastUtils.showShort(activity, it) }
            }
            // Refresh and load-more are both finished whether the call succeeded or not, so the
            // header stops spinning.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()

        }
    }

    /**
     * Opens a 24-hour picker at the current time. The chosen time is written into the row's begin
     * or end time and the row is redrawn.
     */
    private fun showTimePickerDialog(type: Int, position: Int) {
        val calendar = Calendar.getInstance()
        var mHour = calendar[Calendar.HOUR_OF_DAY]
        var mMinute = calendar[Calendar.MINUTE]
        val timePickerDialog = CustomTimePickerDialog(
            requireActivity(),
            AlertDialog.THEME_HOLO_LIGHT,
            { view, hourOfDay, minute ->
                mHour = hourOfDay
                mMinute = minute
                // Builds "H:m" and pads it to seconds. For example, 9 and 0 give "9:0", which ends
                // in ":0" and becomes "9:00:00". 9 and 30 give "9:30:00". This is the format the
                // tv_confirm check strips colons from.
                var time = "$hourOfDay:$minute"
                time = if (time.endsWith(":0")) {
                    "$time" + "0:00"
                } else {
                    "$time:00"
                }
                if (type == 1) {
                    adapter.data[position].beginTime = time
                    adapter.notifyItemChanged(position)
                } else if (type == 2) {
                    adapter.data[position].endTime = time
                    adapter.notifyItemChanged(position)
                }
            },
            mHour,
            mMinute,
            true,
            10,
            arrayOf("00", "10", "20", "30", "40", "50")
        )

        timePickerDialog.show()
    }

    /**
     * 备注编辑
     */
    private fun showRemarkEditDialog(userId: String, logId: Int, position: Int) {
        // The dialog's callback gets the entered text, which becomes the remark for this row's
        // logId.
        InfoEditDialog.start(requireActivity(), "备注", "请输入备注") { infoContent ->
            workRemarkEdit(userId, infoContent, logId, position)
        }
    }

    /**
     * 考勤编辑
     */
    private fun workEdit(
        beginTime: String?,
        endTime: String?,
        userId: String,
        logId: Int,
        status: Boolean,
        position: Int
    ) {
        // status true is sent as "1" and false as "2", the same codes getWorkTimeList reads from
        // logType. On success, autoRefresh fires onRefresh, which loads the list again for the
        // current calendarId.
        viewModel.workEdit(
            WorkEditBean(
                UserConfig.getSingleton()?.userId()!!,
                beginTime,
                endTime,
                logId,
                if (status) "1" else "2"
            )
        ).observe(this) { result ->
            if (result.isSuccess) {
                ToastUtils.showShort(requireActivity(), "修改成功")
                smartRefreshLayout.autoRefresh()
            } else {
                result.msg?.let { ToastUtils.showShort(requireActivity(), it) }
            }
        }
    }

    /**
     * 备注
     */
    private fun workRemarkEdit(userId: String, remark: String, logId: Int, position: Int) {
        // Only logId and remark are sent. On success the manager list is fetched again, which
        // rebuilds workStatus and expand from the server.
        viewModel.workRemarkEdit(
            WorkRemarkEditBean(
                logId = logId,
                remark = remark
            )
        ).observe(this) { result ->
            if (result.isSuccess) {
                getWorkTimeList()
            } else {
                result.msg?.let { ToastUtils.showShort(requireActivity(), it) }
            }
        }
    }

    /**
     * Required by OnStatusChildClickListener; clicks on the status views do nothing here.
     */
    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }
}
