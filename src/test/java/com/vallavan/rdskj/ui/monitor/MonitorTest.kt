package com.vallavan.rdskj.ui.monitor

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MonitorTest : AppTest() {

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun lay(v: View): View = v.apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, 10000)
    }

    private fun row(rv: RecyclerView, i: Int): View = (lay(rv) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView

    private fun texts(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { visibleTexts(row(rv, it)).joinToString(" ") }

    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /** Taps the text in the latest dialog (its clickable ancestor). */
    private fun tapInDialog(text: String) {
        var v = find(lay(ShadowDialog.getLatestDialog().window!!.decorView), text)
        while (!v!!.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun post(path: String, json: String) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path)
        .post(json.toRequestBody("application/json".toMediaType())).build()).execute().use { it.body!!.string() }

    private fun served(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code }

    /** Answers the picker/camera the screen opened with a small JPEG. */
    private fun pick(act: Activity) {
        val request = shadowOf(act).nextStartedActivityForResult
        val uri = Uri.parse("content://media/picked/" + System.nanoTime())
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(act.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg.toByteArray()))
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The next activity of that class the screen starts (the picker's intents are passed over). */
    private fun started(act: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        until { intent = shadowOf(act).nextStartedActivity; intent?.component?.className == cls.name }
        return intent!!
    }

    private fun monitorFragment(): MonitorFragment = Robolectric.buildActivity(ContentActivity::class.java, Intent().putExtra("title", "监察"))
        .setup().get().supportFragmentManager.findFragmentById(R.id.fl_content) as MonitorFragment

    @Test
    fun inspectorListsFiltersPagesDeletesAndOpensOrders() {
        login("monitor")
        repeat(7) { post("monitor/createOrder", """{"userId":"u1","userName":"张监察"}""") }
        val f = monitorFragment()
        val root = f.requireView()
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.adapter!!.itemCount == 10 }
        root.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { rv.adapter!!.itemCount == 11 }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_right_add).visibility)

        root.findViewById<View>(R.id.tvAllshop).performClick()
        val popRv = f.popView!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { popRv.adapter!!.itemCount == 2 }
        f.popView!!.findViewById<EditText>(R.id.et_search).setText("二")
        until { popRv.adapter!!.itemCount == 1 }
        row(popRv, 0).performClick()
        assertEquals("二号店", root.findViewById<TextView>(R.id.tvAllshop).text.toString())
        until { rv.adapter!!.itemCount == 1 }
        assertTrue(texts(rv)[0].contains("已退回"))
        f.popView!!.findViewById<View>(R.id.ct_all_shop).performClick()
        assertEquals("全部门店", root.findViewById<TextView>(R.id.tvAllshop).text.toString())
        until { rv.adapter!!.itemCount == 10 }

        // page 1: the 7 new orders, JC004, JC003, JC002; page 2: JC001
        root.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { rv.adapter!!.itemCount == 11 }
        val (jc4, jc3, jc2, jc1) = listOf(7, 8, 9, 10)
        assertEquals(listOf("已确认", "已退回", "待确认", "待提交"), listOf(jc4, jc3, jc2, jc1).map { i ->
            listOf("待提交", "待确认", "已退回", "已确认").first { texts(rv)[i].contains(it) } })
        assertEquals(View.GONE, row(rv, jc2).findViewById<View>(R.id.iv_delete).visibility)
        assertEquals(View.VISIBLE, row(rv, jc3).findViewById<View>(R.id.tv_red_circle).visibility)

        row(rv, jc2).performClick()
        shadowOf(f.requireActivity()).nextStartedActivity.let {
            assertEquals(AddTaskNextActivity::class.java.name, it.component!!.className)
            assertEquals("JC002", it.getStringExtra("orderId"))
        }
        row(rv, jc1).performClick()
        val edit = shadowOf(f.requireActivity()).nextStartedActivity
        assertTrue(edit.getBooleanExtra("isDetailed", false))
        root.findViewById<View>(R.id.iv_right_add).performClick()
        assertEquals(false, shadowOf(f.requireActivity()).nextStartedActivity.getBooleanExtra("isDetailed", true))

        // edit mode: the saved item comes back from the server when it is expanded
        val addTask = Robolectric.buildActivity(AddTaskActivity::class.java, edit).setup().get()
        assertEquals("一号店", addTask.findViewById<TextView>(R.id.tvAllshop).text.toString())
        val list = addTask.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.adapter!!.itemCount == 5 }
        row(list, 1).performClick()
        assertEquals("1", ((list.adapter as QuickExpandableAdapter).data[2] as ExpandItem2).showType)
        row(list, 2).performClick()
        until { row(list, 3).findViewById<EditText>(R.id.et_punish_people).text.toString() == "王店员" }
        assertEquals("50", row(list, 3).findViewById<EditText>(R.id.et_punish_money).text.toString())

        // delete JC003 (已退回) after the confirm dialog
        row(rv, jc3).findViewById<View>(R.id.iv_delete).performClick()
        tapInDialog("删除")
        until { ShadowToast.getTextOfLatestToast() == "删除订单成功" && rv.adapter!!.itemCount == 10 }
        assertTrue(texts(rv).none { it.contains("二号店") })

        // an end date before today leaves nothing in the range
        root.findViewById<View>(R.id.tvEndTime).performClick()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        until { rv.parent == null }
        assertTrue(visibleTexts(root).none { it.contains("号店") })
    }

    @Test
    fun inspectionFormChecksSavesUploadsAndGoesToTheNextStep() {
        login("monitor")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val addTask = Robolectric.buildActivity(AddTaskActivity::class.java, Intent().putExtra("orderId", "").putExtra("isDetailed", false)).setup().get()
        val list = addTask.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.adapter!!.itemCount == 5 }
        assertEquals(listOf("前厅", "卫生", "服务", "后厨", "食品安全"), texts(list))
        val next = addTask.findViewById<View>(R.id.tvNext)
        next.performClick()
        assertEquals("请选择门店后再进行操作", ShadowToast.getTextOfLatestToast())

        row(list, 1).performClick()
        row(list, 2).performClick()
        assertEquals("地面无水渍、无垃圾", row(list, 3).findViewById<TextView>(R.id.tv_manage_require).text.toString())
        fun form() = row(list, 3)
        fun type(id: Int, text: String) = form().findViewById<EditText>(id).setText(text)
        for ((id, text, refusal) in listOf(Triple(R.id.et_punish_people, "王店员", "请输入处罚人员姓名"),
                Triple(R.id.et_punish_reason, "地面有水", "请输入处罚原因"), Triple(R.id.et_punish_money, "50", "请输入罚款金额或者应扣分数"),
                Triple(R.id.et_punish_point, "", "请选择门店后再进行操作"))) {
            form().findViewById<View>(R.id.tv_save).performClick()
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
            type(id, text)
        }
        addTask.findViewById<View>(R.id.tvAllshop).performClick()
        val popRv = addTask.popView!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { popRv.adapter!!.itemCount == 2 }
        addTask.popView!!.findViewById<EditText>(R.id.et_search).setText("二")
        until { popRv.adapter!!.itemCount == 1 }
        addTask.popView!!.findViewById<View>(R.id.ct_all_shop).performClick()
        until { popRv.adapter!!.itemCount == 2 }
        row(popRv, 0).performClick()
        assertEquals("一号店", addTask.findViewById<TextView>(R.id.tvAllshop).text.toString())
        next.performClick()
        assertEquals("请至少保存一项问题才能进行下一步操作。", ShadowToast.getTextOfLatestToast())

        // a photo: picked, compressed, uploaded, viewed full size, and the last one deleted
        val item = (list.adapter as QuickExpandableAdapter).data[3] as ExpandItem3
        fun tile(i: Int) = row(form().findViewById(R.id.recyclerView), i)
        tile(0).performClick()
        pick(addTask)
        until { item.urls.size == 2 }
        val url = item.urls[0].netUrl
        assertEquals(200, served(url))
        tile(0).performClick()
        val view = started(addTask, PhotoViewActivity::class.java)
        assertEquals(PhotoViewActivity::class.java.name, view.component!!.className)
        assertEquals(url, view.getStringExtra("url"))
        val photo = Robolectric.buildActivity(PhotoViewActivity::class.java, view).setup().get()
        photo.findViewById<View>(R.id.iv_photo).performClick()
        assertTrue(photo.isFinishing)
        tile(0).findViewById<View>(R.id.iv_delete).performClick()
        until { item.urls.size == 1 }
        assertEquals(404, served(url))
        tile(0).performClick()
        pick(addTask)
        until { item.urls.size == 2 }

        addTask.findViewById<EditText>(R.id.etPersonnel).setText("张监察、刘一")
        form().findViewById<View>(R.id.tv_save).performClick()
        until { ShadowToast.getTextOfLatestToast() == "暂存成功" }
        assertEquals("1", ((list.adapter as QuickExpandableAdapter).data[2] as ExpandItem2).showType)
        next.performClick()
        val started = started(addTask, AddTaskNextActivity::class.java)

        // the next step: the order with its item and participants, submitted for the shop to confirm
        val nextStep = Robolectric.buildActivity(AddTaskNextActivity::class.java, started).setup().get()
        until { nextStep.findViewById<TextView>(R.id.tvShop).text.toString() == "一号店" }
        assertEquals("参与人员：张监察、刘一", nextStep.findViewById<TextView>(R.id.tvParticipant).text.toString())
        val items = texts(nextStep.findViewById(R.id.recyclerView))
        assertEquals(1, items.size)
        assertTrue(items[0].contains("前厅 / 卫生 / 地面清洁") && items[0].contains("地面有水") && items[0].contains("罚款：50元"))
        nextStep.findViewById<View>(R.id.tvSubmit).performClick()
        until { nextStep.isFinishing }
        assertTrue(addTask.isFinishing)
        assertTrue(post("monitor/orderInfo", """{"orderId":"${started.getStringExtra("orderId")}"}""").contains("\"state\":\"20\""))
        assertTrue(post("monitor/orderInfo", """{"orderId":"${started.getStringExtra("orderId")}"}""").contains("upload/"))
    }

    @Test
    fun searchFindsTypedTextAndDeletes() {
        login("monitor")
        val functions = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        row(functions.findViewById(R.id.rv_function), 6).performClick()
        val search = Robolectric.buildActivity(SearchOrderActivity::class.java, shadowOf(functions).nextStartedActivity).setup().get()
        val rv = search.findViewById<RecyclerView>(R.id.recyclerView)
        search.findViewById<EditText>(R.id.tvAllshop).setText("二号")
        until { rv.adapter!!.itemCount == 2 }
        search.findViewById<EditText>(R.id.tvAllshop).setText("JC00")
        until { rv.adapter!!.itemCount == 5 }
        search.findViewById<EditText>(R.id.tvAllshop).setText("JC003")
        until { rv.adapter!!.itemCount == 1 }
        row(rv, 0).findViewById<View>(R.id.iv_delete).performClick()
        tapInDialog("删除")
        until { ShadowToast.getTextOfLatestToast() == "删除订单成功" }
        search.findViewById<EditText>(R.id.tvAllshop).setText("二号")
        until { rv.adapter!!.itemCount == 1 }
        row(rv, 0).performClick()
        assertEquals("JC005", shadowOf(search).nextStartedActivity.getStringExtra("orderId"))
    }

    @Test
    fun shopConfirmsOrReturnsAndTheInspectorSeesIt() {
        post("monitor/submitOrder", """{"orderId":"JC001"}""")
        login("manager")
        val hostCtl = Robolectric.buildActivity(ContentActivity::class.java, Intent().putExtra("title", "监察")).setup()
        val host = hostCtl.get()
        val root = host.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView()
        val rv = root.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.adapter!!.itemCount == 3 }
        assertTrue(texts(rv).all { it.contains("一号店") })
        assertTrue((0 until 3).all { row(rv, it).findViewById<View>(R.id.iv_delete).visibility == View.GONE })
        root.findViewById<EditText>(R.id.etSearchOrder).setText("JC004")
        until { rv.adapter!!.itemCount == 1 }
        root.findViewById<EditText>(R.id.etSearchOrder).setText("")
        until { rv.adapter!!.itemCount == 3 }

        for ((button, done, left) in listOf(Triple(R.id.tvConfirm, "已确认", 1), Triple(R.id.tvReturn, "已退回", 0))) {
            row(rv, texts(rv).indexOfFirst { it.contains("待确认") }).performClick()
            val open = shadowOf(host).nextStartedActivity
            assertEquals(StoreFrontConfirmActivity::class.java.name, open.component!!.className)
            val confirm = Robolectric.buildActivity(StoreFrontConfirmActivity::class.java, open).setup().get()
            until { confirm.findViewById<View>(button).visibility == View.VISIBLE }
            confirm.findViewById<View>(button).performClick()
            until { confirm.isFinishing && ShadowToast.getTextOfLatestToast() == done }
            hostCtl.pause().resume()
            until { texts(rv).count { it.contains("待确认") } == left }
        }

        UserConfig.getSingleton().clearUserInfo()
        login("monitor")
        val mine = monitorFragment().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until { mine.adapter!!.itemCount == 4 }
        assertEquals(listOf(2, 2), listOf("已确认", "已退回").map { s -> texts(mine).count { it.contains(s) } })
    }

    @Test
    fun missionsAreListedHandledWithPhotoOrVideoAndGoToReview() {
        login("manager")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val functions = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        row(functions.findViewById(R.id.rv_function), 8).performClick()
        val platform = Robolectric.buildActivity(MissionPlatformActivity::class.java, shadowOf(functions).nextStartedActivity).setup().get()
        val rv = platform.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.adapter!!.itemCount == 4 }
        assertTrue(texts(rv)[1].contains("驳回原因：照片不清晰") && texts(rv)[1].contains("已驳回"))

        // m1 with a photo (deleted once), m2 with a video (deleted once)
        for ((i, kind) in listOf(0 to "图片", 1 to "视频")) {
            row(rv, i).performClick()
            val solve = Robolectric.buildActivity(SolveActivity::class.java, started(platform, SolveActivity::class.java)).setup().get()
            val tiles = solve.findViewById<RecyclerView>(R.id.recyclerView)
            val video = solve.findViewById<View>(R.id.clVideo)
            solve.findViewById<View>(R.id.tvSubmit).performClick()
            assertEquals("请上传图片或视频后再提交", ShadowToast.getTextOfLatestToast())
            repeat(2) { n ->
                row(tiles, 0).findViewById<View>(R.id.iv_image).performClick()
                tapInDialog(kind)
                pick(solve)
                if (kind == "图片") {
                    until { tiles.adapter!!.itemCount == 2 }
                    if (n == 0) row(tiles, 0).findViewById<View>(R.id.iv_delete).performClick()
                    if (n == 0) until { tiles.adapter!!.itemCount == 1 }
                } else {
                    until { video.visibility == View.VISIBLE && solve.netVideoUrl.isNotEmpty() }
                    assertEquals(200, served(Api.photoBaseUrl + solve.netVideoUrl))
                    if (n == 0) solve.findViewById<View>(R.id.ivDelete).performClick()
                    if (n == 0) until { video.visibility == View.GONE }
                }
            }
            solve.findViewById<View>(R.id.tvSubmit).performClick()
            assertEquals("请输入文字说明", ShadowToast.getTextOfLatestToast())
            solve.findViewById<EditText>(R.id.etShopResult).setText("已处理完毕")
            assertEquals("5/500", solve.findViewById<TextView>(R.id.tvNumber).text.toString())
            solve.findViewById<View>(R.id.tvSubmit).performClick()
            until { solve.isFinishing }
            until { texts(rv)[i].contains("待审核") }
        }

        UserConfig.getSingleton().clearUserInfo()
        login("admin")
        val examine = Robolectric.buildActivity(MissionPlatformActivity::class.java).setup().get()
        val list = examine.findViewById<RecyclerView>(R.id.recyclerView)
        examine.findViewById<View>(R.id.tvExamine).performClick()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        examine.findViewById<View>(R.id.tvState2).performClick()
        until { list.adapter!!.itemCount == 3 }
        assertTrue(texts(list).all { it.contains("号店") })
        row(list, 0).performClick()
        assertTrue(started(examine, SolveActivity::class.java).getStringExtra("id")!!.startsWith("m"))
    }

    @Test
    fun inspectionTasksOfTodayAndThisWeek() {
        login("monitor")
        val functions = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        row(functions.findViewById(R.id.rv_function), 7).performClick()
        val tasks = Robolectric.buildActivity(InspectionTaskActivity::class.java, shadowOf(functions).nextStartedActivity).setup().get()
        val rv = tasks.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.adapter!!.itemCount == 5 }
        assertEquals(listOf(1, 2, 2, 1, 3), (0 until 5).map { rv.adapter!!.getItemViewType(it) })
        assertTrue(texts(rv)[1].contains("一号店") && texts(rv)[1].contains("已完成"))
        assertTrue(texts(rv)[4].contains("每周1次"))
        UserConfig.getSingleton().clearUserInfo()
        login("manager")
        val none = Robolectric.buildActivity(InspectionTaskActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        until { none.adapter!!.itemCount == 4 }
        assertEquals(listOf(1, 4, 1, 4), (0 until 4).map { none.adapter!!.getItemViewType(it) })
    }
}
