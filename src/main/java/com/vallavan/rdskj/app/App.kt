/*
 * Initialises the blankj utilities at process start, so later SPUtils and Utils.getApp() calls
 * have the application.
 */
package com.vallavan.rdskj.app

import android.app.Application
import com.blankj.utilcode.util.Utils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}
