/*
 * Tests the stock-count screens (盘点) and the shift screen (排班) under Robolectric against the test
 * server, for the manager, member and monitor logins. Screens are opened through ContentActivity
 * by title, or directly, and lists are laid out so that rows can be read and tapped by position.
 * startRound walks through CreateCheckTaskActivity and hands its result back to the host by hand,
 * because each activity here is built on its own. Several tests open two screens on the same data,
 * to see a change made on one appear on the other after a pull down or a tab tap.
 */
package com.vallavan.rdskj.ui.check

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.AppTest
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.check.act.CheckScanListActivity
import com.vallavan.rdskj.ui.check.act.CreateCheckTaskActivity
import com.vallavan.rdskj.ui.check.act.DateOfCheckActivity
import com.vallavan.rdskj.ui.check.act.DifFormActivity
import com.vallavan.rdskj.ui.check.act.ScanActivity
import com.vallavan.rdskj.ui.check.act.StockActivity
import com.vallavan.rdskj.ui.check.act.WaitCheckTaskActivity
import com.vallavan.rdskj.ui.main.act.ContentActivity
import com.vallavan.rdskj.ui.worktime.adapter.DateAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CheckAndWorkTimeTest : AppTest() {

    /**
     * Returns only once the first load has settled, either with rows in the pending list or with
     * the empty layout visible.
     */
    private fun checkScreen(): Activity {
        val act = Robolectric.buildActivity(ContentActivity::class.java, Intent().putExtra("title", "盘点")).setup().get()
        waitUntil { list(act, R.id.rcl_wait_list).adapter!!.itemCount > 0 || act.findViewById<View>(R.id.rl_empty_layout).visibility == View.VISIBLE }
        return act
    }

    /**
     * measure(0, 0) is UNSPECIFIED in both directions. The layout to 1080 by 10000 then binds a
     * view holder for every position.
     */
    private fun list(root: Activity, id: Int) = root.findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1080, 10000) }
    private fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()
    /**
     * The !! fails the test when that position has no bound row.
     */
    private fun row(root: Activity, listId: Int, pos: Int) = list(root, listId).findViewHolderForAdapterPosition(pos)!!.itemView
    private fun rowText(root: Activity, listId: Int, pos: Int, id: Int) = row(root, listId, pos).findViewById<TextView>(id).text.toString()
    private fun tap(root: Activity, listId: Int, pos: Int, id: Int) = row(root, listId, pos).findViewById<View>(id).performClick()
    private fun card(act: Activity, pos: Int, id: Int) = rowText(act, R.id.rcl_wait_list, pos, id)
    private fun tapCard(act: Activity, pos: Int, id: Int) = tap(act, R.id.rcl_wait_list, pos, id)
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Each call takes the next started intent and removes it from the queue.
     */
    private fun started(act: Activity): Intent = shadowOf(act).nextStartedActivity

    /** Pulls down (or taps the tab) again until the screen shows it: a late answer to the screen's first loads ends a pull-down before it asks (the refresh layout's finishRefresh). */
    private fun pullUntil(pull: () -> Unit, shown: () -> Boolean) = waitUntil { pull(); idle(2000); shown() }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given text exactly, or null if there is none.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Taps the button labelled with the given text, 确定 by default, in the latest dialog, then runs
     * the main looper's pending tasks.
     */
    private fun confirm(text: String = "确定") {
        find(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()
        idle()
    }

    /**
     * Checks the intent's target before building, so a wrong screen fails as a class-name
     * mismatch.
     */
    private fun <T : Activity> open(intent: Intent, cls: Class<T>): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Taps bt_start and goes through the create-check-task screen; the host gets result 4; returns the scan intent. */
    private fun startRound(host: Activity, start: () -> Unit, withMember: Boolean): Intent {
        start()
        // The create request is kept so that the host can later be handed a result for this exact
        // request.
        val request = started(host)
        val create = open(request, CreateCheckTaskActivity::class.java)
        if (withMember) {
            create.findViewById<View>(R.id.tv_select_member).performClick()
            // Waits until the member sheet is showing, then binds its list and picks the first
            // row.
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 10000) }
                .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            sheet.findViewById<View>(R.id.tv_confirm).performClick()
            assertEquals("王店员", text(create, R.id.tv_members))
        }
        create.findViewById<View>(R.id.tv_confirm).performClick()
        // Waits until the create screen finishes, after the server accepts the new round.
        waitUntil { create.isFinishing }
        assertEquals(4, shadowOf(create).resultCode)
        // Delivers result code 4 and its intent to the host by hand. The host answers by starting
        // ScanActivity, which is read back and checked.
        shadowOf(host).receiveResult(request, 4, shadowOf(create).resultIntent)
        return started(host).also { assertEquals(ScanActivity::class.java.name, it.component!!.className) }
    }

    private fun manager() {
        login("manager")
        // The camera permission is granted up front for the scan screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun pendingTasksShowTheirCards() {
        manager()
        val act = checkScreen()
        // The manager's store has three pending tasks; the first card is 未处理 and has 3 goods to
        // count.
        assertEquals(3, list(act, R.id.rcl_wait_list).adapter!!.itemCount)
        assertEquals("日盘：请在今天营业结束前完成盘点", text(act, R.id.tv_remark))
        assertEquals("未处理", card(act, 0, R.id.tv_status))
        assertEquals("开始盘点", card(act, 0, R.id.bt_start))
        assertEquals("3", card(act, 0, R.id.tv_wait_goods_num))
        // another screen starts the count; pulling down shows it here
        val other = checkScreen()
        startRound(other, { tapCard(other, 0, R.id.bt_start) }, withMember = false)
        pullUntil({ act.findViewById<SmartRefreshLayout>(R.id.smart_top).autoRefresh() }) { card(act, 0, R.id.tv_status) == "初盘进行中" }
    }

    @Test
    fun pendingListEmptyOrRefused() {
        // u3's HDID is changed to HD002 before the member logs in; the screen then shows the
        // no-data text.
        server.store.user("u3").HDID = "HD002"
        login("member")
        assertEquals("暂无数据", text(checkScreen(), R.id.tv_empty_layout))
        // User info is cleared first, so the next login replaces the member.
        UserConfig.getSingleton().clearUserInfo()
        login("monitor")
        // A monitor without a store gets the error both as the empty text and as a toast.
        assertEquals("错误:您不属于任何门店", text(checkScreen(), R.id.tv_empty_layout))
        assertEquals("您不属于任何门店", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyByStatus() {
        manager()
        val act = checkScreen()
        // qmuiLinear2 opens the history; its first tab has one 未提交 row, with no bottom buttons.
        act.findViewById<View>(R.id.qmuiLinear2).performClick()
        waitUntil { list(act, R.id.recyclerView).adapter!!.itemCount == 1 }
        assertEquals("未提交", rowText(act, R.id.recyclerView, 0, R.id.tv_status))
        assertEquals(View.GONE, row(act, R.id.recyclerView, 0).findViewById<View>(R.id.ll_buttom_button).visibility)
        // Tab 2 holds the finished round. The tab is selected again until its row shows 已完成.
        pullUntil({ act.findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select() }) { rowText(act, R.id.recyclerView, 0, R.id.tv_status) == "已完成" }
        assertEquals("李店长", rowText(act, R.id.recyclerView, 0, R.id.tv_manager))
        assertEquals("王店员", rowText(act, R.id.recyclerView, 0, R.id.tv_member))
        // a load-more that fails ends its spinner
        val refresh = act.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // Port 1 on loopback refuses the connection, so the load-more fails with the 网络连接失败 toast.
        // After 2 s the layout must be back to RefreshState.None. The property is not restored
        // here.
        System.setProperty("rdskj.server", "http://127.0.0.1:1/")
        refresh.autoLoadMore()
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络连接失败" }
        idle(2000)
        assertEquals(RefreshState.None, refresh.state)
    }

    @Test
    fun startScanAndGoOnScanning() {
        manager()
        val act = checkScreen()
        val scanIntent = startRound(act, { tapCard(act, 0, R.id.bt_start) }, withMember = true)
        val scan = open(scanIntent, ScanActivity::class.java)
        scan.findViewById<EditText>(R.id.et_code).setText("6901001")
        scan.findViewById<EditText>(R.id.et_number).setText("5")
        scan.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { text(scan, R.id.tv_result).isNotEmpty() }
        // Code 6901001 with quantity 5 is recorded, and the product's name is echoed.
        assertEquals("已录入：飞天茅台 53度  数量：5", text(scan, R.id.tv_result))
        // The number field still holds 5; only the code changes, to one outside this task.
        scan.findViewById<EditText>(R.id.et_code).setText("123")
        scan.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "该商品不在本次盘点任务中" }
        // The host screen's card follows the round to 初盘进行中 and shows the picked member.
        waitUntil { card(act, 0, R.id.tv_status) == "初盘进行中" }
        assertEquals("王店员", card(act, 0, R.id.tv_member))
        tapCard(act, 0, R.id.ll_content)
        // Tapping the card body opens scanning again for the same batch.
        assertEquals(scanIntent.getStringExtra("batchId"), started(act).getStringExtra("batchId"))
        // what is left and what was scanned, from the card
        tapCard(act, 0, R.id.bt_wait_task)
        val wait = open(started(act), WaitCheckTaskActivity::class.java)
        // One of the 3 goods is scanned, so 2 are left.
        waitUntil { text(wait, R.id.tv_head_info) == "待盘商品：2" }
        assertEquals(2, list(wait, R.id.recyclerView).adapter!!.itemCount)
        tapCard(act, 0, R.id.bt_checked)
        val scanned = open(started(act), CheckScanListActivity::class.java)
        waitUntil { list(scanned, R.id.recyclerView).adapter!!.itemCount == 1 }
    }

    @Test
    fun endMyCountThenTheTaskWithAReason() {
        manager()
        val act = checkScreen()
        startRound(act, { tapCard(act, 0, R.id.bt_start) }, withMember = false)
        endCount(act)
        // Ending the manager's own count moves the card to 初盘结束 and relabels bt_stop as 结束任务.
        assertEquals("初盘结束", card(act, 0, R.id.tv_status))
        assertEquals("结束盘点成功", ShadowToast.getTextOfLatestToast())
        assertEquals("结束任务", card(act, 0, R.id.bt_stop))
        tapCard(act, 0, R.id.bt_stop)
        // The first confirm opens the reason dialog; confirming it empty only gives a toast.
        confirm()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请输入差异原因", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_content).setText("破损一瓶")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // the ended task goes after the open ones
        waitUntil { card(act, 2, R.id.tv_status) == "已完成" }
        assertEquals("结束任务成功", ShadowToast.getTextOfLatestToast())
        // the difference form of the ended round: every good counted 0 against its stock
        tapCard(act, 2, R.id.bt_dif_form)
        val dif = open(started(act), DifFormActivity::class.java)
        waitUntil { list(dif, R.id.recyclerView).adapter!!.itemCount == 3 }
        // The first good's difference is -12.
        assertEquals("差异：-12", rowText(dif, R.id.recyclerView, 0, R.id.tv_dif_num))
    }

    private fun endCount(act: Activity) {
        // bt_stop appears only once the card has followed the round, so the tap waits for it.
        waitUntil { row(act, R.id.rcl_wait_list, 0).findViewById<View>(R.id.bt_stop).visibility == View.VISIBLE }
        tapCard(act, 0, R.id.bt_stop)
        confirm()
        // endsWith matches the end label of any round, for example 初盘结束.
        waitUntil { card(act, 0, R.id.tv_status).endsWith("盘结束") }
    }

    private fun refusedRecount(act: Activity, toast: String) {
        tapCard(act, 0, R.id.bt_start)
        val create = open(started(act), CreateCheckTaskActivity::class.java)
        // Confirms the create screen without picking a member and waits for the refusal toast.
        create.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun recountRefusedWhileAnotherRoundRunsOrAfterTheTaskEnded() {
        manager()
        val act = checkScreen()
        startRound(act, { tapCard(act, 0, R.id.bt_start) }, withMember = false)
        endCount(act)
        // a second screen starts the re-count; the first still shows "开始复盘"
        val other = checkScreen()
        startRound(other, { tapCard(other, 0, R.id.bt_start) }, withMember = false)
        // Refused while the second screen's round is still open.
        refusedRecount(act, "有其他人未结束该次盘点,不能进行下一步")
        endCount(other)
        tapCard(other, 0, R.id.bt_stop)
        confirm()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_content).setText("少一瓶")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { card(other, 2, R.id.tv_status) == "已完成" }
        // Refused once the other screen has ended the whole task.
        refusedRecount(act, "主盘人已结束该次任务,不能继续操作")
    }

    @Test
    fun historyRowOpensScannedDifferenceAndStock() {
        manager()
        val act = checkScreen()
        act.findViewById<View>(R.id.qmuiLinear2).performClick()
        waitUntil { list(act, R.id.recyclerView).adapter!!.itemCount == 1 }
        pullUntil({ act.findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select() }) { rowText(act, R.id.recyclerView, 0, R.id.tv_status) == "已完成" }
        tap(act, R.id.recyclerView, 0, R.id.bt_checked)
        val scanned = open(started(act), CheckScanListActivity::class.java)
        // The finished round has 2 scanned goods, one difference row (-1) and 2 stock rows; the
        // first has 12 on the books.
        waitUntil { list(scanned, R.id.recyclerView).adapter!!.itemCount == 2 }
        tap(act, R.id.recyclerView, 0, R.id.bt_dif_form)
        val dif = open(started(act), DifFormActivity::class.java)
        waitUntil { list(dif, R.id.recyclerView).adapter!!.itemCount == 1 }
        assertEquals("差异：-1", rowText(dif, R.id.recyclerView, 0, R.id.tv_dif_num))
        tap(act, R.id.recyclerView, 0, R.id.bt_stock_num)
        val stock = open(started(act), StockActivity::class.java)
        waitUntil { list(stock, R.id.recyclerView).adapter!!.itemCount == 2 }
        assertEquals("账面：12", rowText(stock, R.id.recyclerView, 0, R.id.tv_stock_num))
    }

    @Test
    fun weeklyCheckCardAndItsHistory() {
        manager()
        // Opened directly with taskType 1, the screen is the weekly count (周盘), with 2 goods
        // pending.
        val act = Robolectric.buildActivity(DateOfCheckActivity::class.java, Intent().putExtra("taskType", 1)).setup().get()
        assertEquals("周盘", text(act, R.id.headTitleTv))
        waitUntil { text(act, R.id.tv_status) == "未处理" }
        assertEquals("2", text(act, R.id.tv_wait_goods_num))
        act.findViewById<View>(R.id.qmuiLinear2).performClick()
        act.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        // Uses findViewById with a nullable type, since the history list may not exist until the
        // tab is shown.
        waitUntil { act.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.itemCount == 1 }
        assertEquals("迟交", rowText(act, R.id.recyclerView, 0, R.id.tv_status))
        // Starts from the screen's own bt_start instead of a list card.
        val scan = startRound(act, { act.findViewById<View>(R.id.bt_start).performClick() }, withMember = false)
        waitUntil { text(act, R.id.tv_status) == "初盘进行中" }
        act.findViewById<View>(R.id.ll_content).performClick()
        assertEquals(scan.getStringExtra("batchId"), started(act).getStringExtra("batchId"))
    }

    // 排班

    private fun workTime(): Activity {
        val act = Robolectric.buildActivity(ContentActivity::class.java, Intent().putExtra("title", "排班")).setup().get()
        // Settles on either shift rows (the manager's view) or a non-empty status hint (the
        // member's view).
        waitUntil { list(act, R.id.recyclerView).adapter!!.itemCount > 0 || text(act, R.id.iv_work_status_hint).isNotEmpty() }
        return act
    }

    /** Days run from three days ago (0) to a week ahead; today is 3. */
    private fun day(act: Activity, index: Int, done: () -> Boolean) {
        // Taps the date row, then waits for the day's content to load.
        row(act, R.id.rv_date, index).performClick()
        waitUntil(done)
    }

    /**
     * Passes minuteStep straight to updateTime as the minute. In the test below, 9 and 3 give an
     * end time shown as 9:30.
     */
    private fun pickTime(act: Activity, row: Int, id: Int, hour: Int, minuteStep: Int) {
        tap(act, R.id.recyclerView, row, id)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(hour, minuteStep)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    private fun confirmShift(act: Activity, row: Int, toast: String) {
        // Taps the row's confirm and waits for the toast that names the result.
        tap(act, R.id.recyclerView, row, R.id.tv_confirm)
        waitUntil { ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun managerSchedulesAFutureShiftAndRemarksToday() {
        manager()
        val act = workTime()
        // 11 days: three days back, today and seven days ahead; index 3, today, starts selected.
        assertEquals(11, list(act, R.id.rv_date).adapter!!.itemCount)
        assertEquals(true, (list(act, R.id.rv_date).adapter as DateAdapter).data[3].selected)
        assertEquals("9:00:00-18:00:00", rowText(act, R.id.recyclerView, 0, R.id.tv_work_time))
        assertEquals("早到开店", rowText(act, R.id.recyclerView, 1, R.id.tv_remark))
        // Today has no red point, while tomorrow (index 4) has one until its shift is set.
        assertEquals(View.GONE, row(act, R.id.rv_date, 3).findViewById<View>(R.id.view_red_point).visibility)
        assertEquals(View.VISIBLE, row(act, R.id.rv_date, 4).findViewById<View>(R.id.view_red_point).visibility)
        day(act, 4) { rowText(act, R.id.recyclerView, 0, R.id.tv_work_time) == "未排班" }
        assertEquals("休息", rowText(act, R.id.recyclerView, 1, R.id.tv_work_time))
        assertEquals("排班", rowText(act, R.id.recyclerView, 0, R.id.tv_work_edit))
        tap(act, R.id.recyclerView, 0, R.id.tv_work_edit)
        // Confirming with no start time, then with no end time, each gives its own toast.
        confirmShift(act, 0, "请选择上班时间")
        pickTime(act, 0, R.id.tv_start_time, 18, 0)
        confirmShift(act, 0, "请选择下班时间")
        pickTime(act, 0, R.id.tv_end_time, 9, 3)
        // An end time of 9:30 is before the 18:00 start and is refused. Moving the start to 8:00
        // makes the same end time valid.
        confirmShift(act, 0, "下班时间必须晚于上班时间,请重新选择")
        pickTime(act, 0, R.id.tv_start_time, 8, 0)
        confirmShift(act, 0, "修改成功")
        // Lets the success toast's follow-up run before the row is read.
        idle(2000)
        waitUntil { rowText(act, R.id.recyclerView, 0, R.id.tv_work_time) == "8:00:00-9:30:00" }
        assertEquals(View.GONE, row(act, R.id.rv_date, 4).findViewById<View>(R.id.view_red_point).visibility)
        day(act, 3) { rowText(act, R.id.recyclerView, 1, R.id.tv_work_edit) == "备注" }
        tap(act, R.id.recyclerView, 1, R.id.tv_work_edit)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // An empty remark is refused with a toast, and the dialog stays up for the retry.
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_content).setText("带钥匙")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { rowText(act, R.id.recyclerView, 1, R.id.tv_remark) == "带钥匙" }
    }

    @Test
    fun memberSeesHisShiftsAndTheManagersChange() {
        manager()
        val manager = workTime()
        day(manager, 5) { rowText(manager, R.id.recyclerView, 1, R.id.tv_work_time) == "未排班" }
        tap(manager, R.id.recyclerView, 1, R.id.tv_work_edit)
        // The manager marks row 1 on day 5 as a rest day.
        tap(manager, R.id.recyclerView, 1, R.id.radio_rest)
        confirmShift(manager, 1, "修改成功")
        // The info is cleared so the member login replaces the manager.
        UserConfig.getSingleton().clearUserInfo()
        login("member")
        val act = workTime()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.ll_shop_member).visibility)
        // The member sees only their own day: the shift hours and the remark in a status hint, not
        // a list.
        assertEquals("工作时间：10:00:00-19:00:00\n\n请准时上班打卡", text(act, R.id.iv_work_status_hint))
        assertEquals("备注：早到开店", text(act, R.id.tv_work_status_remark))
        day(act, 5) { text(act, R.id.iv_work_status_hint) == "今日休息 祝您生活愉快！" }
        // Day 6 has no shift set.
        day(act, 6) { text(act, R.id.iv_work_status_hint) == "店长未设置排班信息" }
    }
}
