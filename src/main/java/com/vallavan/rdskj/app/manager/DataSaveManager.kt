package com.vallavan.rdskj.app.manager

import com.blankj.utilcode.util.SPUtils

/** Same store as PreUtils, so "isLogin" is one flag. */
object DataSaveManager {
    /**
     * Writes to blankj's default store, the one SPUtils.getInstance() reads everywhere.
     */
    fun saveBoolean(key: String, value: Boolean) = SPUtils.getInstance().put(key, value)
}
