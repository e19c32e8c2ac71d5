/*
 * Home screen whose tiles open other screens. The rl_bidian tile first asks the server whether the
 * shop-closing report may be submitted and opens the commit screen only when it may. Other tiles
 * open ContentActivity with or without a title extra, or open settings.
 */
package com.vallavan.rdskj.ui.main.act

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.ui.new_shop_task.act.NightCloseCommitActivity
import com.vallavan.rdskj.ui.new_shop_task.entity.IsShopCloseCanCommitBean
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel

class MajiaManActivity : NewBaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_majia_main

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<RelativeLayout>(R.id.rl_bidian)
            .setOnClickListener {
                // Each tap creates a fresh view model and observes its result with this activity
                // as lifecycle owner. Only a code of exactly "SUCCESS" opens the commit screen.
                // Any other code shows the server's error message.
                ShopTaskViewModel()
                    .isCloseShopCanCommit(IsShopCloseCanCommitBean())
                    .observe(this) {
                        if (it.code == "SUCCESS") {
                            startActivity(Intent(this, NightCloseCommitActivity::class.java))
                        } else {
                            showWarningDialog(it.errorMessage)
                        }
                    }

            }

        findViewById<RelativeLayout>(R.id.rl_jiancha)
            .setOnClickListener {
                // ContentActivity receives the tile's label in the "title" extra. The rl_more tile
                // below sends no title.
                startActivity(Intent(this, ContentActivity::class.java).putExtra("title", "监察"))
            }

        findViewById<RelativeLayout>(R.id.rl_paiban)
            .setOnClickListener {
                startActivity(Intent(this, ContentActivity::class.java).putExtra("title", "排班"))
            }

        findViewById<RelativeLayout>(R.id.rl_setting)
            .setOnClickListener {
                startActivity(Intent(this, SettingActivity::class.java))
            }

        findViewById<RelativeLayout>(R.id.rl_more)
            .setOnClickListener {
                startActivity(Intent(this, ContentActivity::class.java))
            }
    }

    /**
     * Puts the message in the dialog's title with a single confirm button whose handler does
     * nothing beyond the dialog closing.
     */
    private fun showWarningDialog(message: String?) {
        AlertDialog.Builder(this)
            .setTitle(message)
            .setPositiveButton("确定") { _, _ ->
            }
            .create()
            .show()
    }

    override fun initData() {

    }
}
