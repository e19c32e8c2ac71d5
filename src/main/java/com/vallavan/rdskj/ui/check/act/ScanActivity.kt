/*
 * Records typed goods codes against the batch given in the intent: each confirm posts the batch
 * id, the trimmed code and a quantity, shows what the server recorded and resets the inputs for
 * the next entry.
 */
package com.vallavan.rdskj.ui.check.act

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.check.entity.ScanBean
import com.vallavan.rdskj.ui.check.viewmodel.CheckViewModel

/** The scan screen: the goods code is typed in (no camera here) and recorded for the batch. */
class ScanActivity : NewBaseActivity<CheckViewModel>() {
    private var batchId = ""

    override fun layoutId(): Int = R.layout.activity_scan

    override fun initView(savedInstanceState: Bundle?) {
        batchId = intent.getStringExtra("batchId") ?: ""
        findViewById<TextView>(R.id.headTitleTv).text = "扫码盘点"
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener { finish() }
    }

    override fun initData() {
        val etCode = findViewById<EditText>(R.id.et_code)
        val etNumber = findViewById<EditText>(R.id.et_number)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // A blank or non-numeric quantity falls back to 1, e.g. "abc" or "" sends number 1;
            // the code is sent even when it is empty.
            val bean = ScanBean(batchId, etCode.text.toString().trim(), etNumber.text.toString().trim().toIntOrNull() ?: 1)
            viewModel.scan(bean).observe(this) {
                if (it.isSuccess) {
                    findViewById<TextView>(R.id.tv_result).text =
                        "已录入：${it.data.commodity_name}  数量：${it.data.total_number}"
                    etCode.setText("")
                    // The quantity field is reset to 1, the same value the fallback uses.
                    etNumber.setText("1")
                } else {
                    // On failure both inputs keep their text, so the same entry can be sent again.
                    ToastUtils.showShort(this, it.errorMessage)
                }
            }
        }
    }
}
