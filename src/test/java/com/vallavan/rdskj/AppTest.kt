package com.vallavan.rdskj

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubServer
import android.content.Intent
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.ui.login.LoginActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in for each test and points the app at it. */
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
        // Set before any activity starts, so the app resolves this server's address.
        System.setProperty("rdskj.server", server.baseUrl())
        // the preferences and the user live in statics that outlast one test's application
        SPUtils.getInstance().clear()
        UserConfig.getSingleton().clearUserInfo()
        // Otherwise sticky events from one test would reach the first subscriber of the next.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** Logs in through the login screen, as a user does, and answers the screen it opens. */
    fun login(account: String, password: String = "123456"): Intent {
        // A fresh screen on every call; the click starts a request that answers on another thread,
        // hence the wait.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_account).setText(account)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<View>(R.id.bt_login).performClick()
        var next: Intent? = null
        // nextStartedActivity is used up when read, so the loop keeps the first one that is not
        // null.
        waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until the condition holds (answers arrive from the server on other threads). */
    fun waitUntil(condition: () -> Boolean) {
        // Twenty seconds in all, polled every 20 ms.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // a row may be briefly absent while a list reloads: that is "not yet", and its error is raised at the end
            val met = runCatching(condition)
            if (met.getOrDefault(false)) return
            // On timeout, a condition that threw rethrows its own error; one that returned false
            // fails with "timed out".
            if (System.currentTimeMillis() > end) met.getOrThrow().also { error("timed out") }
            Thread.sleep(20)
        }
    }

    companion object {
        /** The texts a person sees in a view tree. */
        fun visibleTexts(view: View): List<String> = when {
            // A hidden parent hides its whole subtree.
            view.visibility != View.VISIBLE -> emptyList()
            // Blank texts are dropped.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
