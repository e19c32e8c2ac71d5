/*
 * Robolectric tests for inspection orders, the shop's confirm and return flow, order search, the
 * mission platform and the inspection task list. Each test drives real screens against the test
 * server, and sometimes seeds or reads state directly with OkHttp posts to server.baseUrl. A small
 * helper layer does the work: until polls a condition while moving the main looper's clock, lay
 * forces a layout so RecyclerView rows get view holders, row and texts read rows by adapter
 * position, tapInDialog clicks a label in the latest dialog, and pick answers a pending picker
 * request with a generated JPEG. Before switching to another role, a test calls clearUserInfo.
 */
package com.vallavan.rdskj.ui.monitor

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vallavan.rdskj.AppTest
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.network.api.Api
import com.vallavan.rdskj.ui.main.act.ContentActivity
import com.vallavan.rdskj.ui.missionPlatform.MissionPlatformActivity
import com.vallavan.rdskj.ui.missionPlatform.SolveActivity
import com.vallavan.rdskj.ui.task.InspectionTaskActivity
import com.vallavan.rdskj.ui.main.act.PhotoViewActivity
import com.vallavan.rdskj.ui.monitor.adapter.QuickExpandableAdapter
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem2
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem3
import com.vallavan.rdskj.ui.monitor.fragment.MonitorFragment
import com.vallavan.rdskj.ui.storefront.StoreFrontConfirmActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MonitorTest : AppTest() {

    /**
     * The shadow of the main looper; work posted to the main thread runs only when the tests idle
     * it.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * Reads the adapter's itemCount, so the count includes rows that are not laid out on screen.
     */
    private val RecyclerView.count get() = adapter!!.itemCount
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each round moves the main looper's clock forward 100 ms, so posted and delayed callbacks
     * run, then sleeps 20 ms so network threads can deliver. After 10 s of real time, check throws
     * an IllegalStateException with "timed out".
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        looper.idleFor(Duration.ofSeconds(1)) // lets the refresh animations end
    }

    /**
     * The width is exactly 1080 and the height is unspecified, then the view is laid out 10000
     * pixels tall so a RecyclerView binds rows down to that height; the same view is returned.
     */
    private fun lay(v: View): View = v.apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, 10000)
    }

    /**
     * Lays the list out again on every call, so the row reflects the adapter's latest data; the !!
     * throws when the position has no bound holder.
     */
    private fun row(rv: RecyclerView, i: Int): View = (lay(rv) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Gives one string per adapter position, made of that row's visible texts joined with spaces,
     * and the tests match states in it with contains.
     */
    private fun texts(rv: RecyclerView) = (0 until rv.count).map { visibleTexts(row(rv, it)).joinToString(" ") }

    /**
     * A depth-first search that returns the first TextView whose whole text equals the argument,
     * visiting children in index order, or null when none matches.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * The label found is often not clickable itself, so the search climbs through parents to the
     * first view with a click listener, then idles so the click's effects run.
     */
    private fun tapInDialog(text: String) {
        var v = find(lay(ShadowDialog.getLatestDialog().window!!.decorView), text)
        while (!v!!.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        looper.idle()
    }

    /**
     * Sends JSON and returns the body as a string; tests use it to seed orders and to read an
     * order back.
     */
    private fun post(path: String, json: String) = call(Request.Builder().url(server.baseUrl() + path).post(json.toRequestBody("application/json".toMediaType()))).body!!.string()
    /**
     * Only the HTTP status is kept: 200 shows an uploaded file is served, 404 shows it was
     * removed.
     */
    private fun served(url: String) = call(Request.Builder().url(url)).code
    private fun call(request: Request.Builder) = OkHttpClient().newCall(request.build()).execute()

    /**
     * Must run after the screen has started an activity for a result. A provider is registered for
     * the "picked" authority so the resolver accepts the uri, an 8x8 JPEG is registered as that
     * uri's stream, and a unique path from nanoTime keeps repeated picks apart. The pending
     * request then gets RESULT_OK with the uri as its data.
     */
    private fun pick(act: Activity) {
        val request = shadowOf(act).nextStartedActivityForResult
        ShadowContentResolver.registerProviderInternal("picked", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        val uri = Uri.parse("content://picked/" + System.nanoTime())
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(act.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg.toByteArray()))
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Keeps taking started intents until one targets cls; intents for other classes are dropped
     * along the way, and the wait ends through until's timeout.
     */
    private fun started(act: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        until { intent = shadowOf(act).nextStartedActivity; intent?.component?.className == cls.name }
        return intent!!
    }

    /**
     * Grants camera and storage permissions to the application, so the screens' permission checks
     * pass without a prompt.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Under a role for which this title gives another fragment, such as a member's
     * StoreFrontFragment, the cast throws.
     */
    private fun monitorFragment(): MonitorFragment = Robolectric.buildActivity(ContentActivity::class.java, Intent().putExtra("title", "监察"))
        .setup().get().supportFragmentManager.findFragmentById(R.id.fl_content) as MonitorFragment

    @Test
    fun inspectorListsFiltersPagesDeletesAndOpensOrders() {
        login("monitor")
        repeat(7) { post("monitor/createOrder", """{"userId":"u1","userName":"张监察"}""") }
        val f = monitorFragment()
        val root = f.requireView()
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        // The 7 new orders plus the 4 already on the server make 11, so the first page of 10 and
        // one more after loading fit the counts used here.
        until { rv.count == 10 }
        root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { rv.count == 11 }
        // The add button is shown to the inspector.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_right_add).visibility)

        // The shop popup lists 2 shops, typing narrows it to 1, and picking that shop filters the
        // orders down to its single returned order.
        root.tap(R.id.tvAllshop)
        val popRv = f.popView!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { popRv.count == 2 }
        f.popView!!.type(R.id.et_search, "二")
        until { popRv.count == 1 }
        row(popRv, 0).performClick()
        assertEquals("二号店", root.text(R.id.tvAllshop))
        until { rv.count == 1 }
        assertTrue(texts(rv)[0].contains("已退回"))
        // Choosing all shops restores the label and the full first page.
        f.popView!!.tap(R.id.ct_all_shop)
        assertEquals("全部门店", root.text(R.id.tvAllshop))
        until { rv.count == 10 }

        // page 1: the 7 new orders, JC004, JC003, JC002; page 2: JC001
        root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { rv.count == 11 }
        // Positions 8, 9 and 10 hold JC003, JC002 and JC001. With JC004 at 7, rows 7 to 10 read
        // confirmed, returned, awaiting confirmation and not yet submitted.
        val (jc3, jc2, jc1) = listOf(8, 9, 10)
        assertTrue(listOf("已确认", "已退回", "待确认", "待提交").withIndex().all { (k, state) -> texts(rv)[7 + k].contains(state) })
        // The order awaiting the shop's confirmation has no delete icon, and the returned one
        // shows the red dot.
        assertEquals(View.GONE, row(rv, jc2).findViewById<View>(R.id.iv_delete).visibility)
        assertEquals(View.VISIBLE, row(rv, jc3).findViewById<View>(R.id.tv_red_circle).visibility)

        val act = f.requireActivity()
        // The state decides the target: awaiting confirmation opens AddTaskNextActivity with the
        // order id, while not yet submitted opens AddTaskActivity in detail mode.
        row(rv, jc2).performClick()
        assertEquals("JC002", started(act, AddTaskNextActivity::class.java).getStringExtra("orderId"))
        row(rv, jc1).performClick()
        val edit = started(act, AddTaskActivity::class.java)
        assertTrue(edit.getBooleanExtra("isDetailed", false))
        root.tap(R.id.iv_right_add)
        // The default of true makes this check see a stored false.
        assertFalse(started(act, AddTaskActivity::class.java).getBooleanExtra("isDetailed", true))

        // edit mode: the saved item comes back when expanded
        val addTask = Robolectric.buildActivity(AddTaskActivity::class.java, edit).setup().get()
        val list = addTask.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.count == 5 }
        row(list, 1).performClick()
        // Clicking the first category expands it, and the item at adapter position 2 then has
        // showType "1"; the value is read straight from the adapter data.
        assertEquals("1", ((list.adapter as QuickExpandableAdapter).data[2] as ExpandItem2).showType)
        row(list, 2).performClick()
        // Expanding position 2 brings up the form row at 3, filled from the saved item once it
        // loads.
        until { row(list, 3).text(R.id.et_punish_people) == "王店员" }
        assertEquals("50", row(list, 3).text(R.id.et_punish_money))

        row(rv, jc3).tap(R.id.iv_delete)
        // The delete icon opens a confirmation dialog, and the list reloads to 10 with no order of
        // 二号店 left.
        tapInDialog("删除")
        until { toast == "删除订单成功" && rv.count == 10 }
        assertTrue(texts(rv).none { it.contains("二号店") })

        // an end date before today leaves nothing in the range
        root.tap(R.id.tvEndTime)
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        // The RecyclerView being detached from its parent is taken as the empty result.
        until { rv.parent == null }
        assertTrue(visibleTexts(root).none { it.contains("号店") })
    }

    @Test
    fun inspectionFormChecksSavesUploadsAndGoesToTheNextStep() {
        login("monitor")
        grant()
        // An empty orderId with isDetailed false opens a blank form for a new order.
        val addTask = Robolectric.buildActivity(AddTaskActivity::class.java, Intent().putExtra("orderId", "").putExtra("isDetailed", false)).setup().get()
        val list = addTask.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.count == 5 }
        assertEquals(listOf("前厅", "卫生", "服务", "后厨", "食品安全"), texts(list))
        val next = addTask.findViewById<View>(R.id.tvNext)
        next.performClick()
        // Going on to the next step before a shop is chosen is refused with a toast.
        assertEquals("请选择门店后再进行操作", toast)

        row(list, 1).performClick()
        row(list, 2).performClick()
        fun form() = row(list, 3)
        // Each save reports the first missing field in the order people, reason, amount, then the
        // fill-in clears it. The last triple types an empty point, so after the three fields the
        // remaining refusal is the missing shop.
        for ((id, text, refusal) in listOf(Triple(R.id.et_punish_people, "王店员", "请输入处罚人员姓名"),
                Triple(R.id.et_punish_reason, "地面有水", "请输入处罚原因"), Triple(R.id.et_punish_money, "50", "请输入罚款金额或者应扣分数"),
                Triple(R.id.et_punish_point, "", "请选择门店后再进行操作"))) {
            form().tap(R.id.tv_save)
            assertEquals(refusal, toast)
            form().type(id, text)
        }
        addTask.tap(R.id.tvAllshop)
        val popRv = addTask.popView!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { popRv.count == 2 }
        addTask.popView!!.type(R.id.et_search, "二")
        until { popRv.count == 1 }
        // Resetting to all shops brings the popup back to 2 rows, and the first is 一号店.
        addTask.popView!!.tap(R.id.ct_all_shop)
        until { popRv.count == 2 }
        row(popRv, 0).performClick()
        assertEquals("一号店", addTask.text(R.id.tvAllshop))
        next.performClick()
        // With a shop chosen but nothing saved, going on is refused.
        assertEquals("请至少保存一项问题才能进行下一步操作。", toast)

        // a photo: picked, uploaded, viewed, deleted, taken again
        val item = (list.adapter as QuickExpandableAdapter).data[3] as ExpandItem3
        fun tile(i: Int) = row(form().findViewById(R.id.recyclerView), i)
        tile(0).performClick()
        pick(addTask)
        until { item.urls.size == 2 }
        val url = item.urls[0].netUrl
        // The uploaded file is served before the delete and gone (404) after it.
        assertEquals(200, served(url))
        tile(0).performClick()
        // Tapping the first tile once it holds a photo opens the viewer with that photo's url, and
        // tapping the photo closes the viewer.
        val view = started(addTask, PhotoViewActivity::class.java)
        assertEquals(url, view.getStringExtra("url"))
        val photo = Robolectric.buildActivity(PhotoViewActivity::class.java, view).setup().get()
        photo.tap(R.id.iv_photo)
        assertTrue(photo.isFinishing)
        tile(0).tap(R.id.iv_delete)
        until { item.urls.size == 1 }
        assertEquals(404, served(url))
        tile(0).performClick()
        pick(addTask)
        until { item.urls.size == 2 }

        addTask.type(R.id.etPersonnel, "张监察、刘一")
        form().tap(R.id.tv_save)
        until { toast == "暂存成功" }
        // Saving gives the stored toast and leaves showType at "1".
        assertEquals("1", ((list.adapter as QuickExpandableAdapter).data[2] as ExpandItem2).showType)
        next.performClick()
        val started = started(addTask, AddTaskNextActivity::class.java)

        val nextStep = Robolectric.buildActivity(AddTaskNextActivity::class.java, started).setup().get()
        until { nextStep.text(R.id.tvShop) == "一号店" }
        assertEquals("参与人员：张监察、刘一", nextStep.text(R.id.tvParticipant))
        val items = texts(nextStep.findViewById(R.id.recyclerView))
        assertEquals(1, items.size)
        // The summary on the next step lists only the one saved item, with its category path,
        // reason and fine.
        assertTrue(items[0].contains("前厅 / 卫生 / 地面清洁") && items[0].contains("地面有水") && items[0].contains("罚款：50元"))
        nextStep.tap(R.id.tvSubmit)
        // Submitting finishes both the summary and the form behind it.
        until { nextStep.isFinishing }
        assertTrue(addTask.isFinishing)
        val saved = post("monitor/orderInfo", """{"orderId":"${started.getStringExtra("orderId")}"}""")
        // The order read back from the server has state "20" and a photo path under upload/.
        assertTrue(saved.contains("\"state\":\"20\"") && saved.contains("upload/"))
    }

    @Test
    fun searchFindsTypedTextAndDeletes() {
        login("monitor")
        repeat(7) { post("monitor/createOrder", """{"userId":"u1","userName":"张监察"}""") }
        val functions = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        // Function row 6 opens SearchOrderActivity.
        row(functions.findViewById(R.id.rv_function), 6).performClick()
        val search = Robolectric.buildActivity(SearchOrderActivity::class.java, shadowOf(functions).nextStartedActivity).setup().get()
        val rv = search.findViewById<RecyclerView>(R.id.recyclerView)
        // typed and cut back quickly, both first pages are asked before either answers: the later one is no second page
        search.type(R.id.tvAllshop, "JC1")
        search.type(R.id.tvAllshop, "JC")
        until { rv.count == 10 }
        search.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        // Loading more brings the total to 12, two more than the first page.
        until { rv.count == 12 }
        search.type(R.id.tvAllshop, "JC003")
        until { rv.count == 1 }
        search.type(R.id.tvAllshop, "二号")
        until { rv.count == 2 }
        // the list keeps its search after a delete
        row(rv, texts(rv).indexOfFirst { it.contains("已退回") }).tap(R.id.iv_delete)
        tapInDialog("删除")
        until { toast == "删除订单成功" && rv.count == 1 && texts(rv)[0].contains("已确认") }
        row(rv, 0).performClick()
        assertEquals("JC005", shadowOf(search).nextStartedActivity.getStringExtra("orderId"))
    }

    @Test
    fun shopConfirmsOrReturnsAndTheInspectorSeesIt() {
        // JC001 is submitted first so the shop sees it awaiting confirmation.
        post("monitor/submitOrder", """{"orderId":"JC001"}""")
        login("manager")
        val hostCtl = Robolectric.buildActivity(ContentActivity::class.java, Intent().putExtra("title", "监察")).setup()
        val host = hostCtl.get()
        val root = host.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView()
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.count == 3 }
        // The manager sees only orders of 一号店, and none of them can be deleted.
        assertTrue(texts(rv).all { it.contains("一号店") })
        assertTrue((0 until 3).all { row(rv, it).findViewById<View>(R.id.iv_delete).visibility == View.GONE })
        root.type(R.id.etSearchOrder, "JC004")
        until { rv.count == 1 }
        // Clearing the search brings back all 3 orders.
        root.type(R.id.etSearchOrder, "")
        until { rv.count == 3 }

        // The first pass confirms one order and the second returns the other; each pause and
        // resume reloads the list, leaving 1 and then 0 orders awaiting confirmation.
        for ((button, done, left) in listOf(Triple(R.id.tvConfirm, "已确认", 1), Triple(R.id.tvReturn, "已退回", 0))) {
            row(rv, texts(rv).indexOfFirst { it.contains("待确认") }).performClick()
            val confirm = Robolectric.buildActivity(StoreFrontConfirmActivity::class.java, started(host, StoreFrontConfirmActivity::class.java)).setup().get()
            until { confirm.findViewById<View>(button).visibility == View.VISIBLE }
            confirm.findViewById<View>(button).performClick()
            until { confirm.isFinishing && toast == done }
            hostCtl.pause().resume()
            until { texts(rv).count { it.contains("待确认") } == left }
        }
        // eight more orders make two pages; typed and cut back quickly, the later first page is no second page
        repeat(8) {
            // Each new order is saved to station HD001 and submitted, so the manager's list goes
            // past one page.
            val id = Regex("JC\\d+").find(post("monitor/createOrder", """{"userId":"u2"}"""))!!.value
            post("monitor/saveTaskOrder", """{"orderId":"$id","stationId":"HD001","superviseOfficeId":"1"}""")
            post("monitor/submitOrder", """{"orderId":"$id"}""")
        }
        root.type(R.id.etSearchOrder, "JC1")
        root.type(R.id.etSearchOrder, "JC")
        until { rv.count == 10 }
        root.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { rv.count == 11 }
        // the returned order is deleted; the list comes back under the same search
        row(rv, texts(rv).indexOfFirst { it.contains("已退回") }).tap(R.id.iv_delete)
        until { toast == "删除订单成功" }
        hostCtl.pause().resume()
        until { rv.count == 10 && texts(rv).none { it.contains("已退回") } }

        UserConfig.getSingleton().clearUserInfo()
        login("monitor")
        val mine = monitorFragment().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until { mine.count == 3 }
        // Back as the inspector, the 3 orders show the shop's answers: 2 confirmed and 1 returned.
        assertEquals(listOf(2, 1), listOf("已确认", "已退回").map { s -> texts(mine).count { it.contains(s) } })
    }

    @Test
    fun missionsAreListedHandledWithPhotoOrVideoAndGoToReview() {
        login("manager")
        grant()
        val functions = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        // Function row 8 opens MissionPlatformActivity, whose second mission shows a rejection
        // reason.
        row(functions.findViewById(R.id.rv_function), 8).performClick()
        val platform = Robolectric.buildActivity(MissionPlatformActivity::class.java, shadowOf(functions).nextStartedActivity).setup().get()
        val rv = platform.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.count == 4 }
        assertTrue(texts(rv)[1].contains("驳回原因：照片不清晰") && texts(rv)[1].contains("已驳回"))

        // m1 with a photo, m2 with a video, each deleted once and taken again
        for ((i, kind) in listOf(0 to "图片", 1 to "视频")) {
            row(rv, i).performClick()
            val solve = Robolectric.buildActivity(SolveActivity::class.java, started(platform, SolveActivity::class.java)).setup().get()
            val tiles = solve.findViewById<RecyclerView>(R.id.recyclerView)
            val video = solve.findViewById<View>(R.id.clVideo)
            solve.tap(R.id.tvSubmit)
            assertEquals("请上传图片或视频后再提交", toast)
            // an interrupted permission request answers with empty arrays
            solve.onRequestPermissionsResult(solve.PERMISSION_REQUEST_CODE, arrayOf(), intArrayOf())
            // Each kind is picked twice: the first result is deleted, and submitting then fails
            // again, so the second pick is the one submitted.
            repeat(2) { n ->
                row(tiles, 0).tap(R.id.iv_image)
                // The add tile opens a dialog to choose photo or video before the picker starts.
                tapInDialog(kind)
                pick(solve)
                if (kind == "图片") {
                    until { tiles.count == 2 }
                    if (n == 0) row(tiles, 0).tap(R.id.iv_delete).also { until { tiles.count == 1 } }
                } else {
                    until { video.visibility == View.VISIBLE && solve.netVideoUrl.isNotEmpty() }
                    // The video's path is served relative to Api.photoBaseUrl.
                    assertEquals(200, served(Api.photoBaseUrl + solve.netVideoUrl))
                    if (n == 0) solve.tap(R.id.ivDelete).also { until { video.visibility == View.GONE } }
                }
                // nothing is left to submit after the delete
                if (n == 0) solve.tap(R.id.tvSubmit).also { assertEquals("请上传图片或视频后再提交", toast) }
            }
            solve.tap(R.id.tvSubmit)
            assertEquals("请输入文字说明", toast)
            solve.type(R.id.etShopResult, "已处理完毕")
            // The counter shows the length of the 5-character text against a 500 limit.
            assertEquals("5/500", solve.text(R.id.tvNumber))
            solve.tap(R.id.tvSubmit)
            until { solve.isFinishing }
            // After submitting, the mission's row reads awaiting review.
            until { texts(rv)[i].contains("待审核") }
        }

        UserConfig.getSingleton().clearUserInfo()
        login("admin")
        val examine = Robolectric.buildActivity(MissionPlatformActivity::class.java).setup().get()
        val list = examine.findViewById<RecyclerView>(R.id.recyclerView)
        examine.tap(R.id.tvExamine)
        // A fixed wait with no condition to poll, then an idle, before switching to the second
        // state tab.
        Thread.sleep(500)
        looper.idle()
        examine.tap(R.id.tvState2)
        until { list.count == 3 }
        row(list, 0).performClick()
        // The three listed missions are opened by ids that start with "m".
        assertTrue(started(examine, SolveActivity::class.java).getStringExtra("id")!!.startsWith("m"))
    }

    @Test
    fun inspectionTasksOfTodayAndThisWeek() {
        login("monitor")
        val functions = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        // Function row 7 opens InspectionTaskActivity.
        row(functions.findViewById(R.id.rv_function), 7).performClick()
        val tasks = Robolectric.buildActivity(InspectionTaskActivity::class.java, shadowOf(functions).nextStartedActivity).setup().get()
        val rv = tasks.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.count == 5 }
        // The inspector's 5 rows have view types 1, 2, 2, 1, 3, and the second row shows 一号店 as
        // completed.
        assertEquals(listOf(1, 2, 2, 1, 3), (0 until 5).map { rv.adapter!!.getItemViewType(it) })
        assertTrue(texts(rv)[1].contains("一号店") && texts(rv)[1].contains("已完成"))
        UserConfig.getSingleton().clearUserInfo()
        login("manager")
        val none = Robolectric.buildActivity(InspectionTaskActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        until { none.count == 4 }
        // The manager gets 4 rows instead, alternating view types 1 and 4.
        assertEquals(listOf(1, 4, 1, 4), (0 until 4).map { none.adapter!!.getItemViewType(it) })
    }
}
