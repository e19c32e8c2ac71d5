/*
 * Drives the shop task screens end to end under Robolectric, against the server the base class
 * provides, which is read back through TaskBoard. Each test logs in as a role and opens the to-do
 * platform, a notice or a function-list entry, then taps through the real activities and
 * fragments. Afterwards it checks both the rendered views and the records the board holds. The
 * helpers chain together: platform finds the child fragment's list, row waits for a matching item,
 * open clicks it and returns the intent the host recorded, and start builds that activity. Steps
 * that need a position call grant and the simulated GPS location first, and pick and sign feed
 * photos and strokes without a real picker or finger.
 */
package com.vallavan.rdskj.ui.shoptask

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.TaskBoard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.f1reking.signatureview.SignatureView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vallavan.rdskj.AppTest
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.loadFileUtil
import com.vallavan.rdskj.ui.main.act.ContentActivity
import com.vallavan.rdskj.ui.main.act.MajiaManActivity
import com.vallavan.rdskj.ui.main.act.PhotoViewActivity
import com.vallavan.rdskj.ui.main.act.TaskNoticeListActivity
import com.vallavan.rdskj.ui.new_admin_task.act.AdminTaskListActivity
import com.vallavan.rdskj.ui.new_shop_task.act.*
import com.vallavan.rdskj.ui.new_shop_task.entity.LocationBean
import com.vallavan.rdskj.ui.new_shop_task.fragment.ToDoSystemFragment
import com.vallavan.rdskj.ui.night_shop_close.NightShopCloseListActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShopTaskTest : AppTest() {
    /**
     * A getter, so every access calls TaskBoard.of(server) again instead of keeping one board from
     * the first use.
     */
    private val board get() = TaskBoard.of(server)

    /**
     * Robolectric's setup() runs create, start, post-create, resume and makes the window visible,
     * so views exist and first requests have been sent when this returns.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent()) = Robolectric.buildActivity(c, i).setup().get()
    /**
     * Builds whatever activity the intent names, which must be explicit because of component!!;
     * callers choose T, as in start<TaskDetailActivity>(intent).
     */
    private fun <T : Activity> start(i: Intent) = start(Class.forName(i.component!!.className) as Class<T>, i)
    private fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()
    private fun text(a: Activity, id: Int): String = text(a.window.decorView, id)
    /**
     * Prefers the first visible text inside a custom toast view and falls back to the plain toast
     * text; null when no toast was shown since the last reset.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.let { visibleTexts(it).firstOrNull() } ?: ShadowToast.getTextOfLatestToast()
    /**
     * Grants storage, phone state and both location permissions together, so the flows under test
     * do not stop at permission prompts.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE,
        WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    /**
     * Enables the GPS provider and delivers one location at 31.2, 121.4; tests later read the
     * latitude back from the board as the string "31.2". Calling it again delivers another
     * location, which the signature tests rely on after an upload.
     */
    private fun fix() = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java).let {
        shadowOf(it).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(it).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.4; time = 1 })
    }
    /** Waits until the signature upload has answered: its loading dialog closes. */
    private fun uploaded() = waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }

    /**
     * Lays the list out in a 1080 by 10000 box so every adapter position gets a bound view holder;
     * a position without a holder would make the !! below throw.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 10000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Polls until an item with this title, and this status when one is given, appears, because
     * list data arrives asynchronously; it returns the match from the last poll.
     */
    private fun row(rv: RecyclerView, title: String, status: String? = null): View {
        var found: View? = null
        waitUntil {
            found = rows(rv).firstOrNull { text(it, R.id.tv_title) == title && (status == null || text(it, R.id.tv_status) == status) }
            found != null
        }
        return found!!
    }

    /** The to-do platform of the function list, on its to-do or notice tab: host and list. */
    private fun platform(notice: Boolean = false): Pair<ContentActivity, RecyclerView> {
        val host = start(ContentActivity::class.java, Intent().putExtra("title", "待办"))
        val sys = host.supportFragmentManager.findFragmentById(R.id.fl_content) as ToDoSystemFragment
        // The tab click creates its child fragment by tag, so the lookup below has to wait until
        // that fragment has a view.
        sys.requireView().findViewById<View>(if (notice) R.id.tv_notifaction else R.id.tv_todo).performClick()
        val tag = if (notice) "toDoChildTwoFragment" else "toDoChildOneFragment"
        waitUntil { sys.childFragmentManager.findFragmentByTag(tag)?.view != null }
        return host to sys.childFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById(R.id.recyclerView)
    }

    private fun open(title: String, notice: Boolean = false, status: String? = null): Intent {
        val (host, rv) = platform(notice)
        row(rv, title, status).findViewById<View>(R.id.rl_content).performClick()
        // Under Robolectric the click only records the start in the shadow, so the recorded intent
        // is handed back and the caller builds the screen with start.
        return shadowOf(host).nextStartedActivity
    }

    /**
     * Gives the pad a 400 by 200 size if it has none yet, then sends down, move and up at (5,5),
     * (50,50) and (90,90), a short diagonal stroke the view keeps as drawn content.
     */
    private fun sign(v: SignatureView) {
        if (v.width == 0) v.layout(0, 0, 400, 200)
        listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 90f)
            .forEach { (a, xy) -> v.onTouchEvent(MotionEvent.obtain(0, 0, a, xy, xy, 0)) }
    }

    /** Taps the add tile of a photo grid and hands back n photos picked at once (the empty-th one empty); answers their files. */
    private fun pick(activity: Activity, grid: RecyclerView, n: Int = 1, empty: Int = 0): List<File> {
        Thread.sleep(850) // PictureSelector ignores a second open within 800 ms
        // The last cell of a photo grid is the add tile that opens the picker.
        rows(grid).last().performClick()
        // Each file gets a nanoTime name, so names stay unique and can be matched on the server
        // later. The empty-th file has zero bytes and the others three; for example, n = 2 with
        // empty = 2 writes one good photo and one empty one, and empty = 0 writes none empty.
        val files = (1..n).map { i ->
            File(activity.cacheDir, "p${System.nanoTime()}.jpg").apply { writeBytes(if (i == empty) byteArrayOf() else byteArrayOf(1, 2, 3)) }
        }
        // Both path and compressPath point at the file and it is marked compressed, so whichever
        // path the screen reads leads to the written bytes.
        val media = files.map {
            LocalMedia().apply { path = it.path; compressPath = it.path; isCompressed = true; mimeType = "image/jpeg"; width = 1; height = 1 }
        }
        // Answers the picker's pending start-for-result with RESULT_OK, so the screen takes the
        // media through its normal result handling.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(ArrayList(media)))
        return files
    }

    /** The uploaded names behind the server's photo paths or URLs ("<n>_<file name>"). */
    private fun names(urls: List<String>) = urls.map { it.substringAfterLast('/').substringAfter('_') }

    /**
     * The manager's board yields seven to-dos. The filter popup's fourth option keeps the two
     * completed ones and relabels the header, and the fifth keeps one rejected item.
     */
    @Test
    fun platformSwitchesTabsAndFilters() {
        login("manager")
        val (host, todos) = platform()
        val sys = host.supportFragmentManager.findFragmentById(R.id.fl_content) as ToDoSystemFragment
        val top = sys.requireView()
        waitUntil { todos.adapter!!.itemCount == 7 }
        top.findViewById<View>(R.id.ll_fliter).performClick()
        sys.popView!!.findViewById<View>(R.id.rl_four).performClick()
        waitUntil { todos.adapter!!.itemCount == 2 }
        assertEquals(listOf("已完成", "已完成"), rows(todos).map { text(it, R.id.tv_status) })
        assertEquals("已完成", text(top, R.id.tv_status))
        top.findViewById<View>(R.id.ll_fliter).performClick()
        sys.popView!!.findViewById<View>(R.id.rl_five).performClick()
        waitUntil { todos.adapter!!.itemCount == 1 }
        // The rejection reason is shown with a leading space and colon before the text.
        assertEquals(" :照片不清晰", text(rows(todos)[0], R.id.tv_reason))

        // The notice tab resets the header to all and has its own popup (popView2); going back to
        // the to-do tab below shows its last choice, rejected, again.
        top.findViewById<View>(R.id.tv_notifaction).performClick()
        assertEquals("全部", text(top, R.id.tv_status))
        waitUntil { sys.childFragmentManager.findFragmentByTag("toDoChildTwoFragment")?.view != null }
        val notices = sys.childFragmentManager.findFragmentByTag("toDoChildTwoFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { notices.adapter!!.itemCount == 3 }
        top.findViewById<View>(R.id.ll_fliter).performClick()
        sys.popView2!!.findViewById<View>(R.id.rl_no_read).performClick()
        waitUntil { notices.adapter!!.itemCount == 2 }
        assertEquals(listOf("未读", "未读"), rows(notices).map { text(it, R.id.tv_status) })
        top.findViewById<View>(R.id.tv_todo).performClick()
        assertEquals("已驳回", text(top, R.id.tv_status))
    }

    @Test
    fun platformRecreatedOnTheNoticeTabShowsOneList() {
        login("manager")
        val host = Robolectric.buildActivity(ContentActivity::class.java, Intent().putExtra("title", "待办")).setup()
        val sys = { host.get().supportFragmentManager.findFragmentById(R.id.fl_content) as ToDoSystemFragment }
        sys().requireView().findViewById<View>(R.id.tv_notifaction).performClick()
        waitUntil { sys().childFragmentManager.findFragmentByTag("toDoChildTwoFragment")?.view != null }
        // After recreating while the notice tab is shown, exactly one child fragment is visible,
        // and it is the to-do one.
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("toDoChildOneFragment"), sys().childFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
    }

    @Test
    fun todoDetailShowsTaskPicturesVideoAndRefreshes() {
        login("manager")
        val intent = open("新品陈列")
        // Items pass the master id as "taskMasterId"; 902 is the board's master for this title and
        // is changed below to check the refresh.
        assertEquals(902, intent.getIntExtra("taskMasterId", 0))
        val detail = start<TaskDetailActivity>(intent)
        waitUntil { text(detail, R.id.tv_title) == "新品陈列" }
        assertEquals("拍照上传陈列效果", text(detail, R.id.tv_require))
        assertEquals("未完成扣5分", text(detail, R.id.tv_punishmentStandard))
        assertEquals("去处理", text(detail, R.id.bt_confirm))
        val pictures = rows(detail.findViewById(R.id.recyclerView))
        // The first cell opens PhotoViewActivity with a "url" extra, and the second, a video,
        // passes its path as "video_path".
        pictures[0].performClick()
        shadowOf(detail).nextStartedActivity.let {
            assertEquals(PhotoViewActivity::class.java.name, it.component!!.className)
            assertTrue(it.getStringExtra("url")!!.endsWith("shelf.png"))
        }
        pictures[1].performClick()
        val video = shadowOf(detail).nextStartedActivity
        assertTrue(video.getStringExtra("video_path")!!.endsWith("guide.mp4"))
        start<PlayVideoActivity>(video)

        // Changing the master on the board and pulling to refresh shows that the detail reloads
        // from the server; the two idle seconds let the refresh's delayed main-thread work run.
        board.master(902).title = "新品陈列二期"
        detail.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { text(detail, R.id.tv_title) == "新品陈列二期" }
        assertEquals(2, detail.customList!!.size)
    }

    @Test
    fun unreadNoticeIsMarkedReadWithTheLocation() {
        login("manager")
        grant()
        fix()
        // With permissions and a location present, opening unread notice 601 marks it read (state
        // 1) with the latitude, while the other notice, 9011, stays at 0.
        start<TaskDetailActivity>(open("安全检查通知", notice = true))
        waitUntil { board.record(601).state == 1 }
        assertEquals("31.2", board.record(601).lat)
        assertEquals(0, board.record(9011).state)
    }

    @Test
    fun noticeSignatureIsRequiredUploadedAndShown() {
        login("manager")
        grant()
        val intent = open("消防安全责任书", notice = true)
        val detail = start<TaskDetailActivity>(intent)
        val button = detail.findViewById<View>(R.id.bt_commit_sign)
        waitUntil { button.visibility == View.VISIBLE }
        button.performClick()
        // Committing an empty pad is refused, and so is committing after a drawn stroke has been
        // cleared.
        assertEquals("请先签名", toast())
        val pad = detail.findViewById<SignatureView>(R.id.view_signature)
        sign(pad)
        detail.findViewById<View>(R.id.ll_clear).performClick()
        // Resetting makes the next assertion see a new toast rather than the earlier one with the
        // same text.
        ShadowToast.reset()
        button.performClick()
        assertEquals("请先签名", toast())
        sign(pad)
        button.performClick()
        // The location is supplied only after the upload dialog closes, and ten seconds are idled
        // for the location client's retry. Only then does the commit store state 1 with the
        // latitude and finish the screen.
        uploaded()
        fix()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) // the location client's next try
        waitUntil { detail.isFinishing }
        assertEquals(1, board.record(9011).state)
        assertEquals("31.2", board.record(9011).lat)
        // Reopening the same intent shows the stored signature and hides the commit button.
        val again = start<TaskDetailActivity>(intent)
        waitUntil { again.findViewById<View>(R.id.ll_sign_show).visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.bt_commit_sign).visibility)
    }

    @Test
    fun todoSignatureIsKeptAndShownWithItsStateUnchanged() {
        login("member")
        grant()
        val intent = open("门店卫生检查")
        val detail = start<TaskDetailActivity>(intent)
        val button = detail.findViewById<View>(R.id.bt_commit_sign)
        waitUntil { button.visibility == View.VISIBLE }
        sign(detail.findViewById(R.id.view_signature))
        fix()
        button.performClick()
        waitUntil { detail.isFinishing }
        assertEquals("提交成功", toast())
        // After the signature is committed, member record 102 still has state 2, unlike the notice
        // flow, which sets 1.
        assertEquals(2, board.record(102).state)
        val again = start<TaskDetailActivity>(intent)
        waitUntil { again.findViewById<View>(R.id.ll_sign_show).visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.bt_commit_sign).visibility)
    }

    @Test
    fun attachmentIsDownloadedAndOpened() {
        login("manager")
        grant()
        val detail = start<TaskDetailActivity>(open("消防安全责任书", notice = true))
        val files = detail.findViewById<RecyclerView>(R.id.rcl_accessory)
        waitUntil { files.adapter!!.itemCount == 1 }
        assertEquals("消防安全责任书.pdf", text(rows(files)[0], R.id.tv_text))
        rows(files)[0].findViewById<View>(R.id.rl_content).performClick()
        // The tap downloads the attachment first; the cache file for the server base URL plus
        // "upload/" plus the file's url must exist with content once the sheet shows.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val url = board.master(901).fileList[0].url
        assertTrue(loadFileUtil.getCacheFile(server.baseUrl() + "upload/" + url).length() > 0)
        val sheet = ShadowDialog.getLatestDialog()
        // Choosing check closes the sheet, and another dialog takes its place.
        sheet.findViewById<View>(R.id.rl_check).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isShowing)
        // QbSdk.openFileReader: no X5 core here, so TBS offers its chooser of apps that open the file
        assertTrue(ShadowDialog.getLatestDialog().let { it !== sheet && it.isShowing })
    }

    @Test
    fun todoCommitChecksUploadsAndShowsToReview() {
        login("manager")
        grant()
        val detail = start<TaskDetailActivity>(open("新品陈列"))
        waitUntil { text(detail, R.id.tv_title) == "新品陈列" }
        detail.findViewById<View>(R.id.bt_confirm).performClick()
        val commit = start<CommitTaskActivity>(shadowOf(detail).nextStartedActivity)
        val submit = commit.findViewById<View>(R.id.bt_commit)
        // Submit checks, in order: the text note, the signature, the location (still refused with
        // the signature message), the custom fields, and then the photos.
        submit.performClick()
        assertEquals("请输入文字说明", toast())
        commit.findViewById<EditText>(R.id.et_intput).setText("已陈列")
        submit.performClick()
        assertEquals("请先签名", toast())
        sign(commit.findViewById(R.id.view_signature))
        submit.performClick()
        uploaded()
        assertEquals("请先签名", toast()) // no commit before the first fix
        fix()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil { toast() == "自定义信息不能为空" }
        // Fills the two custom field rows in list order.
        rows(commit.findViewById(R.id.rcl_custom)).zip(listOf("A区", "12"))
            .forEach { (r, value) -> r.findViewById<EditText>(R.id.et_value).setText(value) }
        val photos = commit.findViewById<RecyclerView>(R.id.recycler)
        // Two picks where the second is empty: the upload fails and the grid falls back to only
        // its add tile, one item.
        pick(commit, photos, 2, empty = 2)
        waitUntil { toast() == "上传图片失败,请重试" }
        assertEquals(1, photos.adapter!!.itemCount)
        // Five good photos make six cells, the photos first and the add tile last, so deleting
        // cell 2 drops picked[2].
        val picked = pick(commit, photos, 5)
        waitUntil { photos.adapter!!.itemCount == 6 }
        rows(photos)[2].findViewById<View>(R.id.iv_del).performClick()
        submit.performClick()
        waitUntil { commit.isFinishing }
        assertEquals("提交成功", toast())
        assertTrue(detail.isFinishing)
        // names turns each stored path into the picked file name, for example ".../3_p123.jpg"
        // into "p123.jpg". The four remaining files must arrive in pick order.
        assertEquals(picked.minus(picked[2]).map { it.name }, names(board.record(9021).pictures))
        assertEquals("31.2", board.record(9021).lat)
        // The platform then lists the same to-do with the under-review status.
        row(platform().second, "新品陈列", "待审核")
    }

    @Test
    fun feedbackOfTodoUnderReviewIsShown() {
        login("manager")
        val detail = start<TaskDetailActivity>(open("月度盘点准备", status = "待审核"))
        waitUntil { text(detail, R.id.tv_title) == "月度盘点准备" }
        // A to-do under review turns the detail button into view feedback, which opens
        // CheckTaskDetailActivity with the submitted text and state.
        assertEquals("查看反馈", text(detail, R.id.bt_confirm))
        detail.findViewById<View>(R.id.bt_confirm).performClick()
        val feedback = start<CheckTaskDetailActivity>(shadowOf(detail).nextStartedActivity)
        waitUntil { text(feedback, R.id.tv_content) == "库存已整理" }
        assertEquals("待审核", text(feedback, R.id.tv_state))
    }

    @Test
    fun nightCloseGateChecksAndCommit() {
        // A monitor account gets an alert from the night-close entry instead of the commit screen.
        login("monitor")
        val main = start(MajiaManActivity::class.java)
        main.findViewById<View>(R.id.rl_bidian).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("非门店人员不能提交闭店", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // Stored user info is cleared before logging in as another role.
        UserConfig.getSingleton().clearUserInfo()
        login("manager")
        grant()
        val home = start(MajiaManActivity::class.java)
        home.findViewById<View>(R.id.rl_bidian).performClick()
        var next: Intent? = null
        // The start can follow asynchronous work, so it is polled; nextStartedActivity consumes
        // it, so the loop keeps the first non-null one.
        waitUntil { next = shadowOf(home).nextStartedActivity; next != null }
        val close = start<NightCloseCommitActivity>(next!!)
        val submit = close.findViewById<View>(R.id.bt_commit)
        // Each failed submit names the first unanswered of the six questions, and that row is then
        // answered: the first with its right option and the rest with the left one.
        listOf("是否存在陈列空位", "是否已更换商品价签", "要货申请单是否已经提交", "OA审批相关是否已经提报", "是否核对营业款",
            "是否上传当日营业数据").forEachIndexed { i, q ->
            submit.performClick()
            assertEquals("· 请选择$q", toast())
            rows(close.findViewById(R.id.rcl_top))[i].findViewById<View>(if (i == 0) R.id.ll_right else R.id.ll_left).performClick()
        }
        // Next, each of the six photo grids needs one photo before submit moves on; each pick
        // makes two cells, photo plus add tile. Only the first grid's file list is kept.
        val first = listOf(R.id.rcl_one to "室外物品归到室内", R.id.rcl_two to "关闭丶检查用电器", R.id.rcl_three to "确保24小时供电",
            R.id.rcl_four to "检查水电丶门窗丶窗帘", R.id.rcl_five to "开启安防", R.id.rcl_six to "门店上锁丶关闭卷帘门").map { (id, s) ->
            submit.performClick()
            assertEquals("请上传${s}相关照片", toast())
            val grid = close.findViewById<RecyclerView>(id)
            pick(close, grid).also { waitUntil { grid.adapter!!.itemCount == 2 } }
        }.first()
        val one = close.findViewById<RecyclerView>(R.id.rcl_one)
        // Two more photos go into the first grid, making shots [f0, f1, f2]; deleting cell 2
        // removes f2, so the stored first grid is shots.take(2).
        val shots = first + (2..3).flatMap { n -> pick(close, one).also { waitUntil { one.adapter!!.itemCount == n + 1 } } }
        rows(one)[2].findViewById<View>(R.id.iv_del).performClick()
        submit.performClick()
        assertEquals("请先获取当前位置信息", toast())
        // Submit refuses until a location is shown, which the posted LocationBean supplies as the
        // address text.
        close.findViewById<View>(R.id.tv_get_location).performClick()
        EventBus.getDefault().post(LocationBean("31.2", "121.4", "上海市一号店")) // the fix the location SDK reports
        assertEquals("上海市一号店", text(close, R.id.tv_location))
        submit.performClick()
        assertEquals("请先签名", toast())
        sign(close.findViewById(R.id.view_signature))
        submit.performClick()
        waitUntil { close.isFinishing }
        // A successful commit stores state 3 on night-close record 501, and NightCloseShowActivity
        // then loads its photo URLs.
        assertEquals(3, board.record(501).state)
        val shown = start(NightCloseShowActivity::class.java, Intent().putExtra("taskId", 501))
        val urls = shown.findViewById<RecyclerView>(R.id.rcl_one).adapter as BaseQuickAdapter<*, *>
        waitUntil { urls.data.isNotEmpty() }
        assertEquals(shots.take(2).map { it.name }, names(urls.data.map { it as String }))
        // A second night close on the same day is refused with an alert.
        home.findViewById<View>(R.id.rl_bidian).performClick()
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "本店今日已提交闭店" }
    }

    @Test
    fun nightCloseIsOpenedFromTodosAndTheAdminList() {
        login("manager")
        // A pending night-close to-do opens NightCloseCommitActivity with taskId 501, and a
        // completed one opens the read-only show screen.
        open("夜间闭店", status = "待处理").let {
            assertEquals(NightCloseCommitActivity::class.java.name, it.component!!.className)
            assertEquals(501, it.getIntExtra("taskId", 0))
        }
        val show = start<NightCloseShowActivity>(open("夜间闭店", status = "已完成"))
        waitUntil { text(show, R.id.tv_location) == "一号店" }
        assertEquals("李店长", text(show, R.id.tv_user))
        assertEquals(6, show.findViewById<RecyclerView>(R.id.rcl_top).adapter!!.itemCount)
        assertEquals(1, show.findViewById<RecyclerView>(R.id.rcl_six).adapter!!.itemCount)

        UserConfig.getSingleton().clearUserInfo()
        login("admin")
        val functions = start(ContentActivity::class.java)
        // For the admin, function-list item 9 starts NightShopCloseListActivity.
        rows(functions.findViewById(R.id.rv_function))[9].performClick()
        val list = start<NightShopCloseListActivity>(shadowOf(functions).nextStartedActivity)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter!!.itemCount == 2 }
        // Chooses the branch row whose right-hand count is 2 and opens its user list.
        val done = rows(rv).first { text(it, R.id.tv_right_count) == "2" }
        assertEquals("运营部", text(done, R.id.branch_name))
        done.findViewById<View>(R.id.ll_right).performClick()
        val users = start<AdminTaskListActivity>(shadowOf(list).nextStartedActivity)
        val offices = users.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { offices.adapter!!.itemCount == 1 }
        // Clicking the office row fills its nested list, so the looper is idled before the first
        // user in it is clicked.
        rows(offices)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rows(rows(offices)[0].findViewById(R.id.recyclerview))[0].performClick()
        val admin = start<NightCloseShowActivity>(shadowOf(users).nextStartedActivity)
        waitUntil { text(admin, R.id.tv_location) == "一号店" }
        assertTrue(text(admin, R.id.tv_user).isNotEmpty())
    }

    @Test
    fun taskNoticeListShowsFiveLists() {
        login("manager")
        val functions = start(ContentActivity::class.java)
        // For the manager, function-list item 10 starts TaskNoticeListActivity; the first tab
        // shows ten tasks, three of them notices.
        rows(functions.findViewById(R.id.rv_function))[10].performClick()
        val screen = start<TaskNoticeListActivity>(shadowOf(functions).nextStartedActivity)
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter!!.itemCount == 10 }
        assertEquals(3, rows(rv).count { text(it, R.id.tv_task_type) == "[通知]" })
        // Each further tab loads its own count in turn: 3, 7, 4 and 6.
        listOf(R.id.tv_two to 3, R.id.tv_three to 7, R.id.tv_four to 4, R.id.tv_five to 6).forEach { (tab, n) ->
            screen.findViewById<View>(tab).performClick()
            waitUntil { rv.adapter!!.itemCount == n }
        }
        // The last tab's rows contain no completed status.
        assertTrue(rows(rv).none { text(it, R.id.tv_status) == "已完成" })
    }
}
