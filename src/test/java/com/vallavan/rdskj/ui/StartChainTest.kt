/*
 * Tests how the app starts against the stub server. The tests cover the consent dialog on a first
 * start, its agreement links and its refusal, the login form's checks, and a login that stores the
 * user so that a later start opens the main screen directly. Activities are built with
 * Robolectric, and the main looper is idled after clicks that post work. waitUntil covers answers
 * that come from the server on other threads. AppTest clears the preferences, the user and the
 * sticky events before each test, so every test begins with no consent and no login stored.
 */
package com.vallavan.rdskj.ui

import android.app.AlertDialog
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.vallavan.rdskj.AppTest
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.PreUtils
import com.vallavan.rdskj.ui.login.LoginActivity
import com.vallavan.rdskj.ui.main.act.MajiaManActivity
import com.vallavan.rdskj.ui.yinsi.FuWuActivity
import com.vallavan.rdskj.ui.yinsi.YinsiActivity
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
class StartChainTest : AppTest() {

    /**
     * setup() takes the activity through create, start and resume, so the consent dialog is
     * already showing when it returns.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun firstStartAsksConsentThenOpensLogin() {
        val splash = splash()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // Agreeing should store isAgree and then open LoginActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SPUtils.getInstance().getBoolean("isAgree"))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun consentLinksOpenTheAgreementsAndRefusingLeaves() {
        val splash = splash()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message is picked by its 《 marks. Its first clickable span opens the service
        // agreement and the second opens the privacy policy.
        val text = visibleTexts(dialog.window!!.decorView).first { it.contains("《") }
        val message = findText(dialog.window!!.decorView, text)!!
        val spans = (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        spans[0].onClick(message)
        assertEquals(FuWuActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        spans[1].onClick(message)
        assertEquals(YinsiActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Refusing finishes the splash and leaves isAgree unset, which reads as false.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("isAgree"))
    }

    @Test
    fun loginRefusesEmptyFieldsAndWrongPassword() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The checks run in order: the account first, then the password, and only then the server.
        activity.findViewById<View>(R.id.bt_login).performClick()
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.et_account).text = "manager"
        activity.findViewById<View>(R.id.bt_login).performClick()
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.et_password).text = "wrong"
        activity.findViewById<View>(R.id.bt_login).performClick()
        // Only the wrong password reaches the stub server, so its toast is awaited. Afterwards no
        // user id and no login flag may be stored.
        waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertNull(UserConfig.getSingleton().userId())
        assertFalse(PreUtils.getBoolean("isLogin", false))
    }

    @Test
    fun loginFillsTheUserAndALaterStartSkipsIt() {
        // In the stub data, manager is a shop manager with shop HD001 and office OF001, so the
        // login opens MajiaManActivity.
        val next = login("manager")
        assertEquals(MajiaManActivity::class.java.name, next.component!!.className)
        val user = UserConfig.getSingleton()
        assertEquals("u2", user.userId())
        assertEquals("李店长", user.userName())
        assertTrue(user.isShopManager)
        assertFalse(user.isMonitorManager)
        assertEquals("HD001", user.HDID())
        assertEquals("OF001", user.accountBean.officeHDID)
        // The password is not kept after login; the stored value is the empty string.
        assertEquals("", PreUtils.getString("user_password"))
        // Consent is set by hand because this test skipped the splash. With consent and a stored
        // login, the splash goes straight to MajiaManActivity.
        SPUtils.getInstance().put("isAgree", true)
        val splash = splash()
        assertEquals(MajiaManActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    companion object {
        /**
         * Searches depth-first for the first TextView whose text equals text exactly, and returns
         * null if there is none.
         */
        fun findText(view: View, text: String): TextView? = when (view) {
            is TextView -> view.takeIf { it.text.toString() == text }
            is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
            else -> null
        }
    }
}
