/*
 * Robolectric tests that drive the main menu, the content host, the function list and the account
 * and settings screens as a logged-in user, then check the intents those screens start, the toasts
 * they show and the user state left behind. Each test first calls the inherited login with a role,
 * and the tests that depend on the server's answer wait with waitUntil. Password change and
 * unregistering are checked through a fresh LoginActivity afterwards. Before logging in as another
 * role, a test calls clearUserInfo.
 */
package com.vallavan.rdskj.ui.main

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.vallavan.rdskj.AppTest
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.PreUtils
import com.vallavan.rdskj.ui.SplashActivity
import com.vallavan.rdskj.ui.check.act.DateOfCheckActivity
import com.vallavan.rdskj.ui.login.ChangePasswordActivity
import com.vallavan.rdskj.ui.login.LoginActivity
import com.vallavan.rdskj.ui.main.act.ContentActivity
import com.vallavan.rdskj.ui.main.act.MajiaManActivity
import com.vallavan.rdskj.ui.main.act.SettingActivity
import com.vallavan.rdskj.ui.monitor.fragment.MonitorFragment
import com.vallavan.rdskj.ui.storefront.fragment.StoreFrontFragment
import com.vallavan.rdskj.ui.worktime.fragment.WorkTimeFragment
import com.vallavan.rdskj.ui.yinsi.FeedBackActivity
import com.vallavan.rdskj.ui.yinsi.UnregisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainAndSettingsTest : AppTest() {

    /**
     * Takes one intent off the activity's record of started activities and returns null when none
     * is left, so each click is followed by exactly one call to keep clicks and intents paired.
     */
    private fun started(activity: android.app.Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun mainTilesOpenTheirScreens() {
        login("manager")
        val main = Robolectric.buildActivity(MajiaManActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rl_jiancha).performClick()
        assertEquals("监察", started(main).getStringExtra("title"))
        main.findViewById<View>(R.id.rl_paiban).performClick()
        assertEquals("排班", started(main).getStringExtra("title"))
        main.findViewById<View>(R.id.rl_setting).performClick()
        // This tile is checked by its target class, because it carries no title extra.
        assertEquals(SettingActivity::class.java.name, started(main).component!!.className)
        main.findViewById<View>(R.id.rl_more).performClick()
        started(main).let {
            assertEquals(ContentActivity::class.java.name, it.component!!.className)
            // With no title extra, ContentActivity is the screen that holds the rv_function list,
            // which is how functionListRowsOpenTheModules builds it.
            assertNull(it.getStringExtra("title"))
        }
    }

    @Test
    fun contentHostsTheModuleByTitleAndRole() {
        login("monitor")
        // Builds a new ContentActivity on each call and returns whatever fragment sits in
        // fl_content, so the result depends on both the title and the role logged in at that
        // moment.
        fun host(title: String) = Robolectric.buildActivity(ContentActivity::class.java,
            Intent().putExtra("title", title)).setup().get().supportFragmentManager.findFragmentById(R.id.fl_content)
        assertTrue(host("监察") is MonitorFragment)
        assertTrue(host("排班") is WorkTimeFragment)
        // The user is cleared before the next login so that the next host call reads the member
        // role, not the monitor.
        UserConfig.getSingleton().clearUserInfo()
        login("member")
        // With the same title, a member gets StoreFrontFragment where a monitor got
        // MonitorFragment.
        assertTrue(host("监察") is StoreFrontFragment)
    }

    @Test
    fun functionListRowsOpenTheModules() {
        login("manager")
        val list = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_function)
        // measure(0, 0) passes UNSPECIFIED specs of size 0, and the 10000-pixel-tall layout makes
        // the RecyclerView bind enough rows that position 4 has a view holder; without a layout
        // pass, findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 10000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("待办", started(list).getStringExtra("title"))
        rows.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        started(list).let {
            assertEquals(DateOfCheckActivity::class.java.name, it.component!!.className)
            // The default of -1 makes a missing extra fail the check instead of reading as 0.
            assertEquals(1, it.getIntExtra("taskType", -1))
        }
    }

    @Test
    fun changePasswordChecksAndTheServerTakesOnlyTheNewOne() {
        login("member")
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
        type(R.id.et_old_password, "123456")
        type(R.id.et_new_password, "654321")
        // The repeat field differs from the new password in its last digit, so confirming is
        // refused with the mismatch toast.
        type(R.id.et_new_password_again, "654320")
        activity.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast())
        type(R.id.et_new_password_again, "654321")
        activity.findViewById<View>(R.id.bt_confirm).performClick()
        // The second confirm has matching fields, and the screen finishes once the change goes
        // through.
        waitUntil { activity.isFinishing }
        UserConfig.getSingleton().clearUserInfo()
        // Logging in with the old password must now fail with the wrong-password toast.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_account).setText("member")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.findViewById<View>(R.id.bt_login).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        // Here login returns the started intent, and the new password leads to MajiaManActivity.
        assertEquals(MajiaManActivity::class.java.name, login("member", "654321").component!!.className)
    }

    @Test
    fun logoutClearsTheUser() {
        login("manager")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_logout).performClick()
        waitUntil { settings.isFinishing }
        assertEquals(LoginActivity::class.java.name, started(settings).component!!.className)
        assertNull(UserConfig.getSingleton().userId())
        // The default of true means false can only come from a stored false, not from a missing
        // key.
        assertFalse(PreUtils.getBoolean("isLogin", true))
    }

    @Test
    fun feedbackRefusesEmptyTextAndIsSent() {
        login("manager")
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // Submitting with the content field empty is refused with a toast.
        activity.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_content).setText("扫码太慢")
        activity.findViewById<View>(R.id.bt_submit).performClick()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun unregisterEndsTheAccount() {
        login("member")
        val activity = Robolectric.buildActivity(UnregisterActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.bt_unregister).performClick()
        // Unregistering asks for confirmation in an AlertDialog, and only its positive button goes
        // on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertNull(UserConfig.getSingleton().userId())
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_account).setText("member")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.findViewById<View>(R.id.bt_login).performClick()
        // After unregistering, the same credentials get the account-does-not-exist toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "账号不存在" }
    }

    @Test
    fun revokingConsentAsksAgainAndPushSwitchKeepsIconAndValue() {
        login("manager")
        // Consent is stored as given, so revoking it later changes something the splash screen
        // reads.
        SPUtils.getInstance().put("isAgree", true)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val switch = settings.findViewById<ImageView>(R.id.iv_kaiguan)
        switch.performClick()
        // The default of true means false proves the switch stored its new value.
        assertFalse(PreUtils.getBoolean("isOpenPullPush", true))
        // createdFromResId tells which mipmap the ImageView's drawable was loaded from.
        assertEquals(R.mipmap.ic_close, shadowOf(switch.drawable).createdFromResId)
        // A second SettingActivity must show the closed icon from the stored value, not from
        // in-memory state.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(R.mipmap.ic_close, shadowOf(again.findViewById<ImageView>(R.id.iv_kaiguan).drawable).createdFromResId)
        again.findViewById<View>(R.id.ll_chexiao).performClick()
        assertEquals(SplashActivity::class.java.name, started(again).component!!.className)
        // Starting the splash screen after revoking consent must show a dialog again, and the user
        // must be logged out.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertNull(UserConfig.getSingleton().userId())
    }
}
