/*
 * Builds and submits one inspection form for a chosen store. A tree of supervision items is
 * fetched and flattened into a four-level expandable list (ExpandItem, ExpandItem1, ExpandItem2,
 * ExpandItem3). Each ExpandItem3 row carries penalty fields and up to nine photos. Photos go from
 * the picker through Luban compression to a multipart upload, and the returned URL is placed ahead
 * of the add-image placeholder; a delete strips the photo base URL and removes the entry by
 * netUrl. Saving a row or pressing next needs an order id, so with an empty orderId createOrder
 * runs first and isSaveOrNext picks what follows. Positions stored in fields at tap time are read
 * back when the asynchronous responses arrive, so they must still index the same rows in the
 * adapter data.
 */
package com.vallavan.rdskj.ui.monitor

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.events.LocalEvent
import com.vallavan.rdskj.app.network.api.Api
import com.vallavan.rdskj.app.utils.setRoundRectBg
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.utils.TreeUtil
import com.vallavan.rdskj.ui.monitor.adapter.QuickExpandableAdapter
import com.vallavan.rdskj.ui.monitor.adapter.ShopNameAdapter
import com.vallavan.rdskj.ui.monitor.entity.AddTaskEntity
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem1
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem2
import com.vallavan.rdskj.ui.monitor.entity.ExpandItem3
import com.vallavan.rdskj.ui.monitor.entity.ImageUrl
import com.vallavan.rdskj.ui.monitor.entity.ListStationtity
import com.vallavan.rdskj.ui.monitor.entity.RequestOrderDetailedEntity
import com.vallavan.rdskj.ui.monitor.entity.RequestSaveTaskEntity
import com.vallavan.rdskj.ui.monitor.entity.RequestShopNameEntity
import com.vallavan.rdskj.ui.monitor.entity.RequestSuperviseOfficeEntity
import com.vallavan.rdskj.ui.monitor.entity.RequsetNextStepEntity
import com.vallavan.rdskj.ui.monitor.entity.SuperviseOffice
import com.vallavan.rdskj.ui.monitor.viewmodel.AddTaskViewModel
import com.vallavan.rdskj.ui.task.entity.RequestCreateOrderEntity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import dev.utils.app.AppUtils

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_add_task_activity.*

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

/**
 * onRequestPermissionsResult hands the system result to EasyPermissions, which then calls
 * onPermissionsGranted or onPermissionsDenied through PermissionCallbacks.
 */
class AddTaskActivity : NewBaseActivity<AddTaskViewModel>(), EasyPermissions.PermissionCallbacks {
    /**
     * Request body for getOrderDetailed. It is rebuilt from orderId and the first sub item's id
     * each time an ExpandItem2 is expanded in detailed mode.
     */
    var requestOrderDetailedEntity: RequestOrderDetailedEntity? = null
    /**
     * Adapter position of the ExpandItem3 whose save button was tapped. saveTaskOrder and
     * getSaveInfo expect its ExpandItem2 title row at this position minus one.
     */
    var saveItem3Position = 0
    /**
     * Adapter position that getOrderDetailed fills in. It is set to the expanded ExpandItem2's
     * position plus one, where that item's only sub item appears after expansion.
     */
    var expandItem3Position = 0
    private var expandableAdapter: QuickExpandableAdapter? = null
    var orderId: String = ""
    /**
     * While any of the four isEditPunish flags is true, expanding a row or pressing next shows a
     * discard-or-jump dialog instead. Choosing discard or a successful save clears all four flags.
     */
    var isEditPunishReason: Boolean = false
    var isEditPunishMoney: Boolean = false
    var isEditPunishPoint: Boolean = false
    var isEditPunishPeople: Boolean = false
    var imagePosition: Int = 0
    var lastItem3Pos: Int = 0
    var deleteItem3Position: Int = 0
    /**
     * Target row for the next upload. It is recorded when an add-image slot is tapped and read
     * only when the upload response arrives.
     */
    var item3Position: Int = 0
    var deleteImagePosition: Int = 0
    /**
     * Full photo URL (base plus server path) chosen for deletion. deletePicture strips the base
     * prefix for the request and matches this exact value to drop the entry.
     */
    var netUrl: String = ""
    /**
     * Output of Luban compression that uploadPicture sends. It keeps the last compressed file
     * between uploads.
     */
    var compressFile: File? = null
    val PERMISSION_REQUEST_CODE = 100
    var easyImage: EasyImage? = null
    var permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Filled by getSaveInfo just before saveTaskOrder serialises it.
     */
    var requstSaveEntity: RequestSaveTaskEntity? = null
    var requstNextParams: RequsetNextStepEntity? = null
    /**
     * Empty until a store is passed in or picked from the popup. Both saving and next refuse to
     * run while it is empty.
     */
    var stationId = ""
    var stationName = ""
    var searchName = ""
    /**
     * The popup and its view are built on the first showPopWindow call and reused after that, so
     * their listeners are attached only once.
     */
    var popView: View? = null
    var popupWindow: PopupWindow? = null
    var shopNameAdapter = ShopNameAdapter()
    var participant = ""
    /**
     * When true, each expansion also loads the saved detail for that row from the server.
     */
    var isDetailed = false
    var rootList = arrayListOf<SuperviseOffice>()
    var bodyList = arrayListOf<SuperviseOffice>()
    /**
     * Selects the action that resumes after createOrder gets an order id: 1 runs saveTaskOrder, 2
     * runs nextStep, and any other value runs nothing.
     */
    var isSaveOrNext = 0


    override fun layoutId(): Int = R.layout.activity_add_task_activity

    /**
     * All string extras are optional and keep their empty defaults when absent.
     */
    override fun initView(savedInstanceState: Bundle?) {
        intent.getStringExtra("orderId")?.let {
            orderId = it
        }
        intent.getStringExtra("stationId")?.let {
            stationId = it
        }
        intent.getStringExtra("stationName")?.let {
            stationName = it
        }
        intent.getStringExtra("participant")?.let {
            participant = it
        }
        isDetailed = intent.getBooleanExtra("isDetailed", false)
        setTitle("添加表单")
        tvNext.setRoundRectBg(ContextCompat.getColor(this, R.color.color_45BA73), Color.WHITE)
        tvNext.setOnClickListener {
            // Re-reads the personnel field so that nextStep sends the current text.
            participant = etPersonnel.text.toString()
            if (stationId.isEmpty()) {
                ToastUtils.showShort(this@AddTaskActivity, "请选择门店后再进行操作")
                return@setOnClickListener
            }
            // Looks through each ExpandItem1's children for an ExpandItem2 whose showType is "1".
            // saveTaskOrder sets that value on success, and rows built from server data keep the
            // server's showType, so an earlier save also counts.
            var isHasData = false
            for (item in expandableAdapter?.data as List<MultiItemEntity>) {
                if (item is ExpandItem1) {
                    if (item.subItems != null && item.subItems!!.isNotEmpty()) {
                        for (item2 in item.subItems) {
                            if (item2.showType == "1")
                                isHasData = true
                        }
                    }
                }
            }
            if (!isHasData) {
                ToastUtils.showShort(this@AddTaskActivity, "请至少保存一项问题才能进行下一步操作。")
                return@setOnClickListener
            }
            // Without an order id, one is created first, and createOrder calls nextStep because
            // isSaveOrNext is 2.
            if (orderId.isEmpty()) {
                isSaveOrNext = 2
                createOrder()
                return@setOnClickListener
            } else nextStep()

        }
        // The label shows stationName whenever stationName is non-empty. Only when both stationId
        // and stationName are empty does it show the all-stores text; for example, stationId ""
        // with stationName "A" shows "A".
        if (stationId.isEmpty()) {
            if (stationName.isEmpty())
                tvAllshop.setText("所有门店")
            else tvAllshop.setText(stationName)
        } else tvAllshop.setText(stationName)
        etPersonnel.setText(participant)
        tvAllshop.setOnClickListener {
            showPopWindow()
        }
    }

    override fun initData() {
        // requestPermision, onPermissionsGranted and onActivityResult all use this picker
        // instance.
        easyImage = EasyImage.Builder(this)
            .setCopyImagesToPublicGalleryFolder(true)
            .setFolderName("Sample Photos")
            .allowMultiple(true)
            .build()
        var layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Starts empty; getData replaces the contents once the task tree arrives.
        expandableAdapter =
            QuickExpandableAdapter(ArrayList<MultiItemEntity>())
        expandableAdapter?.setOnImageAddClickListener(object :
            QuickExpandableAdapter.OnImageAddClickListener {
            override fun onImageClick(pos: Int, adapterPosition: Int) {
                // pos is the index of the tapped slot, so slots 0 to 8 are accepted, which caps a
                // row at nine photos.
                if (pos > 8)//最多上传9张
                    return
                // uploadPicture reads these positions later, after the picker and compression have
                // finished.
                item3Position = adapterPosition
                imagePosition = pos
                requestPermision()
            }
        })
        expandableAdapter?.setOnImageDeleteClickListener(object :
            QuickExpandableAdapter.OnImageDeleteClickListener {
            override fun onImageClick(pos: Int, adapterPosition: Int) {
                try {
                    deleteItem3Position = adapterPosition
                    deleteImagePosition = pos
                    // This read throws if the row is not an ExpandItem3 or pos is out of range.
                    // The catch then skips the delete.
                    netUrl =
                        (expandableAdapter?.data?.get(deleteItem3Position) as ExpandItem3).urls[deleteImagePosition].netUrl
                    deletePicture()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        expandableAdapter?.setOnImageClickListener(object :
            QuickExpandableAdapter.OnImageClickListener {
            override fun onImageClick(pos: Int, adapterPosition: Int) {
                try {
                    // Only entries with a non-empty netUrl open the viewer, so tapping the
                    // add-image placeholder (netUrl "") does nothing here.
                    var photoUrl = (expandableAdapter?.data?.get(adapterPosition) as ExpandItem3).urls[pos].netUrl
                    if (!photoUrl.isNullOrEmpty()) LaunchConfig.startPhotoViewActivity(
                        this@AddTaskActivity,
                        photoUrl
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        expandableAdapter?.setOnSaveClickListener(object :
            QuickExpandableAdapter.OnSaveClickListener {
            override fun onSaveClick(item3Pos: Int) {
                try {
                    // Stored before the checks so that saveTaskOrder still knows which row to save
                    // when it runs later from createOrder.
                    saveItem3Position = item3Pos
                    if (stationId.isEmpty()) {
                        ToastUtils.showShort(this@AddTaskActivity, "请选择门店后再进行操作")
                        return
                    }

                    if (orderId.isEmpty()) {
                        isSaveOrNext = 1
                        createOrder()
                        return
                    }
                    saveTaskOrder()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        expandableAdapter?.setOnExpandedClickListener(object :
            QuickExpandableAdapter.OnExpandedClickListener {
            override fun onExpandedClick(item2Pos: Int) {
                try {
                    // Unsaved edits block any expand or collapse. The dialog either clears the
                    // flags, after which the user must tap again because the tap is not replayed,
                    // or scrolls to lastItem3Pos.
                    if (isEditPunishReason || isEditPunishMoney || isEditPunishPoint || isEditPunishPeople) {
                        QMUIDialog.MessageDialogBuilder(this@AddTaskActivity)
                            .setTitle("是否放弃上一项未保存的内容")
                            .addAction(
                                "放弃"
                            ) { dialog, index ->
                                dialog?.dismiss()
                                isEditPunishReason = false
                                isEditPunishMoney = false
                                isEditPunishPoint = false
                                isEditPunishPeople = false
                            }
                            .addAction(
                                0,
                                "跳转到手动保存",
                                QMUIDialogAction.ACTION_PROP_NEGATIVE
                            ) { dialog, index ->
                                dialog?.dismiss()
                                recyclerView.smoothScrollToPosition(lastItem3Pos)
                            }
                            .show()
                        return
                    }
                    // The tapped position must hold an ExpandItem2; any other type makes the cast
                    // throw, and the catch ignores the tap.
                    if ((expandableAdapter?.data?.get(item2Pos) as ExpandItem2).isExpanded) {
                        expandableAdapter?.collapse(item2Pos, true)
                    } else {
                        if (isDetailed) {
                            // After expand, the ExpandItem2's single sub item sits directly below
                            // it. getOrderDetailed writes the fetched photos and penalty values at
                            // that position.
                            expandItem3Position = item2Pos + 1;
                            (expandableAdapter?.data?.get(item2Pos) as ExpandItem2).getSubItem(0)
                                .let {
                                    requestOrderDetailedEntity =
                                        RequestOrderDetailedEntity(orderId, it.id)
                                }
                            // The request goes out before expand is called. The response is
                            // applied to whatever row sits at expandItem3Position when it arrives.
                            getOrderDetailed()
                        }
                        expandableAdapter?.expand(item2Pos, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        recyclerView.adapter = expandableAdapter
        getData()
    }

    private fun requestPermision() {
        // If camera and storage are already granted, the chooser opens at once. Otherwise
        // EasyPermissions asks with a rationale, and onPermissionsGranted opens the chooser when
        // the user agrees.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            easyImage?.openChooser(this)
            return
        }
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(
                this,
                PERMISSION_REQUEST_CODE,
                *permissions
            )
                .setRationale("请授予以下权限")
                .build()
        )
    }

    /**
     * Loads the task tree for orderId. For a new form orderId is empty and is sent as it is.
     */
    private fun getData() {
        var request = RequestSuperviseOfficeEntity(orderId)
        viewModel.getTaskList(Gson().toJson(request))
            .observe(this, Observer {
                try {
                    // it.data!! throws when the response has no data, and the catch then leaves
                    // the list unchanged.
                    expandableAdapter?.setNewData(
                        getExpandListData(it.data!!)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            easyImage?.handleActivityResult(
                requestCode,
                resultCode,
                data,
                this,
                object : DefaultCallback() {
                    override fun onMediaFilesPicked(
                        imageFiles: Array<MediaFile>,
                        source: MediaSource
                    ) {
                        // Only the first picked file is compressed and uploaded, even though the
                        // picker allows multiple selection.
                        imageFiles[0].file?.let { pictureCompress(it) }
                    }

                    override fun onImagePickerError(error: Throwable, source: MediaSource) {
                        error.printStackTrace()
                    }

                    override fun onCanceled(source: MediaSource) {
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        easyImage?.openChooser(this)
    }

    /**
     * On denial nothing happens, so the add-image tap has no further effect.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permission, grantResults, this)
    }

    fun pictureCompress(originfile: File) {
        // Compresses the picked photo with Luban, which leaves files under about 100 KB as they
        // are. On success the result is stored in compressFile and uploaded at once; on failure a
        // toast asks the user to take the photo again.
        Luban.with(this)
            .load(originfile)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(index: Int, file: File) {
                    compressFile = file
                    uploadPicture()
                }

                override fun onStart() {
                }

                override fun onError(index: Int, e: Throwable) {
                    ToastUtils.showShort(this@AddTaskActivity, "获取图片失败请重新拍摄。")
                }

            }).launch()
    }

    /**
     * Flattens the tree from TreeUtil.buildTree. The first child of the built root is treated as
     * the top node, so first() throws if the root has no children. Each child of that node becomes
     * an ExpandItem header and each grandchild an ExpandItem1, both added to the list directly.
     * The two deeper levels become ExpandItem2 and ExpandItem3 sub items, which show only when
     * expanded. For example, one header with two groups yields [ExpandItem, ExpandItem1,
     * ExpandItem1].
     */
    fun getExpandListData(addTaskEntity: AddTaskEntity): List<MultiItemEntity> {
        val hielist = TreeUtil.buildTree(addTaskEntity.listSuperviseOffice)
        val list = ArrayList<MultiItemEntity>()
        hielist.children.first().children.forEachIndexed { index, ds ->
            run {
                val item1 = ExpandItem(ds.name)
                list.add(item1)
                ds.children.forEachIndexed { index2, dsChildren ->
                    val expandItem =
                        ExpandItem1(dsChildren.name)
                    dsChildren.children.forEachIndexed { index3, dsChildrenChild ->
                        val item2 =
                            ExpandItem2(dsChildrenChild.name, dsChildrenChild.showType)
                        // Each ExpandItem2 gets exactly one ExpandItem3. It holds the server's
                        // remarks, address and master, plus a url list containing only the
                        // add-image placeholder (type 2, empty netUrl).
                        val item3 = ExpandItem3(
                            dsChildrenChild.id,
                            dsChildrenChild.remarks,
                            dsChildrenChild.address,
                            dsChildrenChild.master,
                            arrayListOf(
                                ImageUrl(
                                    R.mipmap.ic_add_image ,
                                    2,
                                    ""
                                )
                            ),
                            "", "", "", ""
                        )
                        item2.addSubItem(item3)
                        expandItem.addSubItem(item2)
                        // Marks the final ExpandItem2 of each group; with three children, only
                        // index3 2 is last.
                        item2.isLast = (index3 == dsChildren.children.size - 1)
                    }
                    list.add(expandItem)
                }
            }
        }
        return list
    }

    /**
     * Sends compressFile as a single "Photo" form part. On success the new photo gets type 1, with
     * Api.photoBaseUrl prefixed to the returned path for both display and netUrl. The type 2
     * placeholder is then moved to the end; for example, [A, add] becomes [A, add, new], then add
     * is removed and appended, giving [A, new, add].
     */
    fun uploadPicture() {
        if (compressFile == null) {
            ToastUtils.showShort(this, "获取图片失败请重新拍摄。")
            return
        }
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "Photo", compressFile?.name, RequestBody.create(
                "image/*".toMediaTypeOrNull(), compressFile!!
            )
        )
        // Only the first built part is passed to the view model, not the whole multipart body.
        val parts = builder.build().part(0)
        viewModel.uploadPicture(parts)
            .observe(this, Observer {
                if (it.isSuccess) {
                    val urls = arrayListOf<ImageUrl>()
                    var addItem: ImageUrl? = null
                    (expandableAdapter?.data?.get(item3Position) as ExpandItem3).urls.forEachIndexed { index, imageUrl ->
                        urls.add(imageUrl)
                        if (imageUrl.type == 2) {
                            addItem = imageUrl
                        }
                    }
                    urls.add(
                        ImageUrl(
                            Api.photoBaseUrl+it.data!!.photoUrl,
                            1,
                            Api.photoBaseUrl + it.data!!.photoUrl
                        )
                    )
                    // If the row has no type 2 entry, the new photo is simply appended last.
                    if (addItem != null) {
                        urls.remove(addItem)
                        urls.add(addItem!!)
                    }
                    (expandableAdapter?.data?.get(item3Position) as ExpandItem3).urls = urls
                    // Redraws only the row at item3Position, which must still be the same
                    // ExpandItem3 that was tapped before picking.
                    expandableAdapter?.notifyItemChanged(item3Position)
                } else {
                    it.errorMsg?.let { it1 -> ToastUtils.showShort(this, it1) }
                }
            })
    }

    fun deletePicture() {
        // netUrl must start with Api.photoBaseUrl. For example, base "B/" with netUrl "B/p.jpg"
        // sends "p.jpg".
        val url = netUrl.substring(
            Api.photoBaseUrl.length,
            netUrl.length
        )
        viewModel.deletePicture(url).observe(this, Observer {
            if (it.isSuccess) {
                val urls = arrayListOf<ImageUrl>()
                var deleteItem: ImageUrl? = null
                (expandableAdapter?.data?.get(deleteItem3Position) as ExpandItem3).urls.forEachIndexed { index, imageUrl ->
                    urls.add(imageUrl)
                    if (imageUrl.netUrl == netUrl) {
                        deleteItem = imageUrl
                    }
                }
                // If no entry matches netUrl, the row's list is rewritten with the same entries.
                if (deleteItem != null) {
                    urls.remove(deleteItem!!)
                }
                (expandableAdapter?.data?.get(deleteItem3Position) as ExpandItem3).urls = urls
                expandableAdapter?.notifyItemChanged(deleteItem3Position)
            } else {
                it.msg?.let { it1 -> ToastUtils.showShort(this, it1) }
            }
        })
    }

    fun saveTaskOrder() {
        // getSaveInfo fills requstSaveEntity from the row at saveItem3Position. If it throws, it
        // prints the error, and whatever requstSaveEntity already held is sent.
        getSaveInfo()
        viewModel.saveTaskOrder(Gson().toJson(requstSaveEntity))
            .observe(this, Observer {
                // Setting the ExpandItem2's showType to "1" lets the next button pass its has-data
                // check. Both the title row and the detail row are then redrawn.
                if (it.isSuccess) {
                    ToastUtils.showShort(this@AddTaskActivity, "暂存成功")
                    isEditPunishReason = false
                    isEditPunishMoney = false
                    isEditPunishPoint = false
                    isEditPunishPeople = false
                    (expandableAdapter?.data?.get(saveItem3Position - 1) as ExpandItem2).showType =
                        "1"
                    expandableAdapter?.notifyItemChanged(saveItem3Position)
                    expandableAdapter?.notifyItemChanged(saveItem3Position - 1)
                } else {
                    it.msg?.let { it1 -> ToastUtils.showShort(this, it1) }
                }
            })
    }

    /**
     * Gathers the request for one saved row: the three titles above it, its penalty values, the
     * store, the participant and up to nine photo URLs.
     */
    fun getSaveInfo() {
        try {
            var pos1 = 0
            var pos2 = 0
            // 从保存位置往前找最近的二级和一级标题
            expandableAdapter?.data?.let { data ->
                for (index in data.lastIndex downTo 0) {
                    if (index <= saveItem3Position) {
                        if (data[index] is ExpandItem1) {
                            // pos1 is taken only while it is still 0, so ExpandItem1 rows at lower
                            // indexes do not replace the nearest one.
                            if (pos1 == 0)
                                pos1 = index
                        } else if (data[index] is ExpandItem) {
                            pos2 = index
                            break
                        }
                    }
                }
            }

            val titale1 = (expandableAdapter?.data?.get(pos2) as ExpandItem).title
            val titale2 = (expandableAdapter?.data?.get(pos1) as ExpandItem1).title
            val titale3 = (expandableAdapter?.data?.get(saveItem3Position - 1) as ExpandItem2).title
            var imageUrl1 = ""
            var imageUrl2 = ""
            var imageUrl3 = ""
            var imageUrl4 = ""
            var imageUrl5 = ""
            var imageUrl6 = ""
            var imageUrl7 = ""
            var imageUrl8 = ""
            var imageUrl9 = ""
            val item = (expandableAdapter?.data?.get(saveItem3Position) as ExpandItem3)
            val urls = item.urls
            // Url entries map to imageUrl1 through imageUrl9 by index, with the placeholder
            // included. For example, [A, B, add] gives imageUrl1 A, imageUrl2 B and imageUrl3 the
            // placeholder's empty netUrl, and the rest stay "". Entries past index 8 are dropped.
            urls?.forEachIndexed { index, imageUrl ->
                when (index) {
                    0 -> imageUrl1 = imageUrl.netUrl
                    1 -> imageUrl2 = imageUrl.netUrl
                    2 -> imageUrl3 = imageUrl.netUrl
                    3 -> imageUrl4 = imageUrl.netUrl
                    4 -> imageUrl5 = imageUrl.netUrl
                    5 -> imageUrl6 = imageUrl.netUrl
                    6 -> imageUrl7 = imageUrl.netUrl
                    7 -> imageUrl8 = imageUrl.netUrl
                    8 -> imageUrl9 = imageUrl.netUrl
                    else -> {

                    }
                }
            }
            participant = etPersonnel.text.toString()
            requstSaveEntity = RequestSaveTaskEntity(
                orderId,
                item.id,
                item.punishPeople,
                item.punishReason,
                item.punishMoney,
                item.punishPoint,
                stationId,
                stationName,
                participant,
                titale1,
                titale2,
                titale3,
                imageUrl1,
                imageUrl2,
                imageUrl3,
                imageUrl4,
                imageUrl5,
                imageUrl6,
                imageUrl7,
                imageUrl8,
                imageUrl9
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same unsaved-edit guard as expansion. Otherwise it posts the order, store and
     * participant, and opens the next screen with orderId only on success. participant is whatever
     * was last read from etPersonnel.
     */
    fun nextStep() {
        if (isEditPunishReason || isEditPunishMoney || isEditPunishPoint || isEditPunishPeople) {
            QMUIDialog.MessageDialogBuilder(this@AddTaskActivity)
                .setTitle("是否放弃上一项未保存得内容")
                .addAction(
                    "放弃"
                ) { dialog, index ->
                    dialog?.dismiss()
                    isEditPunishReason = false
                    isEditPunishMoney = false
                    isEditPunishPoint = false
                    isEditPunishPeople = false
                }
                .addAction(
                    0,
                    "跳转到手动保存",
                    QMUIDialogAction.ACTION_PROP_NEGATIVE
                ) { dialog, index ->
                    dialog?.dismiss()
                    recyclerView.smoothScrollToPosition(lastItem3Pos)
                }
                .show()
            return
        }
        requstNextParams =
            RequsetNextStepEntity(orderId, stationId, stationName, participant)
        viewModel.nextStep(Gson().toJson(requstNextParams))
            .observe(this, Observer {
                if (it.isSuccess) {
                    LaunchConfig.startAddTaskNextActivity(this, orderId)
                } else {
                    it.msg?.let { it1 -> ToastUtils.showShort(this, it1) }
                }
            })
    }

    /**
     * Replaces the url list of the row at expandItem3Position with the non-empty photo1 to photo9
     * values, each used for both display and netUrl, then appends the add-image placeholder. For
     * example, photo1 "x", photo2 "" and photo3 "y" give [x, y, add]. Penalty fields are
     * overwritten only by non-null values. Nothing changes when superviseOrderDetail is null.
     */
    fun getOrderDetailed() {
        viewModel.getOrderDetailed(
            Gson().toJson(requestOrderDetailedEntity)
        ).observe(this, Observer {
            if (it.isSuccess) {
                if (it.data!!.superviseOrderDetail != null) {
                    val dataList = arrayListOf<ImageUrl>()
                    val detailedTaskEntity = it.data!!.superviseOrderDetail
                    if (!detailedTaskEntity.photo1.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo1,
                                1,
                                detailedTaskEntity.photo1
                            )
                        )
                    if (!detailedTaskEntity.photo2.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo2,
                                1,
                                detailedTaskEntity.photo2
                            )
                        )
                    if (!detailedTaskEntity.photo3.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo3,
                                1,
                                detailedTaskEntity.photo3
                            )
                        )
                    if (!detailedTaskEntity.photo4.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo4,
                                1,
                                detailedTaskEntity.photo4
                            )
                        )
                    if (!detailedTaskEntity.photo5.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo5,
                                1,
                                detailedTaskEntity.photo5
                            )
                        )
                    if (!detailedTaskEntity.photo6.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo6,
                                1,
                                detailedTaskEntity.photo6
                            )
                        )
                    if (!detailedTaskEntity.photo7.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo7,
                                1,
                                detailedTaskEntity.photo7
                            )
                        )
                    if (!detailedTaskEntity.photo8.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo8,
                                1,
                                detailedTaskEntity.photo8
                            )
                        )
                    if (!detailedTaskEntity.photo9.isNullOrEmpty())
                        dataList.add(
                            ImageUrl(
                                detailedTaskEntity.photo9,
                                1,
                                detailedTaskEntity.photo9
                            )
                        )
                    // This cast assumes the row below the expanded ExpandItem2 is still its
                    // ExpandItem3 when the response arrives.
                    var expandItem3 = expandableAdapter?.data?.get(expandItem3Position) as ExpandItem3
                    dataList.add(
                        ImageUrl(
                            R.mipmap.ic_add_image ,
                            2,
                            ""
                        )
                    )
                    expandItem3.urls = dataList

                    detailedTaskEntity.reservedField2?.let {
                        expandItem3.punishPeople = it
                    }
                    detailedTaskEntity.remark?.let {
                        expandItem3.punishReason = it
                    }
                    detailedTaskEntity.forfeit?.let {
                        expandItem3.punishMoney = it
                    }
                    detailedTaskEntity.deductMarks?.let {
                        expandItem3.punishPoint = it
                    }
                    expandableAdapter?.notifyItemChanged(expandItem3Position)
                }

            } else {
                it.msg?.let { it1 -> ToastUtils.showShort(this, it1) }
            }
        })
    }


    /**
     * The first call inflates the store picker at full width and at the screen height minus the
     * title bar height. It also wires the listeners, loads the list and shows it under topView.
     * Later calls only show it again.
     */
    fun showPopWindow() {
        if (popView == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.view_pop_shop_name, null)
            val llBg = popView?.findViewById<LinearLayout>(R.id.ll_bg)
            val etSearch = popView?.findViewById<EditText>(R.id.et_search)
            val ctAllShop = popView?.findViewById<ConstraintLayout>(R.id.ct_all_shop)
            popupWindow = PopupWindow(
                popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            popupWindow?.isTouchable = true
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isFocusable = true
            // A background drawable is set so that touches outside the popup can dismiss it.
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            val recyclerview = popView?.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerview?.layoutManager = LinearLayoutManager(this)
            recyclerview?.adapter = shopNameAdapter
            val dm = DisplayMetrics()
            AppUtils.getWindowManager().getDefaultDisplay().getMetrics(dm)
            val screenHeight = dm.heightPixels
            QMUIStatusBarHelper.getStatusbarHeight(this)
            popupWindow?.height =
                screenHeight - headTitle.height
            popupWindow?.showAsDropDown(topView)

            llBg?.setOnClickListener {
                popupWindow?.dismiss()
            }
            // Picking a store sets stationId and stationName, which createOrder's follow-ups,
            // getSaveInfo and nextStep send later.
            shopNameAdapter.setOnItemClickListener { adapter, _, position ->
                (adapter.data[position] as ListStationtity).let {
                    stationName = it.name
                    stationId = it.hdid
                }
                tvAllshop.setText(stationName)
                popupWindow?.dismiss()
            }
            // The all-stores entry clears the search text and reloads the list, but it does not
            // change stationId.
            ctAllShop?.setOnClickListener {
                searchName = ""
                getPopUserName()
            }
            etSearch?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Each text change sends a new request, and each response that arrives replaces
                // the list.
                override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    searchName = charSequence.toString()
                    getPopUserName()
                }

                override fun afterTextChanged(p0: Editable?) {}
            })
            getPopUserName()

        } else {
            popupWindow?.showAsDropDown(topView)
        }
    }

    /**
     * Sends searchName when a user id is present. Otherwise Gson serialises null, and the request
     * body is the literal "null".
     */
    fun getPopUserName() {
        viewModel.getShopName(
            Gson().toJson(
                if (UserConfig.getSingleton()?.userId() != null)
                    RequestShopNameEntity(
                        searchName
                    ) else null
            )
        ).observe(this, Observer {
            if (it.isSuccess) {
                shopNameAdapter.setNewData(it.data!!.listStation)
            } else {
                it.msg?.let { it1 -> ToastUtils.showShort(this, it1) }
            }
        })
    }

    /**
     * Requires a user id and name from UserConfig, and !! throws if either is null. On success it
     * stores the new orderId so later saves reuse it, then resumes the action chosen by
     * isSaveOrNext.
     */
    fun createOrder() {
        val userId = UserConfig.getSingleton()?.userId()
        val userName = UserConfig.getSingleton()?.userName()
        viewModel.createOrder(
            Gson().toJson(
                RequestCreateOrderEntity(
                    userId!!,
                    userName!!
                )
            )
        ).observe(this, Observer {
            if (it.isSuccess) {
                orderId = it.data!!.orderId
                if (isSaveOrNext == 1)
                    saveTaskOrder()
                else if (isSaveOrNext == 2) nextStep()
            } else {
                it.msg?.let { it1 -> ToastUtils.showShort(this, it1) }
            }
        })

    }

    /**
     * Finishes this screen when a LocalEvent with status_type "closeAddTask" arrives; other types
     * only reach the base handler.
     */
    override fun onEvent(event: LocalEvent<Any>) {
        super.onEvent(event)
        when (event.status_type) {
            "closeAddTask" -> finish()
        }
    }


}
