/*
 * Lets a user complete a pending shop task by typing a note, signing on a signature view,
 * optionally picking photos and filling custom fields, then submits it through ShopTaskViewModel.
 * Photos are uploaded as soon as they are picked, and their returned URLs are collected in
 * PhotoUrlList. The custom field list arrives as a sticky EventBus event. Submitting runs in
 * order: text check, permission check, start of location updates, signature save and upload, then
 * commitData. The signature URL and the first location fix can arrive in either order, so
 * whichever comes second triggers commitData.
 */
package com.vallavan.rdskj.ui.new_shop_task.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ToastUtils
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.events.LocalEvent
import com.vallavan.rdskj.app.listener.MyLocationListener
import com.vallavan.rdskj.app.manager.PermisionManager
import com.vallavan.rdskj.app.utils.MyDialogUtils
import com.vallavan.rdskj.app.widget.FullyGridLayoutManager
import com.vallavan.rdskj.ui.monitor.entity.UploadPictureEntity
import com.vallavan.rdskj.ui.new_admin_task.entity.Custom
import com.vallavan.rdskj.ui.new_shop_task.adapter.CustomAdapter
import com.vallavan.rdskj.ui.new_shop_task.adapter.GridImageAdapter
import com.vallavan.rdskj.ui.new_shop_task.entity.CommitTaskBean
import com.vallavan.rdskj.ui.new_shop_task.entity.LocationBean
import com.vallavan.rdskj.ui.new_shop_task.listener.OnImgDeleteCallBack
import com.vallavan.rdskj.ui.new_shop_task.style.GlideEngine
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.camera.CustomCameraView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.manager.PictureCacheManager
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.SdkVersionUtils

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_commit_task.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

class CommitTaskActivity  :NewBaseActivity<ShopTaskViewModel>(),EasyPermissions.PermissionCallbacks {
    private var mSelectorUIStyle: PictureSelectorUIStyle? = null

    /**
     * Caps both the gallery picker and the adapter's grid; the picker is opened with the adapter's
     * current items preselected, so a result holds the whole selection, not just new picks.
     */
    var maxSelectNum = 9
    private var adapter: GridImageAdapter? = null
    /**
     * Media from the latest picker result; it is replaced wholesale on every RESULT_OK and cleared
     * when any photo upload fails.
     */
    private var selectList: MutableList<LocalMedia> = java.util.ArrayList()
    /**
     * Server URLs of uploaded photos, sent as-is in CommitTaskBean. Deleting a thumbnail removes
     * the URL at the same index, so this list and the adapter list must stay in the same order.
     */
    private val PhotoUrlList: MutableList<String> = ArrayList()
    /**
     * Read from the "taskIds" intent extra; stays -1 when the extra is missing.
     */
    private var taskIds = -1
    private var customAdapter: CustomAdapter? = null
    private var customArrayList: ArrayList<Custom> = ArrayList()
    /**
     * Empty until the signature upload succeeds. Together with latitude, it tells
     * receiveBDLocation whether a commit is waiting for a location.
     */
    var signatureUrl: String = ""
    /**
     * Both coordinates stay empty strings until the first LocationBean event arrives.
     */
    private var longitude = ""
    private var latitude = ""

    override fun initView(savedInstanceState: Bundle?) {
        headTitleTv.text = "待办处理"
        setListener()
        taskIds = intent.getIntExtra("taskIds", -1)
        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle()
        initChoosePhoto()
        // This list cannot scroll vertically by itself.
        rcl_custom.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        PermisionManager.requestReadWirtePermissions(this);
    }




    var locationclient: LocationClient? = null

    private fun getlocation() {
        // The client is created and started only once, so tapping submit again reuses the running
        // client instead of registering the listener twice.
        if (locationclient == null) {
            locationclient = LocationClient(
                applicationContext
            )
            locationclient!!.registerLocationListener(myListener)
            //定位初始化
            val option = LocationClientOption()
            option.setIsNeedAddress(true)
            option.setIsNeedLocationPoiList(true)
            option.setIsNeedLocationDescribe(true)
            // Asks for a fix every 10000 ms, so LocationBean events keep arriving while the screen
            // is open.
            option.setScanSpan(10000)
            option.setNeedNewVersionRgc(true)
            locationclient!!.locOption = option
            locationclient!!.start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBDLocation(event: LocationBean) {
        // This must be computed before latitude is overwritten. Example: the signature upload
        // succeeds while latitude is still "", so the first event yields true and commits. Every
        // later event sees a non-empty latitude and yields false, so the periodic fixes only
        // refresh the coordinates.
        val commitWaiting = latitude.isEmpty() && signatureUrl.isNotEmpty()
        latitude = event.latitude
        longitude = event.longitude
        if (commitWaiting) commitData()
    }


    private var myListener: MyLocationListener? = MyLocationListener()

    /**
     * Sticky, so the most recently posted custom-field list is delivered even if it was posted
     * before this screen subscribed. It replaces any list shown earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ArrayList<Custom>) {
        customArrayList = event
        customAdapter = CustomAdapter(this, event)
        rcl_custom.adapter = customAdapter
    }

    private fun setListener() {
        headBackLL.setOnClickListener { finish() }
        ll_clear.setOnClickListener { view_signature.clear() }
        bt_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty note stops submission before permissions, location or signature are
                // touched.
                if (et_intput.text == null || et_intput.text.length == 0) {
                    Toast.makeText(this@CommitTaskActivity, "请输入文字说明", Toast.LENGTH_SHORT).show()
                    return
                }
                checkPermissions()
            }
        })
    }

    private fun checkPermissions() {
        // Without permission this only asks for it and returns; nothing proceeds on grant, so the
        // user must tap submit again.
        if (PermisionManager.hasReadWriterPermissions(this)){
            startCommit()
        }else{
            PermisionManager.requestReadWirtePermissions(this)
        }
    }

    /**
     * 启动 提交数据流程
     */
    fun startCommit() {
        // Location is started before the signature upload so that a fix may already be available
        // when the upload returns.
        getlocation()
        if (view_signature.touched) {
            try {
                // The file name is the current time in milliseconds under the app's files
                // directory. A save failure is reported to the user as a permissions problem.
                view_signature.save(filesDir.absolutePath + "/" + System.currentTimeMillis() + ".png", true, 100)
                val savePath = view_signature.savePath
                upSignatureFile(savePath)
            } catch (e: IOException) {
                e.printStackTrace()
                MyDialogUtils().showOpenPermissionDialog(this, "没有相关权限","请打开定位,获取手机信息,读写手机存储权限")
            }
        } else {
            Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show()
        }
    }

    fun upSignatureFile(savePath: String) {
        showupLoading()
        val file = File(savePath)
        val builder = MultipartBody.Builder()
        var mtype = "image/*"

        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("file", file.name, RequestBody.create(mtype.toMediaTypeOrNull(), file))
        val multipartBody = builder.build()
        viewModel.uploadSignature(multipartBody.part(0))
            .observe(this, {
                dismissUpImgLoading()
                if (it.isSuccess) {

                    signatureUrl = (it.data as UploadPictureEntity).photoUrl
                    // 定位还没到时, 收到第一次定位再提交
                    if (latitude.isNotEmpty() || !PermisionManager.hasLocationPermissions(this)) commitData()
                } else {
                    ToastUtils.showShort(it.errorMsg)
                }


            })
    }



    fun commitData() {
        // Each custom item needs a non-null, non-empty columnValue; the first blank one aborts the
        // commit with a toast. The signature URL is kept, so a later tap submits again.
        val myCustomBeanList = customAdapter!!.getData()
        for (myCustomBean in myCustomBeanList) {
            if (myCustomBean.columnValue.isNullOrEmpty()) {
                ToastUtils.showShort("自定义信息不能为空")
                return
            }
        }
        val commitTaskBean = CommitTaskBean(null,
            longitude,
            latitude,
            taskIds,
            et_intput.text.toString(),
            signatureUrl,
            PhotoUrlList,
            myCustomBeanList)
        viewModel.waitTaskCommit(commitTaskBean)
            .observe(this, {
                if (it.isSuccess) {
                    ToastUtils.showShort("提交成功")
                    // Other screens learn of completion through this "taskcommitfinish"
                    // LocalEvent, which is posted before this activity closes.
                    getMEventBus().post(LocalEvent("taskcommitfinish"))
                    finish()
                } else {
                    ToastUtils.showShort(it.errorMsg)
                }
            })
    }

    override fun initData() {
        adapter!!.data
    }

    /**
     * 设置照片
     */
    private fun initChoosePhoto() {
        // Thumbnails form a 4-column grid with 8 dp spacing, matching imageSpanCount(4) in the
        // picker.
        val manager: RecyclerView.LayoutManager = FullyGridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        recycler.layoutManager = manager
        recycler.addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8F), false))
        adapter = GridImageAdapter(this, onAddPicClickListener)
        adapter!!.setSelectMax(maxSelectNum)
        adapter!!.setOnImgDeleteListener(object : OnImgDeleteCallBack {
            override fun onImgDelete(position: Int) {
                // The URL is removed by the thumbnail's position. The position is not checked
                // against PhotoUrlList's size.
                PhotoUrlList.removeAt(position)
            }
        })
        recycler.adapter = adapter
        adapter!!.setOnItemClickListener { v, position ->
            val selectList: List<LocalMedia> = adapter!!.getData()
            // Previews choose by MIME type. Video plays from androidQToPath when it is set,
            // otherwise from path. Audio uses androidQToPath only for content paths. Anything else
            // opens the image previewer at the tapped position.
            if (selectList.size > 0) {
                val media = selectList[position]
                val mimeType = PictureMimeType.getMimeType(media.mimeType)
                when (mimeType) {
                    PictureConfig.TYPE_VIDEO -> // 预览视频
                        PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    PictureConfig.TYPE_AUDIO -> // 预览音频
                        PictureSelector.create(this).externalPictureAudio(if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path)
                    else -> // 预览图片
                        PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList)
                }
            }
        }
    }


    /**
     * 清除缓存
     */
    private fun clearCache() {
        // This runs from onDestroy. Without write permission, the cache is left alone and only a
        // permission request with code 1 is made.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this)
        } else {
            PermissionChecker.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }
    }

    private val onAddPicClickListener = GridImageAdapter.onAddPicClickListener {
        // Only images are offered, compression is on and the camera is shown. The result comes
        // back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureUIStyle(mSelectorUIStyle)
            .setLanguage(-1)
            .isWithVideoImage(true) // 图片和视频是否可以同选,只在ofAll模式下有效
            .setCustomCameraFeatures(CustomCameraView.BUTTON_STATE_BOTH)
            .setCaptureLoadingColor(ContextCompat.getColor(this,R.color.color_5955C1))
            .maxSelectNum(maxSelectNum) // 最大图片选择数量
            .minSelectNum(1) // 最小选择数量
            .maxVideoSelectNum(1) // 视频最大选择数量 ，如果isWithVideoImage为true，此字段不生效，设置 maxSelectNum即可
            .imageSpanCount(4) // 每行显示个数
            .isCompress(true)
            .isReturnEmpty(false)
            .closeAndroidQChangeWH(true) //如果图片有旋转角度则会去除
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) //如果视频有旋转角度则会去除
            .isAndroidQTransform(true) // 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && .isEnableCrop(false);有效,默认处理
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置相册Activity方向，不设置默认使用系统
            .isDisplayOriginalSize(true) // 是否展示原图入口，默认为true
            .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
            .isPreviewImage(true) // 是否可预览图片
            .isPreviewVideo(true) // 是否可预览视频
            .isCamera(true) // 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .setCameraImageFormat(".jpeg")
            .setCameraVideoFormat(".mp4")
            .setCameraAudioFormat(".amr")
            .synOrAsy(false) //同步true或异步false 压缩 默认同步
            .withAspectRatio(0, 0) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .isCropDragSmoothToCenter(true) // 裁剪框拖动时图片自动跟随居中
            .selectionData(adapter!!.getData())
            .cutOutQuality(90) // 裁剪输出质量 默认100
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The picker cache is cleared, and the location client is unregistered and stopped, so no
        // further LocationBean-driven commits start from this client after the screen closes.
        clearCache()
        if (locationclient != null) {
            locationclient!!.unRegisterLocationListener(myListener)
            locationclient!!.stop()
            locationclient = null
        }
        myListener = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is treated as a picker result. The previous URLs are discarded and every
        // selected item is uploaded again.
        if (resultCode == Activity.RESULT_OK) {
            PhotoUrlList.clear()
            selectList.clear()
            selectList = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                // Missing dimensions are read from the file itself, images and videos separately.
                // Other types keep zero width and height.
                if (media.width == 0 || media.height == 0) {
                    if (PictureMimeType.isHasImage(media.mimeType)) {
                        val imageExtraInfo = MediaUtils.getImageSize(media.path)
                        media.width = imageExtraInfo.width
                        media.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                        val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                        media.width = videoExtraInfo.width
                        media.height = videoExtraInfo.height
                    }
                }
            }
            if (selectList.size == 0) return
            showupLoading()
            val handler = Handler()
            // This is a safety dismissal of the loading view after 30 000 ms, in case some upload
            // callback never arrives.
            handler.postDelayed(Runnable { dismissUpImgLoading() }, 1000 * 30.toLong())
            for (item in selectList) {
                // The compressed copy is uploaded, which relies on isCompress(true) in the picker.
                val file = File(item.compressPath, "")
                val builder = MultipartBody.Builder()
                var mtype = "image/*"

                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("file", file.name, RequestBody.create(mtype.toMediaTypeOrNull(), file))
                val multipartBody = builder.build()
                viewModel.uploadPicture(multipartBody.part(0)).observe(this, {
                    when {
                        it.isSuccess -> {
                            // 已有一张上传失败时, 这一批的其余图片不再计入
                            if (selectList.isNotEmpty()) PhotoUrlList.add((it.data as UploadPictureEntity).photoUrl)
                            // The grid is refreshed only once the URL count equals the selection
                            // size, meaning every upload has answered successfully. URLs are
                            // appended in the order the responses are delivered.
                            if (PhotoUrlList.size == selectList.size) {
                                dismissUpImgLoading()
                                adapter!!.setList(selectList)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                        else -> {
                            // One failed upload discards the whole batch and empties the grid, so
                            // the user must pick all the photos again.
                            dismissUpImgLoading()
                            selectList.clear()
                            PhotoUrlList.clear()
                            adapter!!.setList(selectList)
                            adapter!!.notifyDataSetChanged()
                            ToastUtils.showShort("上传图片失败,请重试")
                        }
                    }
                })
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_commit_task

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }



    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial shows a dialog pointing the user to open the location, phone information and
        // storage permissions.
        MyDialogUtils().showOpenPermissionDialog(this, "没有相关权限","请确认打开,定位,获取手机信息,读写手机存储权限")
    }

}
