/*
 * First screen. It asks once for agreement to the service and privacy pages and saves the answer
 * under "isAgree". It then opens the main screen when "isLogin" is set, or the login screen
 * otherwise, and closes itself. Declining just finishes the activity.
 */
package com.vallavan.rdskj.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.utils.PreUtils
import com.vallavan.rdskj.ui.login.LoginActivity
import com.vallavan.rdskj.ui.main.act.MajiaManActivity
import com.vallavan.rdskj.ui.yinsi.FuWuActivity
import com.vallavan.rdskj.ui.yinsi.YinsiActivity

/**
 * Uses the plain BaseViewModel and sends no requests.
 */
class SplashActivity : NewBaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        // Read from the default SPUtils store, the same one PreUtils uses, so agreement persists
        // across starts.
        if (SPUtils.getInstance().getBoolean("isAgree", false)) {
            goOn()
        } else {
            showAgreeDialog()
        }
    }

    private fun showAgreeDialog() {
        // Each link's span is added right after its label is appended, so it covers exactly that
        // label's characters.
        val text = SpannableStringBuilder("请阅读并同意")
        link(text, "《服务协议》", FuWuActivity::class.java)
        text.append("和")
        link(text, "《隐私政策》", YinsiActivity::class.java)
        text.append("后使用本应用。")
        val message = TextView(this)
        message.setPadding(48, 32, 48, 0)
        message.text = text
        // Without LinkMovementMethod, the ClickableSpans would get no taps.
        message.movementMethod = LinkMovementMethod.getInstance()
        AlertDialog.Builder(this)
            .setTitle("服务协议和隐私政策")
            .setView(message)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ ->
                SPUtils.getInstance().put("isAgree", true)
                // The flag is stored before goOn, so the dialog does not return at the next start.
                goOn()
            }
            .setNegativeButton("不同意") { _, _ -> finish() }
            .show()
    }

    private fun link(text: SpannableStringBuilder, label: String, page: Class<*>) {
        // The start offset is taken before appending; for example, after the 6-character prefix,
        // the first label spans 6 to 12.
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@SplashActivity, page))
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun goOn() {
        // A missing flag counts as not logged in.
        val next = if (PreUtils.getBoolean("isLogin", false)) MajiaManActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, next))
        // finish() takes the splash screen off the back stack, so Back does not return to it.
        finish()
    }
}
