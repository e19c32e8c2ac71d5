/*
 * Drives the admin screens under Robolectric against the test server and checks what they show and
 * which activity each tap starts. The helpers lay out a RecyclerView so that all of its rows are
 * bound. They read each row as its visible texts joined by spaces. They also turn the main looper
 * until a condition holds, because server answers arrive asynchronously. Tests may seed extra
 * tasks through TaskBoard, or post straight to the server, before opening a screen. They then
 * follow a path: the overview fragment, then a per-state user list activity, then a per-user
 * detail or report screen.
 */
package com.vallavan.rdskj.ui.admin

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.TaskBoard
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vallavan.rdskj.AppTest
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.utils.loadFileUtil
import com.vallavan.rdskj.ui.administrator.AdministratorActivity
import com.vallavan.rdskj.ui.main.act.ContentActivity
import com.vallavan.rdskj.ui.new_admin_task.act.AdminNotifactionListActivity
import com.vallavan.rdskj.ui.new_admin_task.act.AdminTaskDetailActivity
import com.vallavan.rdskj.ui.new_admin_task.act.AdminTaskListActivity
import com.vallavan.rdskj.ui.new_admin_task.fragment.AdminMainTaskFragment
import com.vallavan.rdskj.ui.new_admin_task.viewmodel.AdminTaskViewModel
import com.vallavan.rdskj.ui.new_shop_task.act.NightCloseShowActivity
import com.vallavan.rdskj.ui.new_shop_task.act.TaskDetailActivity
import com.vallavan.rdskj.ui.night_shop_close.NightShopCloseListActivity
import com.vallavan.rdskj.ui.night_shop_close.adapter.NightShopCloseAdapter
import com.vallavan.rdskj.ui.new_shop_task.adapter.AccessoryAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AdminTest : AppTest() {

    /**
     * Checks the condition before each round, so a condition that already holds returns at once.
     * Each round advances 100 ms of main-looper time and sleeps 20 ms of real time, which gives
     * answers from other threads a chance to arrive. After 10 s of wall-clock time it fails with
     * "timed out".
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Measures the list at exactly 1080 px wide with unbounded height, then lays it out 10000 px
     * tall so that every adapter position gets a bound view holder. The !! throws when position i
     * has no holder, for example index -1 passed in from rowOf.
     */
    private fun row(rv: RecyclerView, i: Int): View = rv.apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, 10000)
    }.findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Returns one string per adapter item, so the assertions can match whole rows such as "总部 巡检0
     * …" with startsWith or contains.
     */
    private fun texts(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { visibleTexts(row(rv, it)).joinToString(" ") }
    /**
     * Picks the first row whose joined text contains the given text. If no row matches,
     * indexOfFirst gives -1 and row() throws.
     */
    private fun rowOf(rv: RecyclerView, text: String) = row(rv, texts(rv).indexOfFirst { it.contains(text) })
    private fun rv(v: View, id: Int) = v.findViewById<RecyclerView>(id)
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each start is read once
     * and a later call gets the next one or null. The assertNull checks below rely on this.
     */
    private fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views and first loads are running when this returns.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The department overview, hosted by ContentActivity("任务") for the admin. */
    private fun overview(): Fragment {
        // Logs in before the activity is built, so the screen starts as the admin.
        login("admin")
        // A ContentActivity titled "任务" must host an AdminMainTaskFragment in fl_content; the
        // assertion below fails for any other fragment.
        val f = start(ContentActivity::class.java, Intent().putExtra("title", "任务")).supportFragmentManager.findFragmentById(R.id.fl_content)!!
        assertTrue(f is AdminMainTaskFragment)
        return f
    }

    /** The user list an AdminTaskListActivity / AdminNotifactionListActivity shows in its current tab. */
    private fun users(a: AppCompatActivity): RecyclerView {
        // Idles first so that a fragment swap queued by a tab tap has committed before fl_content
        // is read. The fragment's root view is itself the list.
        shadowOf(Looper.getMainLooper()).idle()
        return a.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView() as RecyclerView
    }

    /** Expands the office row and taps the user; answers the screen the tap started. */
    private fun openUser(a: Activity, list: RecyclerView, office: String, user: String): Intent {
        // The first click expands the office row. The row is then looked up again, and rowOf lays
        // out its nested list so the user's row can be found and tapped.
        rowOf(list, office).performClick()
        rowOf(rv(rowOf(list, office), R.id.recyclerview), user).performClick()
        // The !! fails the test when tapping the user started nothing.
        return started(a)!!
    }

    /** Lets the refresh layout finish its load-more before the next pull. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** More tasks (1) or notices (0) issued early today by a department with a two-letter name. */
    private fun issue(n: Int, type: Int) = TaskBoard.of(server).let { b ->
        synchronized(b) {
            repeat(n) { i -> b.masters.add(TaskBoard.Master().apply { id = 700 + i; taskType = type; title = "巡检$i"; createTime = TaskBoard.now().take(10) + " 00:00:00"; officeHDID = "OF300"; officeName = "总部" }) }
        }
    }

    /**
     * Posts JSON with a userId header straight to the test server, outside the app. The response
     * is closed without its status being checked.
     */
    private fun post(path: String, userId: String, json: String) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path)
        .header("userId", userId).post(json.toRequestBody("application/json".toMediaType())).build()).execute().close()

    /**
     * Taps the start-date field, then moves the latest DatePickerDialog to daysAgo days before
     * today and confirms it. Calendar.MONTH is zero-based, which is the form updateDate takes.
     */
    private fun pickStart(f: Fragment, daysAgo: Int) {
        f.requireView().findViewById<View>(R.id.tv_date_start).performClick()
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
    }

    private fun pickOffice(f: Fragment, office: String) {
        // Taps the filter again on each round until the latest dialog is a BottomSheetDialog, so a
        // tap that opened nothing is retried.
        until { f.requireView().findViewById<View>(R.id.ll_fliter).performClick(); ShadowDialog.getLatestDialog() is BottomSheetDialog }
        // Picks the office in the sheet's list; the filter label tv_status must then read that
        // office's name.
        rowOf(rv(ShadowDialog.getLatestDialog().window!!.decorView, R.id.recyclerView), office).performClick()
        assertEquals(office, f.requireView().findViewById<TextView>(R.id.tv_status).text.toString())
    }

    /**
     * Fires IME_ACTION_SEARCH through onEditorAction, as the keyboard's search key would, after
     * the text is set.
     */
    private fun search(f: Fragment, text: String) = f.requireView().findViewById<EditText>(R.id.et_search).run {
        setText(text)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun tasksTabCountsPagesAndFiltersByDateKeywordAndOffice() {
        // Twenty extra tasks fill the first page exactly, which makes a second page necessary.
        issue(20, 1)
        val f = overview()
        val list = rv(f.requireView(), R.id.recyclerview)
        until { list.adapter!!.itemCount == 20 }
        // a load-more that fails gives its page back: the next one asks for it again
        val refresh = f.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // Port 1 on loopback refuses the connection, so the next load-more fails. The property is
        // restored to server.baseUrl() once the layout is back to RefreshState.None.
        System.setProperty("rdskj.server", "http://127.0.0.1:1/")
        refresh.autoLoadMore()
        settle()
        until { refresh.state == RefreshState.None }
        System.setProperty("rdskj.server", server.baseUrl())
        refresh.autoLoadMore()
        // The first page gave 20 rows and the repeated page adds 3, which makes 23. The failed
        // page was asked for again rather than skipped.
        until { list.adapter!!.itemCount == 23 }
        settle()
        assertTrue(texts(list).any { it.startsWith("总部 巡检0") })
        assertTrue(texts(list).first { it.contains("门店卫生检查") }.contains("1 待办 1 待审核 0/2 已审核/总数"))

        // a shop user's commit moves that user from pending to review, seen on the next pull down
        post("shopTask/waitTaskCommit", "u2", """{"taskId":101,"content":"已清洁","signature":"s.png"}""")
        f.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        // After a pull down, the list again holds only the first page of 20, and the committed
        // user now counts under 待审核.
        until { list.adapter!!.itemCount == 20 && texts(list).any { it.contains("门店卫生检查") && it.contains("0 待办 2 待审核") } }

        search(f, "盘点")
        // With the keyword alone, the list leaves the view tree (its parent becomes null).
        until { list.parent == null }
        pickStart(f, 10)
        // After the start date is moved 10 days back, the list is attached again and shows a
        // single match.
        until { list.parent != null && list.adapter!!.itemCount == 1 }
        assertTrue(texts(list)[0].contains("月度盘点准备"))

        search(f, "陈列")
        until { list.adapter!!.itemCount == 2 }
        // The office filter narrows the two 陈列 matches down to one.
        pickOffice(f, "运营部")
        until { list.adapter!!.itemCount == 1 && texts(list)[0].contains("新品陈列") }
    }

    @Test
    fun noticesTabCountsReadersAndPagesUnderTheFilters() {
        // Twenty extra notices (taskType 0) fill the notices tab's first page.
        issue(20, 0)
        val f = overview()
        val v = f.requireView()
        // tv_notifaction switches to the notices tab, which has its own list (rcl_notifaction) and
        // refresh layout (smartRefreshLayout2).
        v.findViewById<View>(R.id.tv_notifaction).performClick()
        val list = rv(v, R.id.rcl_notifaction)
        until { list.adapter!!.itemCount == 20 }
        v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout2).autoLoadMore()
        until { list.adapter!!.itemCount == 23 }
        settle()
        assertTrue(texts(list).first { it.contains("国庆放假通知") }.matches(Regex("运营 国庆放假通知 .* 1 已读 1 未读 2 总人数")))
        pickOffice(f, "监察部")
        until { list.adapter!!.itemCount == 1 && texts(list)[0].contains("安全检查通知") }

        // Going back to the tasks tab hides the notices' refresh layout and shows the tasks' one
        // again.
        v.findViewById<View>(R.id.tv_todo).performClick()
        assertEquals(View.GONE, v.findViewById<View>(R.id.smartRefreshLayout2).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.smartRefreshLayout).visibility)
    }

    @Test
    fun taskCountsOpenTheUsersOfEachStateAndAUsersTask() {
        val f = overview()
        val list = rv(f.requireView(), R.id.recyclerview)
        // Without issue(), the seeded data gives three tasks.
        until { list.adapter!!.itemCount == 3 }
        rowOf(list, "门店卫生检查").findViewById<View>(R.id.ll_right).performClick()
        assertNull(started(f.requireActivity()))   // nobody reviewed yet
        rowOf(list, "门店卫生检查").findViewById<View>(R.id.ll_center).performClick()
        val toReview = started(f.requireActivity())!!
        // The 待审核 area starts the list with state 2 for task master 1, and passes its count as a
        // String extra.
        assertEquals(listOf(2, 1, "1"), listOf(toReview.getIntExtra("state", 0), toReview.getIntExtra("taskMasterId", 0), toReview.getStringExtra("centerCount")))

        val a = start(AdminTaskListActivity::class.java, toReview)
        // The center tab's label is built from the centerCount extra.
        assertEquals("待审核(1)", a.findViewById<TextView>(R.id.tv_center).text.toString())
        until { users(a).adapter!!.itemCount == 1 }
        // Office rows start collapsed; their nested user lists are hidden until tapped.
        assertEquals(View.GONE, rowOf(users(a), "一号店").findViewById<View>(R.id.recyclerview).visibility)
        val detail = openUser(a, users(a), "一号店", "王店员")
        assertEquals(listOf("u3", "王店员", 2), listOf(detail.getStringExtra("userId"), detail.getStringExtra("username"), detail.getIntExtra("state", 0)))

        a.findViewById<View>(R.id.tv_left).performClick()
        until { users(a).adapter!!.itemCount == 1 }
        val pending = openUser(a, users(a), "一号店", "李店长")
        // A pending user opens AdminTaskDetailActivity with state 4, not with the list's own
        // state.
        assertEquals(listOf(AdminTaskDetailActivity::class.java.name, 4, 1), listOf(pending.component!!.className, pending.getIntExtra("state", 0), pending.getIntExtra("taskMasterId", 0)))

        val d = start(AdminTaskDetailActivity::class.java, detail)
        until { d.findViewById<TextView>(R.id.tv_commit_content).text.toString() == "已完成清洁" }
        assertEquals(listOf("门店卫生检查", "待审核", "检查人：王店员", "一号店"),
            listOf(R.id.tv_title, R.id.tv_state, R.id.tv_custom, R.id.tv_address).map { d.findViewById<TextView>(it).text.toString() })
        // a review needs a reason to reject; a pass moves the user to the reviewed
        d.findViewById<View>(R.id.bt_reject).performClick()
        until { ShadowToast.getTextOfLatestToast() == "请填写驳回原因" }
        d.findViewById<View>(R.id.bt_pass).performClick()
        until { d.findViewById<TextView>(R.id.tv_state).text.toString() == "已完成" }
        // After a pass, the audit buttons' container is hidden.
        assertEquals(View.GONE, d.findViewById<View>(R.id.ll_audit).visibility)
    }

    @Test
    fun noticeCountsOpenItsReadersAndAReadersNotice() {
        val f = overview()
        f.requireView().findViewById<View>(R.id.tv_notifaction).performClick()
        val list = rv(f.requireView(), R.id.rcl_notifaction)
        // Three seeded notices without issue().
        until { list.adapter!!.itemCount == 3 }
        rowOf(list, "安全检查通知").findViewById<View>(R.id.ll_left).performClick()
        assertNull(started(f.requireActivity()))   // nobody read it
        rowOf(list, "国庆放假通知").findViewById<View>(R.id.ll_right).performClick()
        // The 未读 area starts its list with state 0.
        assertEquals(0, started(f.requireActivity())!!.getIntExtra("state", -1))
        rowOf(list, "国庆放假通知").performClick()
        val all = started(f.requireActivity())!!
        // Tapping the whole row asks for every reader, with state -1 for notice master 3.
        assertEquals(listOf(AdminNotifactionListActivity::class.java.name, -1, 3), listOf(all.component!!.className, all.getIntExtra("state", 0), all.getIntExtra("taskMasterId", 0)))

        val a = start(AdminNotifactionListActivity::class.java, all)
        until { users(a).adapter!!.itemCount == 1 }
        rowOf(users(a), "一号店").performClick()
        // Expanding the office row lists both readers, 李店长 and 王店员.
        assertEquals(listOf("李店长", "王店员"), texts(rv(rowOf(users(a), "一号店"), R.id.recyclerview)))
        a.findViewById<View>(R.id.tv_left).performClick()
        until { users(a).adapter!!.itemCount == 1 }
        val detail = openUser(a, users(a), "一号店", "李店长")
        // taskType is read with a default of 1, so the expected 0 shows that the extra was really
        // passed.
        assertEquals(listOf("u2", 3, 0), listOf(detail.getStringExtra("userId"), detail.getIntExtra("taskMasterId", 0), detail.getIntExtra("taskType", 1)))
        val d = start(AdminTaskDetailActivity::class.java, detail)
        // Opening a read notice shows 已读 as its state.
        until { d.findViewById<TextView>(R.id.tv_state).text.toString() == "已读" }
        assertEquals("国庆放假通知", d.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aReviewedNightCloseOpensTheNightCloseReport() {
        login("admin")
        // Without a title, ContentActivity shows the function grid, where 闭店审批 starts the
        // night-close list.
        val functions = start(ContentActivity::class.java, Intent())
        rowOf(rv(functions.window.decorView, R.id.rv_function), "闭店审批").performClick()
        val closes = start(NightShopCloseListActivity::class.java, started(functions)!!)
        val list = rv(closes.window.decorView, R.id.recyclerView)
        val data = (list.adapter as NightShopCloseAdapter).data
        // Waits on the adapter's data rather than on the views, for a close whose alreadyAudit is
        // 2.
        until { data.any { it.alreadyAudit == 2 } }
        row(list, data.indexOfFirst { it.alreadyAudit == 2 }).findViewById<View>(R.id.ll_right).performClick()
        val a = start(AdminTaskListActivity::class.java, started(closes)!!)
        until { users(a).adapter!!.itemCount == 1 }
        val report = openUser(a, users(a), "一号店", "李店长")
        // For a night close, the user tap starts NightCloseShowActivity with taskId 9031 and
        // isFromAdmin set to true.
        assertEquals(listOf(NightCloseShowActivity::class.java.name, 9031, true), listOf(report.component!!.className, report.getIntExtra("taskId", 0), report.getBooleanExtra("isFromAdmin", false)))
        val show = start(NightCloseShowActivity::class.java, report)
        until { show.findViewById<TextView>(R.id.tv_office).text.contains("一号店") }
        assertEquals("李店长", show.findViewById<TextView>(R.id.tv_user).text.toString())
    }

    @Test
    fun anAttachmentIsDownloadedAndAMissingOneIsNot() {
        login("member")
        // Grants both storage permissions so the attachment tap can save a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = start(TaskDetailActivity::class.java, Intent().putExtra("taskMasterId", 901).putExtra("state", 0).putExtra("taskType", 0))
        val files = rv(a.window.decorView, R.id.rcl_accessory)
        until { files.adapter!!.itemCount == 1 }
        row(files, 0).findViewById<View>(R.id.rl_content).performClick()
        until { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val url = (files.adapter as AccessoryAdapter).data[0].url
        // Fetches the same URL directly, so the cached file can be compared byte for byte with
        // what the server sends.
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(served, loadFileUtil.getCacheFile(url).readBytes())

        var code = 0
        // observeForever needs no lifecycle owner. The code stays 0 until an answer arrives, and a
        // missing file yields 404.
        AdminTaskViewModel().downloadFileWithDynamicUrlAsync(server.baseUrl() + "upload/none.pdf").observeForever { code = it.code() }
        until { code != 0 }
        assertEquals(404, code)
    }

    @Test
    fun administratorRanksShopsByConfirmedInspectionOrdersAndPagesTheOrders() {
        // Six new inspection orders from u1, posted before the admin logs in.
        repeat(6) { post("monitor/createOrder", "u1", """{"userId":"u1","userName":"张监察"}""") }
        login("admin")
        val functions = start(ContentActivity::class.java, Intent())
        rowOf(rv(functions.window.decorView, R.id.rv_function), "管理员").performClick()
        val a = start(AdministratorActivity::class.java, started(functions)!!)
        val rank = rv(a.window.decorView, R.id.rcl_rank)
        val orders = rv(a.window.decorView, R.id.rcl_order)
        // The first page holds 10 orders, and load-more adds one more, for 11.
        until { rank.adapter!!.itemCount == 2 && orders.adapter!!.itemCount == 10 }
        assertEquals(listOf("1 一号店 劣 200元 5分", "2 二号店 劣 0元 2分"), texts(rank))
        a.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { orders.adapter!!.itemCount == 11 }
        settle()
        assertTrue(texts(orders).last().contains("二号店 0元 2分"))   // JC005, 40 days old
        // Rows 6 to 9 of the first page end in these four states; the state is the last
        // space-separated word of each row.
        assertEquals(listOf("已确认", "已退回", "待确认", "待提交"), texts(orders).subList(6, 10).map { it.substringAfterLast(" ") })

        // the shop confirms JC002: its fines now count for 一号店; the best shop comes first on the other tab
        post("monitor/confirmOrder", "u2", """{"orderId":"JC002","state":"40"}""")
        // tv_good switches the ranking to the other tab, where 二号店 ranks first.
        a.findViewById<View>(R.id.tv_good).performClick()
        until { texts(rank).firstOrNull() == "1 二号店 优 0元 2分" }
        assertEquals("2 一号店 优 320元 8分", texts(rank)[1])
    }
}
