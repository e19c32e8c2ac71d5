/*
 * Settings screen that links to password change, feedback, service terms, privacy and account
 * removal screens. It also offers two ways out of the session and a push switch. Logout first asks
 * the server to unbind the device, then clears the cached account and shop info and the saved
 * password, and returns to login. The other exit resets the agreement flag and user info without a
 * server call, then restarts at the splash screen. The push switch is read once into a field,
 * flipped on tap, and written back under the same preference key.
 */
package com.vallavan.rdskj.ui.main.act

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.SPUtils
import com.vallavan.rdskj.ui.yinsi.FeedBackActivity
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.manager.DataSaveManager
import com.vallavan.rdskj.app.utils.PreUtils
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.SplashActivity
import com.vallavan.rdskj.ui.login.ChangePasswordActivity
import com.vallavan.rdskj.ui.login.LoginActivity
import com.vallavan.rdskj.ui.login.entity.DeviceUnbindBean
import com.vallavan.rdskj.ui.login.viewmodel.LoginViewModel
import com.vallavan.rdskj.ui.yinsi.FuWuActivity
import com.vallavan.rdskj.ui.yinsi.UnregisterActivity
import com.vallavan.rdskj.ui.yinsi.YinsiActivity

class SettingActivity : NewBaseActivity<BaseViewModel>() {

    /**
     * Read when the activity is created and defaults to true, so push shows as on until the user
     * turns it off.
     */
    var isOpenPullPush = PreUtils.getBoolean("isOpenPullPush", true)

    override fun layoutId() = R.layout.activity_settting

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_kaiguan).setImageResource(if (isOpenPullPush) R.mipmap.ic_open else R.mipmap.ic_close)
        findViewById<RelativeLayout>(R.id.ll_change_password).setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.ll_logout).setOnClickListener {
            // Requires a current user with an id, since both the singleton and userId are asserted
            // non-null before the request is built.
            LoginViewModel()
                .deviceUnbind(DeviceUnbindBean(UserConfig.getSingleton()!!.userId()!!))
                .observe(this) {
                    UserConfig.getSingleton()?.apply {
                            accountBean = null
                            saveShopInfo = null
                        }
                    // Login state and password are reset through PreUtils here, while the
                    // ll_chexiao path below resets isLogin through DataSaveManager instead.
                    PreUtils.saveBoolean("isLogin", false)
                    PreUtils.saveString("user_password", "")

                    startActivity(Intent(this, LoginActivity::class.java))
                    // Finishing removes settings from the back stack, so pressing back on the
                    // login screen does not return here.
                    finish()
                }

        }

        findViewById<ImageView>(R.id.headBackIv).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.ll_fedback).setOnClickListener {
            startActivity(Intent(this, FeedBackActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.ll_fuwu).setOnClickListener {
            startActivity(Intent(this, FuWuActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.ll_yinsi).setOnClickListener {
            startActivity(Intent(this, YinsiActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.ll_unregister).setOnClickListener {
            startActivity(Intent(this, UnregisterActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.ll_chexiao).setOnClickListener {
            SPUtils.getInstance().put("isAgree", false)
            UserConfig.getSingleton()!!.clearUserInfo()
            DataSaveManager.saveBoolean("isLogin", false)
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }

        findViewById<ImageView>(R.id.iv_kaiguan).setOnClickListener {
            // Flips the flag first so the toast, icon and stored value all use the new state. For
            // example, true becomes false, which shows the close toast, sets ic_close and saves
            // false.
            isOpenPullPush = !isOpenPullPush
            if (isOpenPullPush) {
                ToastUtils.showShort(this, "开启推送成功")
            } else {
                ToastUtils.showShort(this, "关闭推送成功")
            }
            findViewById<ImageView>(R.id.iv_kaiguan)
                .setImageResource(
                    if (isOpenPullPush) {
                        R.mipmap.ic_open
                    } else {
                        R.mipmap.ic_close
                    }
                )
            // Saved under the same key read when the field is created, so the choice is shown
            // again the next time this screen opens.
            PreUtils.saveBoolean("isOpenPullPush", isOpenPullPush)
        }
    }

    override fun initData() {

    }

}
