/*
 * Sends the user's feedback text, together with their id, through LoginViewModel.feedBack. The
 * server's message is shown either way, and the screen closes only on success.
 */
package com.vallavan.rdskj.ui.yinsi

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.login.entity.FeedBackBean
import com.vallavan.rdskj.ui.login.viewmodel.LoginViewModel

class FeedBackActivity : NewBaseActivity<LoginViewModel>() {
    override fun layoutId() = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<android.view.View>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // The text is trimmed first, so input made only of spaces counts as empty and nothing
            // is sent.
            if (content.isEmpty()) {
                ToastUtils.showShort(this, "请输入反馈内容")
            } else {
                // A logged-in user is required, since userId is asserted non-null. Each tap starts
                // another request.
                viewModel.feedBack(FeedBackBean(UserConfig.getSingleton().userId()!!, content)).observe(this) {
                    ToastUtils.showShort(this, it.msg)
                    if (it.isSuccess) finish()
                }
            }
        }
    }

    override fun initData() {
    }
}
