/*
 * Deletes the logged-in account once the user confirms in a dialog. unregister posts the user id
 * through LoginViewModel and shows the server's message. On success it clears the stored user,
 * sets the isLogin flag to false, and opens LoginActivity in a new task.
 */
package com.vallavan.rdskj.ui.yinsi

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.PreUtils
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.login.LoginActivity
import com.vallavan.rdskj.ui.login.entity.DeviceUnbindBean
import com.vallavan.rdskj.ui.login.viewmodel.LoginViewModel

class UnregisterActivity : NewBaseActivity<LoginViewModel>() {
    override fun layoutId() = R.layout.activity_unregister

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<android.view.View>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<Button>(R.id.bt_unregister).setOnClickListener {
            // Nothing is sent until the user presses 确定; 取消 only closes the dialog.
            AlertDialog.Builder(this)
                .setTitle("注销后账号将无法再登录，确定注销吗？")
                .setPositiveButton("确定") { _, _ -> unregister() }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    private fun unregister() {
        viewModel.unregister(DeviceUnbindBean(UserConfig.getSingleton().userId()!!)).observe(this) {
            ToastUtils.showShort(this, it.msg)
            if (it.isSuccess) {
                // The local user data and the login flag are cleared before the login screen
                // opens.
                UserConfig.getSingleton().clearUserInfo()
                PreUtils.saveBoolean("isLogin", false)
                // NEW_TASK together with CLEAR_TASK removes every activity of the task, so Back
                // cannot return to the account's screens.
                startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        }
    }

    override fun initData() {
    }
}
