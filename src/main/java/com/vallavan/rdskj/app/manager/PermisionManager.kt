/*
 * Groups runtime permissions by feature and wraps the EasyPermissions checks and requests. Each
 * request has its own code and rationale text, so the result handler can tell them apart.
 */
package com.vallavan.rdskj.app.manager

import android.Manifest
import android.app.Activity
import pub.devrel.easypermissions.EasyPermissions

/** Checks and requests, through EasyPermissions; results come back to the activity's PermissionCallbacks. */
object PermisionManager {
    /**
     * Four distinct codes, 111 to 114, which PermissionCallbacks receive as the requestCode.
     */
    private const val REQUEST_LOCATION = 111
    private const val REQUEST_SCAN = 112
    private const val REQUEST_STORAGE = 113
    private const val REQUEST_READ_WRITE = 114

    private val SCAN = arrayOf(Manifest.permission.CAMERA)
    private val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * The two storage permissions plus phone state, three in all, so hasReadWriterPermissions is
     * true only when all three are granted.
     */
    private val READ_WRITE = STORAGE + Manifest.permission.READ_PHONE_STATE

    /**
     * True only when every listed permission is granted; for example, fine location granted but
     * coarse denied gives false for hasLocationPermissions.
     */
    fun hasScanPermissions(activity: Activity) = EasyPermissions.hasPermissions(activity, *SCAN)

    /**
     * EasyPermissions shows this rationale text when the user has already denied the permission
     * once.
     */
    fun requestScanPermissions(activity: Activity) =
        EasyPermissions.requestPermissions(activity, "扫码需要相机权限", REQUEST_SCAN, *SCAN)

    fun hasLocationPermissions(activity: Activity) = EasyPermissions.hasPermissions(activity, *LOCATION)

    fun requestLocationPermissions(activity: Activity) =
        EasyPermissions.requestPermissions(activity, "需要定位权限", REQUEST_LOCATION, *LOCATION)

    fun hasReadWriterPermissions(activity: Activity) = EasyPermissions.hasPermissions(activity, *READ_WRITE)

    fun requestReadWirtePermissions(activity: Activity) =
        EasyPermissions.requestPermissions(activity, "需要获取手机信息和读写手机存储权限", REQUEST_READ_WRITE, *READ_WRITE)

    fun hasStoragePermissions(activity: Activity) = EasyPermissions.hasPermissions(activity, *STORAGE)

    fun requestStoragePermissions(activity: Activity) =
        EasyPermissions.requestPermissions(activity, "需要读写手机存储权限", REQUEST_STORAGE, *STORAGE)
}
