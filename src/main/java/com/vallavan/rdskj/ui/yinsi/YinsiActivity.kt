/*
 * Shows a titled text page with a back button. Subclasses change only pageTitle and pageText.
 */
package com.vallavan.rdskj.ui.yinsi

import android.os.Bundle
import android.widget.TextView
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity

/** The privacy policy page; FuWuActivity shows the service agreement the same way. */
open class YinsiActivity : NewBaseActivity<BaseViewModel>() {
    /**
     * Both values are open so subclasses can override them; initView reads them after
     * construction, so the overrides are in place by then.
     */
    open val pageTitle = "隐私政策"
    open val pageText = "这里是本应用的隐私政策页面。"

    override fun layoutId() = R.layout.activity_text_page

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.headTitleTv).text = pageTitle
        findViewById<TextView>(R.id.tv_content).text = pageText
        findViewById<android.view.View>(R.id.headBackLL).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
