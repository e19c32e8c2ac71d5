package com.vallavan.rdskj.app.utils

import com.blankj.utilcode.util.Utils
import java.io.File

/** Where a downloaded attachment is kept: <cache>/download/<hash of url>/<file name of url>. */
object loadFileUtil {
    fun getCacheDir(url: String): File = File(Utils.getApp().cacheDir, "download/" + Integer.toHexString(url.hashCode()))

    /**
     * The query is dropped: ".../a.pdf?x=1" is stored as "a.pdf".
     */
    fun getCacheFile(url: String): File = File(getCacheDir(url), url.substringBefore('?').substringAfterLast('/'))
}
