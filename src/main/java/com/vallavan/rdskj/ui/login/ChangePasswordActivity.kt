/*
 * Changes the logged-in user's password: the three trimmed fields are checked in order, and only
 * when all of them pass is the request sent with the stored user id.
 */
package com.vallavan.rdskj.ui.login

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.login.entity.ChangePasswordBean
import com.vallavan.rdskj.ui.login.viewmodel.LoginViewModel

class ChangePasswordActivity : NewBaseActivity<LoginViewModel>() {
    override fun layoutId() = R.layout.activity_change_password

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<android.view.View>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            val old = findViewById<EditText>(R.id.et_old_password).text.toString().trim()
            val new = findViewById<EditText>(R.id.et_new_password).text.toString().trim()
            val again = findViewById<EditText>(R.id.et_new_password_again).text.toString().trim()
            // Checks stop at the first failure: empty old, empty new, then a mismatched repeat,
            // e.g. new "abc" with repeat "abd" shows only the mismatch toast.
            when {
                old.isEmpty() -> ToastUtils.showShort(this, "请输入原密码")
                new.isEmpty() -> ToastUtils.showShort(this, "请输入新密码")
                new != again -> ToastUtils.showShort(this, "两次输入的新密码不一致")
                else -> viewModel.changePassword(ChangePasswordBean(UserConfig.getSingleton().userId()!!, old, new))
                    .observe(this) {
                        // The server message is shown for success and failure alike; only success
                        // closes the screen.
                        ToastUtils.showShort(this, it.msg)
                        if (it.isSuccess) {
                            finish()
                        }
                    }
            }
        }
    }

    /**
     * Nothing to load; all work happens on the confirm tap.
     */
    override fun initData() {
    }
}
