/*
 * Shows one shop task's details and lets the user sign it, with location attached. initData loads
 * the task and fills the text fields, pictures, videos, attachment list and signature area. It
 * also stores taskIds and customList, which the confirm button needs. When a signature is required
 * and missing, startCommitSign saves the drawn signature, uploads it and then submits the
 * signature URL together with latitude and longitude through updataNotifactionStatus2. That
 * submission happens at once if a location fix already exists. Otherwise it waits until
 * receiveBDLocation gets the first LocationBean, which getlocation's LocationClient produces every
 * 10 seconds. Attachments are streamed into a cache file and opened with the X5 file reader after
 * the user confirms a dialog.
 */
package com.vallavan.rdskj.ui.new_shop_task.act

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.bumptech.glide.Glide
import com.f1reking.signatureview.SignatureView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.events.LocalEvent
import com.vallavan.rdskj.app.listener.MyLocationListener
import com.vallavan.rdskj.app.manager.PermisionManager
import com.vallavan.rdskj.app.utils.MyDialogUtils
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.utils.loadFileUtil
import com.vallavan.rdskj.ui.missionPlatform.adapter.MissionImageAdapter
import com.vallavan.rdskj.ui.new_admin_task.entity.Custom
import com.vallavan.rdskj.ui.new_admin_task.viewmodel.AdminTaskViewModel
import com.vallavan.rdskj.ui.new_shop_task.adapter.AccessoryAdapter
import com.vallavan.rdskj.ui.new_shop_task.dialog.CheckAccessoryDialog
import com.vallavan.rdskj.ui.new_shop_task.dialog.OnAccessoryClickListener
import com.vallavan.rdskj.ui.new_shop_task.entity.LocationBean
import com.vallavan.rdskj.ui.new_shop_task.entity.TaskDetailBean
import com.vallavan.rdskj.ui.new_shop_task.entity.UpdateNotifactionStatusBean
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.android.synthetic.main.activity_task_detail.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * PermissionCallbacks receives the results that onRequestPermissionsResult forwards to
 * EasyPermissions, and ValueCallback<String> lets the activity itself be the callback passed to
 * QbSdk.openFileReader.
 */
class TaskDetailActivity : NewBaseActivity<ShopTaskViewModel>(), EasyPermissions.PermissionCallbacks,
    ValueCallback<String> {

    /**
     * Read from the "taskMasterId" extra, defaulting to 0. It is the id sent to getTaskDetail and
     * the taskId sent in both status updates.
     */
    private var taskMasterId = 0

    /**
     * From the "taskType" extra, defaulting to -1. It is sent as the state field of
     * TaskDetailBean. When it is 0, initView leaves bt_confirm as the layout defines it.
     */
    private var taskType = -1

    /**
     * From the "state" extra, defaulting to -1. Values 0 and 1 lead to the commit screen, 2 and 3
     * to the feedback screen, and any other value leaves bt_confirm untouched.
     */
    private var taskState = -1

    /**
     * Stays -1 until initData gets a successful response, and bt_confirm ignores clicks until
     * then.
     */
    private var taskIds = -1

    /**
     * Backs the three-column grid that is used only when a task has more than one picture.
     */
    private val adapter = MissionImageAdapter()

    private val accessoryAdapter = AccessoryAdapter()
    /**
     * Replaced on every successful load, and posted as a sticky event just before
     * CommitTaskActivity starts.
     */
    var customList: ArrayList<Custom>? = ArrayList<Custom>()

    /**
     * Both coordinates stay empty until the first LocationBean arrives. An empty latitude is how
     * upSignatureFile and receiveBDLocation tell that no fix has arrived yet.
     */
    var longitude = ""

    var latitude = ""

    override fun layoutId(): Int {
        return R.layout.activity_task_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        taskMasterId = intent.getIntExtra("taskMasterId", 0)
        taskState = intent.getIntExtra("state", -1)
        taskType = intent.getIntExtra("taskType", -1)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        ////////// 附件列表
        rcl_accessory.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        rcl_accessory.adapter = accessoryAdapter
        headTitleTv.text = "待办任务详情"
        setListener()
        // For taskType 0, and for states outside 0..3, the button keeps its layout visibility and
        // text.
        if (taskType != 0) {
            when (taskState) {
                0 -> bt_confirm.visibility = View.VISIBLE
                1 -> bt_confirm.visibility = View.VISIBLE
                2 -> {
                    bt_confirm.visibility = View.VISIBLE
                    bt_confirm.text = "查看反馈"
                }
                3 -> {
                    bt_confirm.visibility = View.VISIBLE
                    bt_confirm.text = "查看反馈"
                }
            }
        }
    }


    /**
     * Blocks a second download while one is in progress. It is set before the request and cleared
     * once the response arrives, or after a zero-length cache file is removed.
     */
    var isDownLoadAccessory = false

    /**
     * With permission already granted, location starts right away. Otherwise only the request is
     * made, and onPermissionsGranted does not start location afterwards.
     */
    private fun checkLocationPermission() {
        if (PermisionManager.hasLocationPermissions(this)) {
            //有
            getlocation()
        } else {
            //请求
            PermisionManager.requestLocationPermissions(this)
        }
    }

    /**
     * If storage permission is missing, only the request is made. The url is not kept, so the user
     * has to tap the attachment again after granting.
     */
    private fun checkReadWritePermission(url: String) {
        if (PermisionManager.hasStoragePermissions(this)) {
            //有
            downloadAndCheckFile(url)
        } else {
            //请求
            PermisionManager.requestStoragePermissions(this)
        }
    }

    /**
     * Holds the uploaded signature URL. It is cleared at the start of each commit, and while it is
     * set with latitude still empty, receiveBDLocation knows a submission is waiting.
     */
    var signatureUrl = ""

    private fun checkCommitPermissions() {
        if (PermisionManager.hasReadWriterPermissions(this)) {
            startCommitSign()
        } else {
            PermisionManager.requestReadWirtePermissions(this)
        }
    }

    /**
     * getlocation runs first so a fix can arrive while the upload is in progress. It does nothing
     * if the client already exists. touched is false until the user has drawn on the pad.
     */
    fun startCommitSign() {
        getlocation()
        signatureUrl = ""
        if (view_signature.touched) {
            try {
                //路径 + 名称
                view_signature.save(
                    filesDir.absolutePath + "/" + System.currentTimeMillis() + ".png", true, 10
                )
                //变量保存
                val savePath = view_signature.savePath
                //上传
                upSignatureFile(savePath)
            } catch (e: IOException) {
                // A failure to save the PNG is reported as a missing-permission dialog, and
                // nothing is uploaded.
                MyDialogUtils().showOpenPermissionDialog(
                    this, "没有相关权限", "请打开定位,获取手机信息,读写手机存储权限"
                )
                e.printStackTrace()
            }
        } else Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show()
    }

    /**
     * 上传签名
     */
    fun upSignatureFile(savePath: String) {
        // The loading view is dismissed in the observer, whether or not the upload succeeds.
        showupLoading()
        // 将文件路径转换为 File 对象
        val file = File(savePath)
        //使用MultipartBody.Builder构建请求体
        val builder = MultipartBody.Builder()
        // The body is built as a FORM multipart, but only its first part, the "file" field, is
        // passed to uploadSignature.
        builder.setType(MultipartBody.FORM)
        //添加文件
        builder.addFormDataPart(
            "file", file.name, RequestBody.create(("image/*").toMediaTypeOrNull(), file)
        )
        //创建Part对象
        val part = builder.build().part(0)
        //调用网络请求
        ShopTaskViewModel().uploadSignature(part).observe(this) {
            dismissUpImgLoading()
            if (it.isSuccess) {
                // Throws if a successful response has null data. The submission goes ahead at once
                // if a fix exists, or if location permission is missing, in which case lat and lng
                // are sent empty. Otherwise receiveBDLocation submits when the first fix arrives.
                signatureUrl = it.data!!.photoUrl
                // 定位还没到时, 收到第一次定位再提交
                if (latitude.isNotEmpty() || !PermisionManager.hasLocationPermissions(this)) upSignAndUpdateNotifactionStatus()
            } else {
                // On failure signatureUrl stays empty, so a later fix will not submit anything.
                ToastUtils.showShort(this, it.errorMsg)
            }
        }
    }

    /**
     * 下载
     */
    private fun downloadAndCheckFile(url: String) {
        if (isDownLoadAccessory) return
        isDownLoadAccessory = true
        // The cache path comes from the url, so the same url always maps to the same file.
        val file = loadFileUtil.getCacheFile(url)
        val filePath = file.absolutePath
        //如果已经下载的文件，比如0字节,就删除文件
        if (file.exists() && file.length() <= 0) {
            // A zero-length leftover is deleted and the method returns without downloading. The
            // next tap on the item then downloads it.
            file.delete()
            isDownLoadAccessory = false
            return
        }
        //下载文件
        AdminTaskViewModel().downloadFileWithDynamicUrlAsync(url).observe(this) {
            // The flag is cleared as soon as the response arrives, before any bytes are written. A
            // response that is not successful ends silently.
            isDownLoadAccessory = false
            if (it.isSuccessful) {
                println()
                // The body is copied in 2048-byte chunks until read returns -1.
                val bs = ByteArray(2048) //用来存储每次下载的内容大小
                var len = 0 //每次下载的大小
                var inputStream: InputStream? = null //输入流 负责下载
                var fos: FileOutputStream? = null //写入到本地
                try {
                    // A null body throws here. The catch below handles it by deleting the file and
                    // showing a toast.
                    inputStream = it.body()!!.byteStream()
                    // The content length is read but its value is not used.
                    it.body()!!.contentLength()
                    //把下载的文件写入到本地缓存文件夹
                    val cacheDir = loadFileUtil.getCacheDir(url)
                    // Creates the whole cache directory path if it is missing.
                    if (!cacheDir.exists()) cacheDir.mkdirs()
                    //创建缓存文件
                    val outputFile = loadFileUtil.getCacheFile(url)
                    //返回值为true，说明文件不存在。false说明文件已存在
                    if (!outputFile.exists()) outputFile.createNewFile()
                    // Opening the stream truncates any existing cache file, so a partial earlier
                    // copy is overwritten.
                    fos = FileOutputStream(outputFile)
                    while (run {
                            len = inputStream.read(bs)
                            len
                        } != -1) {
                        fos.write(bs, 0, len)
                    }
                    fos.flush()
                    // The dialog opens the file only if the user confirms. The activity is passed
                    // both as the context and as the ValueCallback.
                    runOnUiThread {
                        CheckAccessoryDialog.start(this, object : OnAccessoryClickListener {
                            override fun onConfirm() {
                                // 用X5文件浏览打开已下载的附件
                                QbSdk.openFileReader(
                                    this@TaskDetailActivity, file.absolutePath, null,
                                    this@TaskDetailActivity
                                )
                            }
                        })
                    }
                } catch (e: Exception) {
                    // Removes a partly written file so the zero-length check and later downloads
                    // start clean.
                    file.delete()
                    ToastUtils.showShort(this, "附件下载失败")
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not stop
                    // the other from closing.
                    if (inputStream != null) {
                        try {
                            inputStream.close()
                        } catch (e: IOException) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close()
                        } catch (e: IOException) {
                        }
                    }
                }
            }
        }
    }


    /**
     * Created once by getlocation and kept until onDestroy stops it and sets it back to null.
     */
    var locationclient: LocationClient? = null
    private var myListener: MyLocationListener? = MyLocationListener()
    private fun getlocation() {
        // Only the first call builds and starts the client. Later calls do nothing, so the
        // 10-second updates are never restarted.
        if (locationclient == null) {
            //声明LocationClient类
            locationclient = LocationClient(applicationContext)
            //注册监听函数
            locationclient!!.registerLocationListener(myListener)
            //配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
            val locationclientOption = LocationClientOption()
            //可选，设置是否需要地址信息，默认不需要
            locationclientOption.setIsNeedAddress(true)
            //可选，设置是否需要周边POI信息，默认不需要
            locationclientOption.setIsNeedLocationPoiList(true)
            //可选，是否需要位置描述信息，默认不需要
            locationclientOption.setIsNeedLocationDescribe(true)
            //设置定位间隔为 10 秒
            locationclientOption.setScanSpan(10 * 1000)
            locationclientOption.setNeedNewVersionRgc(true)
            //设置定位参数
            locationclient!!.setLocOption(locationclientOption)
            // 开启定位
            locationclient!!.start()
        }
    }

    //  收到定位后更新任务状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBDLocation(locationBean: LocationBean) {
        // signWaiting is computed before latitude is overwritten. With latitude "" and
        // signatureUrl set, the first fix triggers the submit. On the second fix latitude is no
        // longer empty, so the submit is not repeated.
        val signWaiting = latitude.isEmpty() && signatureUrl.isNotEmpty()
        latitude = locationBean.latitude
        longitude = locationBean.longitude
        if (signWaiting) upSignAndUpdateNotifactionStatus()
        // Used for state-0 tasks, including those with no signature, which initData routes here.
        // The flag is set only when a response arrives, so fixes that come in before that can send
        // the update again. signature may be empty here.
        if (!isUpdateNotifactionStatus && taskState == 0) {
            viewModel.updataNotifactionStatus(
                UpdateNotifactionStatusBean(
                    taskId = taskMasterId, lat = latitude, lng = longitude,
                    signature = signatureUrl
                )
            ).observe(this) {
                isUpdateNotifactionStatus = true
            }
        }

    }

    /**
     * Becomes true after the first updataNotifactionStatus response, whatever that response's
     * result was.
     */
    var isUpdateNotifactionStatus = false


    /**
     * Unregisters the listener before stopping the client, so no fixes are delivered to a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != locationclient) {
            locationclient!!.unRegisterLocationListener(myListener)
            locationclient!!.stop()
            locationclient = null
            myListener = null
        }
    }

    /**
     * On success it shows a toast and closes the screen. A failed response does nothing visible.
     */
    private fun upSignAndUpdateNotifactionStatus() {
        viewModel.updataNotifactionStatus2(
            UpdateNotifactionStatusBean(
                taskId = taskMasterId, lat = latitude, lng = longitude,
                signature = signatureUrl
            )
        ).observe(this) {
            if (it.isSuccess) {
                ToastUtils.showShort(this, "提交成功")
                finish()
            }
        }
    }

    private fun setListener() {
        headBackLL.setOnClickListener {
            finish()
        }
        bt_confirm.setOnClickListener {
            // Clicks before the task detail has loaded are ignored.
            if (taskIds != -1) {

                if (taskState == 2 || taskState == 3) {
                    startActivity(
                        Intent(this, CheckTaskDetailActivity::class.java).
                            putExtra("taskId", taskIds)
                    )
                } else {

                    // The event is sticky so CommitTaskActivity can receive customList even if it
                    // subscribes after this post.
                    EventBus.getDefault().postSticky(customList)

                    startActivity(
                        Intent(this, CommitTaskActivity::class.java)
                            .putExtra("taskIds", taskIds)
                    )
                }
            }
        }
        // Clears the pad, which also resets touched, so startCommitSign asks for a signature
        // again.
        ll_clear.setOnClickListener {
            view_signature.clear()
        }

        // A click on any child view of an attachment row starts the permission check and download
        // for that row's url.
        accessoryAdapter.setOnItemChildClickListener { adapter, view, position ->

            checkReadWritePermission(accessoryAdapter.data[position].url)

        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val imageUrl = adapter.data[position] as String
            // An "mp4" ending means the item is played as a video. Anything else opens in the
            // photo viewer.
            if (imageUrl.endsWith("mp4")) {
                startActivity(
                    Intent(
                        this@TaskDetailActivity, PlayVideoActivity::class.java
                    ).putExtra("video_path", imageUrl)
                )
            } else {
                LaunchConfig.startPhotoViewActivity(
                    this@TaskDetailActivity, imageUrl
                )
            }
        }

        // A pull-to-refresh reloads the whole detail. initData finishes the refresh animation when
        // its response arrives.
        smartRefreshLayout.setOnRefreshListener {
            initData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCountEvent(refreshUpDataEvent: LocalEvent<Any>) {
        // Closes this screen when a "taskcommitfinish" event arrives, for example after the task
        // is committed elsewhere.
        if (refreshUpDataEvent.status_type == "taskcommitfinish") {
            finish()
        }
    }


    override fun initData() {
        viewModel.getTaskDetail(TaskDetailBean(id = taskMasterId, state = taskType))
            .observe(this) {
                smartRefreshLayout.finishRefresh()
                // The screen is filled only when the response code is exactly "SUCCESS". Any other
                // code leaves the screen as it was.
                if (it.code == "SUCCESS") {
                    val data = it.data
                    // If a signature already exists, the drawing pad and its button are replaced
                    // by the signed image, which opens full size when tapped.
                    if (!it.data!!.signature.isNullOrEmpty()) {
                        ll_sign_commit.visibility = View.GONE
                        bt_commit_sign.visibility = View.GONE
                        ll_sign_show.visibility = View.VISIBLE
                        Glide.with(this).load(it.data!!.signature).into(iv_sign)
                        iv_sign.setOnClickListener {
                            LaunchConfig.startPhotoViewActivity(
                                this@TaskDetailActivity, data.signature
                            )
                        }
                    }
                    // The pad is shown only when a signature is required (isSignature 1) and none
                    // exists yet.
                    if (it.data.isSignature == 1) {
                        if (it.data.signature.isNullOrEmpty()) {
                            ll_sign_commit.visibility = View.VISIBLE
                            bt_commit_sign.visibility = View.VISIBLE
                            bt_commit_sign.setOnClickListener {
                                checkCommitPermissions()
                            }
                        }
                    }
                    // Tasks that need no signature report location automatically, through
                    // receiveBDLocation and updataNotifactionStatus.
                    if (taskType == 0 && taskState == 0 && it.data!!.isSignature == 0) {
                        checkLocationPermission()
                    }
                    taskIds = it.data!!.id
                    // A null customList becomes an empty list, so the sticky post never carries
                    // null from here.
                    customList = ArrayList(it.data!!.customList ?: emptyList())
                    val tvTitle = findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = it.data!!.title
                    // Assumes beginTime starts with "YYYY-MM-DD" and shows "YYYY/MM/DD". A string
                    // shorter than 10 characters throws here.
                    findViewById<TextView>(R.id.tv_time).text =
                        it.data!!.beginTime.substring(0, 10).replace("-", "/")
                    // Joins fixed character ranges of beginTime and endTime into
                    // "YYYY/MM/DD-YYYY/MM/DD".
                    findViewById<TextView>(R.id.tv_data).text =
                        "${it.data!!.beginTime.substring(0, 4)}/${
                            it.data!!.beginTime.substring(5, 7)
                        }/${
                            it.data!!.beginTime.substring(8, 10)
                        }-${it.data!!.endTime.substring(0, 4)}/${
                            it.data!!.endTime.substring(5, 7)
                        }/${it.data!!.endTime.substring(8, 10)}"
                    // An empty or null text is shown as "无". The same rule is used for the
                    // requirement and the punishment standard.
                    findViewById<TextView>(R.id.tv_content).text =
                        if (it.data!!.content.isNullOrEmpty()) "无" else it.data!!.content//任务描述
                    findViewById<TextView>(R.id.tv_require).text =
                        if (it.data!!.requirement.isNullOrEmpty()) "无" else it.data!!.requirement
                    findViewById<TextView>(R.id.tv_punishmentStandard).text =
                        if (it.data!!.punishmentStandard.isNullOrEmpty()) "无" else it.data!!.punishmentStandard
                    //处理图片
                    if (it.data!!.pictures.isEmpty()) {//无展示图片
                        // With no pictures, the whole guidance block is hidden.
                        findViewById<LinearLayout>(R.id.ll_guifan).visibility = View.GONE
                    } else if (it.data!!.pictures.size == 1) {//一张图片
                        // A single item goes into the large image view and the grid is hidden. For
                        // an mp4, the play icon is shown and a tap starts the video player.
                        Glide.with(this).load(it.data!!.pictures.first())
                            .into(findViewById<QMUIRadiusImageView>(R.id.qmuiRadiusIma))
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        //如果是视频文件
                        if (data.pictures[0].endsWith("mp4")) {
                            findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                        } else findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                        //点击查看
                        findViewById<RelativeLayout>(R.id.rl_img).setOnClickListener {
                            if (data.pictures[0].endsWith("mp4")) {
                                startActivity(
                                    Intent(
                                        this@TaskDetailActivity, PlayVideoActivity::class.java
                                    ).putExtra("video_path", data.pictures[0])
                                )
                            } else {
                                LaunchConfig.startPhotoViewActivity(
                                    this@TaskDetailActivity, data.pictures.first()
                                )

                            }
                        }
                    } else if (it.data!!.pictures.size > 1) {//多张图片
                        // With two or more items, the large view and the play icon are hidden and
                        // the grid adapter gets the list.
                        findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<QMUIRadiusImageView>(R.id.qmuiRadiusIma).visibility =
                            View.GONE
                        adapter.setNewData(it.data!!.pictures)
                    }

                    // When fileList is empty, the attachment line and list keep their earlier
                    // state.
                    if (!it.data!!.fileList.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.line_accessory).visibility =
                            View.VISIBLE
                        accessoryAdapter.setNewData(it.data.fileList)
                    }
                }
            }
    }

    /**
     * Passes the results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A grant does not resume the action that asked for permission, so the user has to trigger it
     * again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * The same location message is shown for any denied request, including storage and read/write.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastUtils.showShort(this, "请手动到权限管理开启定位权限")
    }

    /**
     * The result from the X5 file reader is ignored.
     */
    override fun onReceiveValue(p0: String?) {

    }


}
