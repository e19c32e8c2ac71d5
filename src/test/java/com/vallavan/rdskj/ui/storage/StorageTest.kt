/*
 * Exercises the wine storage and warehouse screens under Robolectric. Each test logs in, then
 * either opens WineStorageActivity or the warehouse from the function list, or builds
 * SaveCommodityInfoActivity with a member's four extras. It drives their dialogs and lists and
 * checks what is shown, and what a later screen reads back from the server. The helpers lay lists
 * out so every row has a view, wait for dialog fragments by tag, pick rows in the product and kind
 * dialogs, and set the date wheels. The dialogs' static fields are cleared before each test, and
 * several tests assert that they are null again after their dialogs close.
 */
package com.vallavan.rdskj.ui.storage

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.vallavan.rdskj.AppTest
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.ui.commoditywarehouse.CommodityWarehouseActivity
import com.vallavan.rdskj.ui.main.act.ContentActivity
import com.vallavan.rdskj.ui.storagesystem.Act.SaveCommodityInfoActivity
import com.vallavan.rdskj.ui.storagesystem.Act.WineStorageActivity
import com.vallavan.rdskj.ui.storagesystem.dialog.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StorageTest : AppTest() {

    /**
     * Runs before every test, so the null checks on these statics at the end of a test reflect
     * only that test's dialogs.
     */
    @Before
    fun freshDialogs() {
        // singletons; earlier tests' activities are never destroyed
        InputDialog.fragment = null; KindDialog.fragment = null; RepetDialog.fragment = null; ScreenDialog.fragment = null
        ScreenShopListDialog.setFragment(null)
    }

    /**
     * Lays the list out at 1080 by 10000 so all positions get view holders, then returns the
     * count; row calls it before asking for a holder.
     */
    private fun rows(rv: RecyclerView): Int { rv.measure(0, 0); rv.layout(0, 0, 1080, 10000); return rv.adapter!!.itemCount }
    private fun row(rv: RecyclerView, i: Int): View { rows(rv); return rv.findViewHolderForAdapterPosition(i)!!.itemView }
    /**
     * Each row becomes the list of its visible texts in view order, which assertions compare as
     * whole lists, for example [[一号店], [二号店]].
     */
    private fun texts(rv: RecyclerView) = (0 until rows(rv)).map { visibleTexts(row(rv, it)) }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()
    private fun click(a: Activity, id: Int) = click(a.window.decorView, id)
    private fun toast(expected: String) = assertEquals(expected, ShadowToast.getTextOfLatestToast())

    /**
     * Polls until the fragment with this tag is a DialogFragment whose dialog is showing, then
     * returns that dialog; tests here use shop, screen, repet, save, tv_code and tv_kind.
     */
    private fun dialog(a: FragmentActivity, tag: String): Dialog {
        waitUntil { (a.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    /** Picks the row showing [choice] in the product or kind dialog, after typing [search]. */
    private fun pick(a: FragmentActivity, tag: String, choice: String, search: String? = null) {
        // With a search, the choice must end up as the only row, so typing waits for the first
        // answer to hold more than one row. Without one, it waits until some row shows exactly the
        // choice. For example, "青岛" waits for [[2001-青岛啤酒]].
        val d = dialog(a, tag)
        val list = d.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows(list) > (if (search == null) 0 else 1) } // the first answer, for "酒"
        search?.let { d.findViewById<EditText>(R.id.et_top).setText(it) }
        waitUntil { if (search == null) listOf(choice) in texts(list) else texts(list) == listOf(listOf(choice)) }
        // The index of the row whose only text is the choice.
        row(list, texts(list).indexOf(listOf(choice))).performClick()
        // Idles the main looper so the dialog's dismissal and the screen's update finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The latest dialog must be the DatePicker. Its wheel layout holds the year, month and day
     * wheels at children 0, 2 and 4, so odd children are skipped. The confirm button is found by
     * its text 确定.
     */
    private fun pickDate(y: Int, m: Int, d: Int) {
        val picker = ShadowDialog.getLatestDialog() as DatePicker
        listOf(y, m, d).forEachIndexed { i, v -> (picker.wheelLayout.getChildAt(i * 2) as NumberPicker).value = v }
        val ok = ArrayList<View>()
        picker.window!!.decorView.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT)
        ok[0].performClick()
    }

    /** The deposit screen as WineStorageActivity opens it for a member. */
    private fun deposit(vararg member: String) = Robolectric.buildActivity(SaveCommodityInfoActivity::class.java, Intent().apply {
        // The four values go in order to name, card number, in-phone and phone; fewer than four
        // makes member[i] throw.
        listOf("clientName", "clientCardNumber", "inClientPhone", "clientPhone").forEachIndexed { i, k -> putExtra(k, member[i]) }
    }).setup().get()

    /** Taps the function-list row [title] and starts the screen it opens. */
    private fun <A : Activity> fromFunctionList(title: String, cls: Class<A>): A {
        // Picks the first function row whose texts contain the title, asserts the class it starts
        // and builds that activity with the same intent.
        val list = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_function)
        row(rv, texts(rv).indexOfFirst { title in it }).performClick()
        val start = shadowOf(list).nextStartedActivity
        assertEquals(cls.name, start.component!!.className)
        return Robolectric.buildActivity(cls, start).setup().get()
    }

    private fun wineStorage() = fromFunctionList("存酒", WineStorageActivity::class.java)

    @Test
    fun shopDialogSearchesKeepsThePickAndEndsInTheFunctionList() {
        login("manager")
        val wine = wineStorage()
        val records = wine.findViewById<RecyclerView>(R.id.rcl_record)
        val shops = dialog(wine, "shop")
        val list = shops.findViewById<RecyclerView>(R.id.recyclerview)
        // The shop dialog is shown with the screen and lists both shops, while the records load
        // three.
        waitUntil { texts(list) == listOf(listOf("一号店"), listOf("二号店")) && rows(records) == 3 }
        shops.findViewById<EditText>(R.id.et_search).setText("二")
        click(shops.window!!.decorView, R.id.tv_search)
        waitUntil { texts(list) == listOf(listOf("二号店")) }
        // Picking stores HD002 as the current shop id, the header shows it and the records reload
        // to one.
        row(list, 0).performClick()
        assertEquals("HD002", UserConfig.getSingleton().HDID())
        waitUntil { rows(records) == 1 }
        assertEquals("门店: HD002", text(wine, R.id.tv_shop))
        // Dismissing the shop dialog leads back to ContentActivity with no "title" extra.
        shops.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ScreenShopListDialog.getFragment()); assertNull(ScreenShopListDialog.getListener()) // nothing holds the screen
        shadowOf(wine).nextStartedActivity.let {
            assertEquals(ContentActivity::class.java.name, it.component!!.className)
            assertNull(it.getStringExtra("title"))
        }
    }

    @Test
    fun customersWithTheirRecordsOpenTheDepositScreen() {
        login("manager")
        val wine = wineStorage()
        val records = wine.findViewById<RecyclerView>(R.id.rcl_record)
        waitUntil { rows(records) == 3 }
        // Collapsed rows show name, phone, date and type; the date text keeps a trailing space.
        assertEquals(listOf("李四", "13900000002", "2024-05-02 ", "存入"), visibleTexts(row(records, 0)))
        assertEquals("取出", text(row(records, 2), R.id.tv_type))
        // Expanding a record adds its goods, counts, order number, phones, planned date and
        // remark.
        click(row(records, 0), R.id.ll_type)
        assertTrue(visibleTexts(row(records, 0)).containsAll(listOf("1", "3001-拉菲红酒", "1瓶", "单号: CJ202405020002",
            "存酒电话: 13800000002", "预计取酒时间: 2024-05-20", "生日宴剩余")))
        row(records, 1).performClick(); row(records, 1).performClick() // 张三 holds two member cards; a double tap
        // The double tap shows two RepetDialog fragments; dialog() works with whichever one the
        // tag lookup returns.
        waitUntil { wine.supportFragmentManager.fragments.count { it is RepetDialog } == 2 }
        val repet = dialog(wine, "repet").findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows(repet) == 2 }
        // Choosing the second card opens the deposit screen with card M003 and that card's phones.
        row(repet, 1).performClick()
        shadowOf(wine).nextStartedActivity.let {
            assertEquals(SaveCommodityInfoActivity::class.java.name, it.component!!.className)
            assertEquals(listOf("张三", "M003", "13800000001", "13800000001"),
                listOf("clientName", "clientCardNumber", "inClientPhone", "clientPhone").map { k -> it.getStringExtra(k) })
        }
        row(records, 0).performClick() // 李四: one card, no choice
        // peekNextStartedActivity waits without consuming, so the line after can still read the
        // start.
        waitUntil { shadowOf(wine).peekNextStartedActivity() != null }
        assertEquals("M002", shadowOf(wine).nextStartedActivity.getStringExtra("clientCardNumber"))
    }

    @Test
    fun recordFilterNarrowsByEachFieldAndResets() {
        login("manager")
        val wine = wineStorage()
        val records = wine.findViewById<RecyclerView>(R.id.rcl_record)
        waitUntil { rows(records) == 3 }
        // Opens the filter dialog. Values left empty are clicked (toggles and reset), the others
        // are typed. It then queries and waits for the record count.
        fun filter(count: Int, vararg set: Pair<Int, String>) {
            click(wine, R.id.tv_screen)
            val d = dialog(wine, "screen").window!!.decorView
            set.forEach { (id, value) -> if (value.isEmpty()) click(d, id) else d.findViewById<EditText>(id).setText(value) }
            click(d, R.id.rl_query)
            waitUntil { rows(records) == count }
        }
        // Name, a saved-phone prefix and the take-out type together leave one record.
        filter(1, R.id.et_user_name to "张三", R.id.et_save_phone to "1380", R.id.ll_type_get to "")
        assertEquals("取出", text(row(records, 0), R.id.tv_type))
        // After a reset, a take-out phone prefix and the red wine kind leave one record. Then beer
        // is added without a reset, which leaves none.
        filter(1, R.id.rl_reset to "", R.id.et_get_phone to "139", R.id.ll_kind_hongjiu to "")
        filter(0, R.id.ll_kind_pijiu to "")
        filter(1, R.id.rl_reset to "", R.id.et_name to "茅台", R.id.et_order_num to "CJ202405010001")
        click(wine, R.id.tv_screen)
        val d = dialog(wine, "screen").window!!.decorView
        click(d, R.id.rl_reset)
        // Filtering by the picked date keeps only 李四's record, and a reset alone brings back all
        // three.
        click(d, R.id.tv_check_date)
        pickDate(2024, 5, 2)
        assertEquals("2024-05-02", text(d, R.id.tv_check_date))
        click(d, R.id.rl_query)
        waitUntil { rows(records) == 1 && text(row(records, 0), R.id.tv_name) == "李四" }
        filter(3, R.id.rl_reset to "")
        assertNull(ScreenDialog.fragment); assertNull(ScreenDialog.listener) // nothing holds the screen
    }

    @Test
    fun filterRestoredInANewProcessCloses() {
        login("manager")
        val wine = Robolectric.buildActivity(WineStorageActivity::class.java).setup()
        click(wine.get(), R.id.tv_screen)
        dialog(wine.get(), "screen")
        ScreenDialog.accessRecordBean = null // a new process starts without it
        // Recreating without the static record makes the restored filter dialog remove itself, so
        // the tag disappears.
        val again = wine.recreate().get()
        waitUntil { again.supportFragmentManager.findFragmentByTag("screen") == null }
    }

    @Test
    fun manualPagesAreCheckedPageByPageThenStored() {
        login("manager")
        val a = deposit("李四", "M002", "13800000002", "13900000002")
        val vp = a.findViewById<ViewPager2>(R.id.viewpager)
        // Jumps to page i without animation, gives the pager an exact 1080 square, and returns the
        // page from its inner RecyclerView, child 0.
        fun page(i: Int): View {
            val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
            vp.setCurrentItem(i, false); vp.measure(spec, spec); vp.layout(0, 0, 1080, 1080)
            return (vp.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
        }
        fun save(expected: String) { click(a, R.id.rl_save); toast(expected) }
        fun fill(i: Int, product: String, search: String, count: String, kind: String) {
            // Lifecycle observers are counted before the product dialog opens and must match after
            // it closes.
            val observers = (a.lifecycle as LifecycleRegistry).observerCount
            click(page(i), R.id.tv_code); pick(a, "tv_code", product, search)
            assertEquals(observers, (a.lifecycle as LifecycleRegistry).observerCount) // its searches end with the dialog
            assertEquals(product, text(page(i), R.id.tv_code))
            // Only on the first page does save run between steps, which checks the message order:
            // product, count, kind.
            if (i == 0) save("商品数量不能为空")
            page(i).findViewById<EditText>(R.id.et_count).setText(count)
            if (i == 0) save("商品种类不能为空")
            click(page(i), R.id.tv_kind); pick(a, "tv_kind", kind)
            assertEquals(kind, text(page(i), R.id.tv_kind))
        }
        // Saving an untouched page first reports the missing product code.
        save("商品代码不能为空")
        fill(0, "2001-青岛啤酒", "青岛", "3", "啤酒")
        assertNull(InputDialog.fragment); assertNull(KindDialog.fragment) // nothing holds the screen
        click(page(0), R.id.tv_date); pickDate(2026, 6, 30)
        assertEquals("2026-06-30", text(page(0), R.id.tv_date))
        // With the page filled, the missing overall planned date is reported next.
        save("预计取走时间不能为空")
        click(a, R.id.rl_check_date); pickDate(2030, 1, 2)
        assertEquals("2030-01-02", text(a, R.id.tv_check_date))
        a.findViewById<EditText>(R.id.et_remark).setText("朋友聚会")
        // Adding a manual page moves to page 1. page(0) then returns to the first page, and the
        // failed save jumps back to the empty page 1.
        click(a, R.id.rl_add_shoudong)
        assertEquals(1, vp.currentItem)
        page(0)
        save("商品代码不能为空")
        assertEquals(1, vp.currentItem)
        fill(1, "1001-飞天茅台酒53度", "茅台", "1", "白酒")
        // Saving asks in the save dialog; the positive button stores both goods and finishes the
        // screen.
        click(a, R.id.rl_save)
        (dialog(a, "save") as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)

        val wine = wineStorage()
        val records = wine.findViewById<RecyclerView>(R.id.rcl_record)
        // The list now holds four records, with the new one first and holding both goods.
        waitUntil { rows(records) == 4 }
        click(row(records, 0), R.id.ll_type)
        assertTrue(visibleTexts(row(records, 0)).containsAll(listOf("李四", "存入", "2001-青岛啤酒", "3瓶", "1001-飞天茅台酒53度",
            "操作人: 李店长", "预计取酒时间: 2030-01-02", "朋友聚会")))
        // The stock tab lists number, code, full name and total for each product.
        click(wine, R.id.tv_tab_stock)
        val stock = wine.findViewById<RecyclerView>(R.id.rcl_stock)
        waitUntil { rows(stock) == 3 }
        assertEquals(listOf(listOf("1", "1001", "1001-飞天茅台酒53度", "3"), listOf("2", "2001", "2001-青岛啤酒", "9"),
            listOf("3", "3001", "3001-拉菲红酒", "1")), texts(stock))
        // Tapping a name shows its full-name view.
        click(row(stock, 1), R.id.tv_name)
        assertEquals(View.VISIBLE, row(stock, 1).findViewById<View>(R.id.tv_name_full).visibility)
    }

    @Test
    fun storedGoodsAreSearchedEditedAndStoredAgain() {
        login("manager")
        val a = deposit("张三", "M001", "13800000001", "13800000001")
        val rv = a.findViewById<RecyclerView>(R.id.rcl_zidong)
        click(a, R.id.rl_zidong)
        waitUntil { rows(rv) == 2 }
        // A stored row shows code, name, kind, the count between minus and plus, and its expiry.
        assertEquals(listOf("1001", "飞天茅台酒53度", "白酒", "-", "2", "+", "有效期: ", "2027-12-31"), visibleTexts(row(rv, 0)))
        fun search(text: String) {
            a.findViewById<EditText>(R.id.et_zidong_search).setText(text)
            click(a, R.id.tv_search)
        }
        // A search with no match swaps the list for the empty layout, detaching it; an order
        // number brings both rows back.
        search("QJ")
        waitUntil { rv.parent == null } // the empty layout in its place
        search("CJ202405010001")
        waitUntil { rv.parent != null && rows(rv) == 2 }
        // Two pluses and a minus take the first row from 2 to 3.
        click(row(rv, 0), R.id.tv_add); click(row(rv, 0), R.id.tv_add); click(row(rv, 0), R.id.tv_del)
        assertEquals("3", text(row(rv, 0), R.id.et_count))
        row(rv, 1).findViewById<EditText>(R.id.et_count).apply { requestFocus(); setText("4") }
        click(row(rv, 1), R.id.rl_check)
        // Adds a new row at position 2, which is filled below by kind, product and date.
        click(a, R.id.rl_add_zidong)
        toast("添加成功")
        click(row(rv, 2), R.id.ll_kind); pick(a, "tv_kind", "洋酒")
        click(row(rv, 2), R.id.tv_name); pick(a, "tv_code", "4001-轩尼诗洋酒VSOP", "轩尼诗")
        click(row(rv, 2), R.id.ll_date); pickDate(2035, 1, 1)
        assertTrue(visibleTexts(row(rv, 2)).containsAll(listOf("4001", "轩尼诗洋酒VSOP", "洋酒", "2035-01-01")))
        click(a, R.id.rl_check_date); pickDate(2030, 5, 5)
        click(a, R.id.rl_save)
        dialog(a, "save")

        val again = deposit("张三", "M001", "13800000001", "13800000001")
        val list = again.findViewById<RecyclerView>(R.id.rcl_zidong)
        click(again, R.id.rl_zidong)
        waitUntil { rows(list) == 3 }
        // Reopening shows three rows; the first now reads 5, its stored 2 plus the 3 saved.
        assertEquals(listOf("5", "10", "1"), (0..2).map { text(row(list, it), R.id.et_count) })
    }

    @Test
    fun storedGoodsRefuseBadCountsAndIncompleteRowsAndDeleteTheTicked() {
        login("manager")
        val a = deposit("李四", "M002", "13800000002", "13900000002")
        val rv = a.findViewById<RecyclerView>(R.id.rcl_zidong)
        fun save(expected: String) { click(a, R.id.rl_save); toast(expected) }
        click(a, R.id.rl_zidong)
        waitUntil { rows(rv) == 1 }
        // Minus at 1 is refused, and the count stays 1.
        click(row(rv, 0), R.id.tv_del)
        toast("数量非法")
        assertEquals("1", text(row(rv, 0), R.id.et_count))
        // With nothing ticked, save asks for a product. After ticking all, a count of 0 is
        // refused.
        save("至少选择一个商品")
        click(a, R.id.ll_check_all)
        row(rv, 0).findViewById<EditText>(R.id.et_count).apply { requestFocus(); setText("0") }
        save("存入数量非法")
        row(rv, 0).findViewById<EditText>(R.id.et_count).setText("1")
        // A new row then needs its kind, product and date, reported in that order.
        click(a, R.id.rl_add_zidong)
        save("新增商品未选择品类")
        click(row(rv, 1), R.id.ll_kind); pick(a, "tv_kind", "红酒")
        save("新增商品未选择商品代码和商品名称")
        click(row(rv, 1), R.id.tv_code); pick(a, "tv_code", "3001-拉菲红酒", "拉菲")
        save("预计取走时间不能为空")
        // Confirms the delete alert, idles, and checks the message.
        fun delete(expected: String) {
            click(a, R.id.ll_delete)
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            toast(expected)
        }
        // After check-all, unticking the stored row leaves only the new row ticked, so it is
        // deleted. The second delete finds nothing ticked.
        click(row(rv, 0), R.id.rl_check)
        delete("删除成功")
        assertEquals(1, rows(rv))
        assertEquals("2030-01-01", text(row(rv, 0), R.id.tv_date)) // the stored row stays
        delete("没有选中商品")
    }

    @Test
    fun storedRowWithoutExpiryIsShownAndStored() {
        login("manager")
        server.route200("access/findProductListByMember") { // a stored row the server sends without an expiry date
            mapOf("wineUserList" to listOf(mapOf("communityName" to "3001-拉菲红酒", "commType" to "3", "communityNum" to 1, "ischeck" to true)))
        }
        val a = deposit("李四", "M002", "13800000002", "13900000002")
        val rv = a.findViewById<RecyclerView>(R.id.rcl_zidong)
        click(a, R.id.rl_zidong)
        waitUntil { rows(rv) == 1 }
        // The missing expiry shows as empty text, and with only the check date set the save still
        // reaches its dialog.
        assertEquals("", text(row(rv, 0), R.id.tv_date))
        click(a, R.id.rl_check_date); pickDate(2030, 5, 5)
        click(a, R.id.rl_save)
        dialog(a, "save")
    }

    @Test
    fun warehouseListsProductsByCategoryAndStockChip() {
        login("manager")
        val w = fromFunctionList("商品仓库", CommodityWarehouseActivity::class.java)
        val left = w.findViewById<RecyclerView>(R.id.rcl_left)
        val chips = w.findViewById<RecyclerView>(R.id.rcl_screen)
        val right = w.findViewById<RecyclerView>(R.id.rcl_right)
        // Texts 2 and 3 of a product row are its full name and stock.
        fun names() = texts(right).map { it[2] to it[3] }
        // Nine categories load, and the first category lists two products.
        waitUntil { rows(left) == 9 && rows(right) == 2 }
        assertEquals(listOf("白酒", "啤酒"), texts(left).take(2).map { it[0] })
        assertEquals(listOf("全部", "有库存", "无库存"), texts(chips).map { it[0] })
        assertEquals(listOf("1001-飞天茅台酒53度" to "2", "1002-五粮液酒52度" to "0"), names())
        // The in-stock chip keeps only 1001. Choosing beer keeps that chip, so only 2001 with 6
        // shows.
        row(chips, 1).performClick()
        waitUntil { names() == listOf("1001-飞天茅台酒53度" to "2") }
        row(left, 1).performClick()
        waitUntil { names() == listOf("2001-青岛啤酒" to "6") }
        // The selected category's text uses color_333333, and the others use color_747474.
        assertEquals(listOf(R.color.color_747474, R.color.color_333333).map { w.getColor(it) },
            (0..1).map { row(left, it).findViewById<TextView>(R.id.tv_good_name).currentTextColor })
        // The no-stock chip within beer leaves only 2002 at 0.
        row(chips, 2).performClick()
        waitUntil { names() == listOf("2002-雪花啤酒" to "0") }
    }
}
