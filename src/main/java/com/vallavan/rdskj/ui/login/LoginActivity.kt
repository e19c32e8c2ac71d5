/*
 * Logs the user in from the account and password fields: once both are non-empty, the login answer
 * is stored in UserConfig with a saved login flag, and the main screen replaces this one.
 */
package com.vallavan.rdskj.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.PreUtils
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.login.entity.LoginBean
import com.vallavan.rdskj.ui.login.viewmodel.LoginViewModel
import com.vallavan.rdskj.ui.main.act.MajiaManActivity

class LoginActivity : NewBaseActivity<LoginViewModel>() {
    override fun layoutId() = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.bt_login).setOnClickListener {
            val account = findViewById<EditText>(R.id.et_account).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
            // An empty account is reported before an empty password; whitespace-only input counts
            // as empty because both are trimmed.
            when {
                account.isEmpty() -> ToastUtils.showShort(this, "请输入账号")
                password.isEmpty() -> ToastUtils.showShort(this, "请输入密码")
                else -> viewModel.login(LoginBean(account, password)).observe(this) {
                    if (it.isSuccess) {
                        // The account bean is stored and isLogin saved before the next screen
                        // starts; finish then removes the login screen from the back stack.
                        UserConfig.getSingleton().accountBean = it.data
                        PreUtils.saveBoolean("isLogin", true)
                        startActivity(Intent(this, MajiaManActivity::class.java))
                        finish()
                    } else {
                        ToastUtils.showShort(this, it.msg)
                    }
                }
            }
        }
    }

    override fun initData() {
    }
}
