package com.vallavan.rdskj

import com.vallavan.rdskj.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** The README's start command: the app from its launcher, with the backend stand-in; prints the first screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Screen: " + activity.javaClass.simpleName)
        println("Texts: " + visibleTexts(activity.window.decorView))
        // A dialog over the first screen, such as the consent prompt, is printed as well; there
        // may be none.
        ShadowAlertDialog.getLatestAlertDialog()?.let {
            println("Dialog: " + visibleTexts(it.window!!.decorView))
        }
    }
}
