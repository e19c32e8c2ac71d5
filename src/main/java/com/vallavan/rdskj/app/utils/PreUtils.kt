package com.vallavan.rdskj.app.utils

import com.blankj.utilcode.util.SPUtils

/** The app's preferences: blankj's default store, shared with DataSaveManager and SPUtils callers. */
object PreUtils {
    /**
     * Missing keys read as def, false unless given, e.g. "isLogin" before any login.
     */
    fun getBoolean(key: String, def: Boolean = false): Boolean = SPUtils.getInstance().getBoolean(key, def)

    fun saveBoolean(key: String, value: Boolean) = SPUtils.getInstance().put(key, value)

    /**
     * A missing key reads as def, "" unless another default is passed.
     */
    fun getString(key: String, def: String = ""): String = SPUtils.getInstance().getString(key, def)

    fun saveString(key: String, value: String) = SPUtils.getInstance().put(key, value)
}
