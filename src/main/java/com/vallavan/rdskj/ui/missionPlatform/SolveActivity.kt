/*
 * Lets the user capture either photos or one video as evidence for a task, uploads each capture,
 * and then submits the task with a text remark. Tapping the add tile checks permissions, then asks
 * for photo or video and opens the camera through EasyImage; onActivityResult sends photos through
 * Luban compression and then uploadPicture, while a video goes to the player and is uploaded from
 * the handler. The shared `type` field ("" nothing chosen, "0" photos, "1" video) decides which
 * capture opens, what deletePicture removes and what commitTask sends. A successful submit posts a
 * LocalEvent and finishes the screen.
 */
package com.vallavan.rdskj.ui.missionPlatform

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.events.LocalEvent
import com.vallavan.rdskj.app.network.api.Api
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.utils.setRoundRectBg
import com.vallavan.rdskj.ui.missionPlatform.adapter.UploadImageAdapter
import com.vallavan.rdskj.ui.missionPlatform.viewmodel.SolveViewModel
import com.vallavan.rdskj.ui.monitor.entity.ImageUrl
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import java.io.File

import kotlinx.android.synthetic.main.activity_solve.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class SolveActivity : NewBaseActivity<SolveViewModel>(), EasyPermissions.PermissionCallbacks {
    var easyImage: EasyImage? = null
    /**
     * Tag carried in Message.arg1 so that handleMessage only reacts to the message posted after a
     * video is picked.
     */
    private val VIDEOPATH = 149
    private var adapter = UploadImageAdapter()
    val PERMISSION_REQUEST_CODE = 100
    /**
     * Set in showDialog before the camera opens. It is reset to "" when the grid is back to only
     * the add tile or when the video is deleted, so the next tap offers the choice again.
     */
    var type = ""
    /**
     * Written by Luban's onSuccess and read right away by uploadPicture.
     */
    var compressFile: File? = null
    /**
     * Local absolute path of the first picked file; it is assigned for photos as well as videos.
     */
    var videoUrl = ""
    /**
     * Server path returned by uploadVideo; deletePicture and commitTask send it unchanged.
     */
    var netVideoUrl = ""
    /**
     * Full netUrl of the tapped item; deletePicture matches grid entries by this value, not by
     * position.
     */
    var deleteUrl = ""
    var deleteUrlPosition = 0
    var id = ""

    /**
     * The grid starts with one placeholder of type 2 (the add tile); uploaded photos are added
     * with type 1.
     */
    var list = arrayListOf(ImageUrl(R.mipmap.ic_add_image, 2, ""))
    /**
     * Both permissions are checked and requested together, so capture opens only when every one is
     * granted.
     */
    var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    override fun initView(savedInstanceState: Bundle?) {
        // Sent as taskFlowId in commitTask.
        intent.getStringExtra("id")?.let { id = it }
        title = "任务处理"
        easyImage = EasyImage.Builder(this)
            .setCopyImagesToPublicGalleryFolder(true)
            .setFolderName("Acme Media")
            .allowMultiple(true)
            .build()

        setRoundRectBg(
            tvSubmit, ContextCompat.getColor(this, R.color.color_45BA73),
            Color.WHITE, 20
        )

        recyclerView.layoutManager = GridLayoutManager(this, 5)
        recyclerView.adapter = adapter
        adapter.setNewData(list)

        adapter.setOnItemChildClickListener { adapter, view, i ->
            if (adapter.data.size == 1) type = ""
            when (view.id) {
                R.id.iv_image -> {
                    requestPermision()
                }
                R.id.iv_delete -> {
                    deleteUrl = (adapter.data[i] as ImageUrl).netUrl
                    deleteUrlPosition = i

                    deletePicture()

                }
            }

        }
        // Uses whatever deleteUrl and type hold at the time; in video mode it deletes netVideoUrl.
        ivDelete.setOnClickListener {
            deletePicture()
        }
        tvSubmit.setOnClickListener {
            commitTask()
        }



        etShopResult.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, 12 typed characters show "12/500".
                tvNumber.text = "${s?.length}${"/500"}"
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Once a mode is set, a tap reopens the same kind of capture, so after the first photo only
     * more photos can be added. Without permissions it asks for them, and onPermissionsGranted
     * calls back in here.
     */
    private fun requestPermision() {
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            if (type.isEmpty()) {
                showDialog()
            } else if (type == "0") {
                easyImage?.openCameraForImage(this)
            } else if (type == "1") {
                easyImage?.openCameraForVideo(this)
            }
        } else {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, PERMISSION_REQUEST_CODE, *permissions)
                    .setRationale("请授予以下权限")
                    .build()
            )
        }

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // This callback can arrive when only part of the request was granted, so all permissions
        // are checked again before retrying.
        if (EasyPermissions.hasPermissions(this, *permissions)) requestPermision()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults)
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permission,
            grantResults,
            this
        )
    }


    /**
     * Compresses the photo off the main thread. Files under the ignoreBy threshold come back
     * uncompressed, and each success goes straight on to upload.
     */
    fun pictureCompress(originfile: File) {
        Luban.with(this)
            .load(originfile)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(index: Int, file: File) {
                    compressFile = file
                    uploadPicture()
                }

                override fun onError(index: Int, e: Throwable) {
                    ToastUtils.showShort(this@SolveActivity, "获取图片失败请重新拍摄。")
                }
            }).launch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // EasyImage only handles request codes it started itself; any exception from the
            // callback chain is caught and printed below.
            easyImage?.handleActivityResult(requestCode, resultCode, data, this, object :
                DefaultCallback() {
                override fun onImagePickerError(error: Throwable, source: MediaSource) {
                    error.printStackTrace()
                }

                override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                    // Only the first file is used, although the picker is built with
                    // allowMultiple.
                    imageFiles[0]?.file?.let {
                        videoUrl = imageFiles[0]?.file!!.absolutePath
                        if (type == "0") {
                            pictureCompress(it)
                        } else if (type == "1") {
                            // Video mode hides the photo grid and shows the player in its place.
                            findViewById<ConstraintLayout>(R.id.clVideo).visibility =
                                View.VISIBLE
                            recyclerView.visibility = View.GONE
                            if (videoUrl.isEmpty()) {
                                ToastUtils.showShort(
                                    this@SolveActivity,
                                    "获取视频失败请重新拍摄。"
                                )
                                return
                            }
                            findViewById<JzvdStd>(R.id.videoView).setUp(
                                videoUrl,
                                ""
                            )
                            // Stays visible until the uploadVideo observer calls
                            // dismissUpImgLoading.
                            showLoading()
                            // The worker thread only makes sure a download folder exists on
                            // external storage. It then posts the path with arg1 = VIDEOPATH, so
                            // the upload starts from the handler.
                            Thread {
                                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                                    val path =
                                        Environment.getExternalStorageDirectory()
                                            .toString() + "/" + "download"
                                    val file1 = File(path)
                                    if (!file1.exists()) {
                                        file1.mkdir()
                                    }
                                }
                                handler.sendMessage(handler.obtainMessage(0, VIDEOPATH, 0, videoUrl))
                            }.start()
                        }
                    }
                }

                override fun onCanceled(source: MediaSource) {
                }
            })
        } catch (E: Exception) {
            E.printStackTrace()
        }
    }


    /**
     * In photo mode the server path is the netUrl with Api.photoBaseUrl removed: base + "a/b.jpg"
     * becomes "a/b.jpg". In video mode netVideoUrl is sent as is. The screen changes only after
     * the server reports success.
     */
    fun deletePicture() {
        var deletePath = ""
        if (type == "0") {
            deletePath = deleteUrl.substring(Api.photoBaseUrl.length, deleteUrl.length)
        } else if (type == "1") {
            deletePath = netVideoUrl
        }
        viewModel.deletePicture(deletePath).observe(this, Observer {
            if (it.isSuccess) {
                if (type == "0") {

                    // Copies the list and drops the first entry whose netUrl equals deleteUrl, so
                    // the add tile stays in place.
                    val arraylist = ArrayList<ImageUrl>()
                    var deleteImage: ImageUrl? = null
                    adapter.data.forEach {
                        arraylist.add(it)
                        if (it.netUrl == deleteUrl) deleteImage = it
                    }
                    if (deleteImage != null) arraylist.remove(deleteImage)
                    adapter.setNewData(arraylist)
                    // Only the add tile is left, so the next tap may choose photo or video again.
                    if (arraylist.size == 1) type = ""
                } else if (type == "1") {
                    findViewById<ConstraintLayout>(R.id.clVideo).visibility =
                        View.GONE
                    recyclerView.visibility = View.VISIBLE
                    videoUrl = ""
                    netVideoUrl = ""
                    type = ""
                }

            } else {
                if (it.msg != null) ToastUtils.showShort(this, it.msg)
            }
        })
    }

    /**
     * Sends the compressed file as a single multipart part named "Photo"; part(0) takes that one
     * part out of the built body.
     */
    fun uploadPicture() {
        if (compressFile == null) {
            ToastUtils.showShort(
                this, "获取图片失败请重新拍摄。"
            )
            return
        }
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "Photo",
            compressFile!!.name,
            RequestBody.create("image/*".toMediaTypeOrNull(), compressFile!!)
        )
        viewModel.uploadPicture(builder.build().part(0)).observe(this, Observer {
            if (it.isSuccess) {
                val arraylist = ArrayList<ImageUrl>()
                var addImage: ImageUrl? = null
                adapter.data.forEach {
                    arraylist.add(it)
                    if (it.type == 2) addImage = it
                }
                // The new entry stores the full URL both as the image and as netUrl, which
                // deletePicture and commitTask later cut back to a server path.
                arraylist.add(
                    ImageUrl(
                        Api.photoBaseUrl + it.data!!.photoUrl,
                        1, Api.photoBaseUrl + it.data!!.photoUrl
                    )
                )
                // keep the add-image item at the end of the list
                if (addImage != null) {
                    // For example, [add] becomes [p1, add] and then [p1, p2, add].
                    arraylist.remove(addImage)
                    arraylist.add(addImage!!)
                }
                adapter.setNewData(arraylist)
            } else {
                if (it.errorMsg != null) ToastUtils.showShort(this, it.errorMsg)
            }
        })
    }

    /**
     * Uploads the file as an octet-stream part named "video". netVideoUrl is set only when the
     * upload succeeds, and the loading view is dismissed whatever the result.
     */
    fun uploadVideo(videoPath: String) {
        var file1 = File(videoPath)

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "video",
            file1.name,
            RequestBody.create("application/octet-stream".toMediaTypeOrNull(), file1)
        )
        viewModel.uploadVideo(builder.build().part(0)).observe(this, Observer {
            dismissUpImgLoading()
            if (it.isSuccess) {
                netVideoUrl = it.data!!.videoUrl
            } else {
                if (it.errorMsg != null) ToastUtils.showShort(this, it.errorMsg)
            }
        })
    }

    /**
     * Returns cacheDir/EasyImage and creates the folder when it is missing.
     */
    private fun tempImageDirectory(context: Context): File {
        val file = File(context.cacheDir, "EasyImage")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Builds a name from "ei_" and the current time in milliseconds.
     */
    private fun generateFileName(): String? {
        return "ei_" + System.currentTimeMillis()
    }

    override fun initData() {
    }

    /**
     * Position 0 sets photo mode and position 1 sets video mode before the camera opens, so
     * onActivityResult knows how to route the file.
     */
    fun showDialog() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(true)
            .setAllowDrag(true)
            .setTitle("请选择拍摄方式！")
            .addItem("图片")
            .addItem("视频")
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                when (position) {
                    0 -> {
                        type = "0"
                        easyImage?.openCameraForImage(this)
                    }
                    1 -> {
                        type = "1"
                        easyImage?.openCameraForVideo(this)
                    }
                }
                dialog.dismiss()
            }
        builder.build().show()



    }

    /**
     * Checks run in order: a media mode must be set, then the trimmed remark must not be empty.
     * Only after both pass is the request built.
     */
    fun commitTask() {
        if (type.isEmpty()) {
            ToastUtils.showShort(this, "请上传图片或视频后再提交")
            return
        }
        val remark = etShopResult.text.toString().trim()
        if (remark.isEmpty()) {
            ToastUtils.showShort(this, "请输入文字说明")
            return
        }
        var map = HashMap<String, String>()
        map.put("taskFlowId", id)
        map.put("remark", remark)
        if (type == "0") {
            // Keys follow grid positions. With [p1, p2, add] this gives photo1 and photo2, because
            // the add tile is kept last and has type 2.
            adapter.data.forEachIndexed { index, it ->
                if (it.type == 1) {
                    map.put("photo${index + 1}", it.netUrl!!.substring(Api.photoBaseUrl.length, it.netUrl!!.length))
                }

            }
        } else if (type == "1") {
            // This stays empty when the video upload failed or has not finished yet.
            map.put("video", netVideoUrl)
        }
        viewModel.commitTask(map).observe(this, Observer {
            if (it.isSuccess) {
                ToastUtils.showShort(this, "提交成功")
                // The event is posted before finish so that listeners can close their own screens
                // as well.
                mEventBus.post(LocalEvent("closeSloveAc"))
                finish()
            } else {
                if (it.msg != null) ToastUtils.showShort(this, it.msg)
            }
        })
    }


    override fun layoutId(): Int {
        return R.layout.activity_solve
    }

    /**
     * Created with the activity on the main thread, so uploadVideo and its observer run there even
     * though the message comes from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.arg1 == VIDEOPATH) {
                var data = msg.obj as String
                uploadVideo(data)
            }
        }
    }

    override fun onBackPressed() {
        // When the player handles back itself, for example by leaving fullscreen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases any playing video while the screen is not in the foreground.
        Jzvd.releaseAllVideos()

    }

}
