/*
 * Collects a store's night-closing report and submits it. The report has six yes/no checklist
 * answers, six groups of camera photos, the device location and a handwritten signature. Each
 * photo group keeps two parallel lists: the captured LocalMedia items and the server URLs returned
 * for them. The commit button runs this chain: permission check, then `startCommit` validation,
 * then the signature is saved and uploaded in `upSignatureFile`, then `commitData` sends
 * everything and closes the screen on success. `currentUpImgPostion` records which upload is in
 * flight, with 1–6 for the photo groups and 7 for the signature. `onEvent` reads it to roll back
 * that group when a "tomeOut" event arrives.
 */
package com.vallavan.rdskj.ui.new_shop_task.act

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ToastUtils
import com.f1reking.signatureview.SignatureView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.AppConfig
import com.vallavan.rdskj.app.events.LocalEvent
import com.vallavan.rdskj.app.listener.MyLocationListener
import com.vallavan.rdskj.app.manager.PermisionManager
import com.vallavan.rdskj.app.utils.MyDialogUtils
import com.vallavan.rdskj.app.widget.MyRecyclerView
import com.vallavan.rdskj.ui.monitor.entity.UploadPictureEntity
import com.vallavan.rdskj.ui.new_shop_task.adapter.GridImageAdapter
import com.vallavan.rdskj.ui.new_shop_task.adapter.NightCLoseCommitTopAdapter
import com.vallavan.rdskj.ui.new_shop_task.entity.LocationBean
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseCommitBean
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseTopEntity
import com.vallavan.rdskj.ui.new_shop_task.listener.OnImgDeleteCallBack
import com.vallavan.rdskj.ui.new_shop_task.style.GlideEngine
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.ScreenUtils

import java.io.File
import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements EasyPermissions callbacks so that the grant or denial of location (code 111) and
 * storage (code 114) permissions can resume the action that asked for them.
 */
class NightCloseCommitActivity : NewBaseActivity<ShopTaskViewModel>(), EasyPermissions.PermissionCallbacks {

    /**
     * The six answer fields start at 1, but commitData always overwrites them from the checklist
     * adapter just before sending, so these initial values are never submitted.
     */
    private var display = 0
    private var updateTag = 1
    private var commodityApp = 1
    private var discountApp = 1
    private var receipts = 1
    private var receiptsData = 1

    /**
     * Holds the uploaded signature URL. startCommit resets it to empty before each attempt, the
     * signature upload callback fills it, and a "tomeOut" event during the signature upload clears
     * it again.
     */
    var signatureUrl = "";
    /**
     * Location fields are filled by receiveBDLocation. An empty address blocks the commit, but
     * latitude and longitude are never checked.
     */
    private var longitude = ""
    private var latitude = ""
    private var address = ""

    private var mSelectorUIStyle: PictureSelectorUIStyle? = null
    /**
     * There is one grid adapter per photo group. They are created in initAdapter, and onEvent and
     * onActivityResult dereference them with `!!`, so neither may run before initView.
     */
    private var oneAdapter: GridImageAdapter? = null
    private var twoAdapter: GridImageAdapter? = null
    private var threeAdapter: GridImageAdapter? = null
    private var fourAdapter: GridImageAdapter? = null
    private var fiveAdapter: GridImageAdapter? = null
    private var sixAdapter: GridImageAdapter? = null
    /**
     * Adapter and backing list for the six yes/no checklist rows. The row index (0–5) decides both
     * the validation message in startCommit and the submitted field in commitData.
     */
    private val topAdapter = NightCLoseCommitTopAdapter()
    private val topList: MutableList<NightCloseTopEntity> = mutableListOf()
    /**
     * Locally captured media for each photo group. Items are appended on each camera result and
     * removed by position when the user deletes a thumbnail.
     */
    private val oneList: MutableList<LocalMedia> = mutableListOf()
    private val twoList: MutableList<LocalMedia> = mutableListOf()
    private val threeList: MutableList<LocalMedia> = mutableListOf()
    private val fourList: MutableList<LocalMedia> = mutableListOf()
    private val fiveList: MutableList<LocalMedia> = mutableListOf()
    private val sixList: MutableList<LocalMedia> = mutableListOf()
    /**
     * Server URLs for each photo group, one per uploaded item. A group counts as fully uploaded
     * when its URL list is as long as its media list, and startCommit only requires each URL list
     * to be non-empty.
     */
    val topOneUrlList: MutableList<String> = mutableListOf()
    val topTwoUrlList: MutableList<String> = mutableListOf()
    val topThreeUrlList: MutableList<String> = mutableListOf()
    val topFourUrlList: MutableList<String> = mutableListOf()
    val topFiveUrlList: MutableList<String> = mutableListOf()
    val topSixUrlList: MutableList<String> = mutableListOf()


    /**
     * Values 1–6 select the photo group whose upload is running, and 7 marks the signature upload.
     * onEvent uses this value to decide what to discard on timeout.
     */
    private var currentUpImgPostion = 1


    //声明mlocationClient对象
    var locationclient: LocationClient? = null

    /**
     * Nullable so that onDestroy can drop it after unregistering it from the location client. It
     * is created eagerly and passed to registerLocationListener the first time getlocation runs.
     */
    private var myListener: MyLocationListener? = MyLocationListener()

    override fun layoutId(): Int {
        return R.layout.activity_night_close_commit
    }

    override fun initData() {

    }


    /**
     * Sets the title, builds the checklist and the six photo grids, then attaches click handlers.
     * setListener must run after initTopData because it adds a child-click listener to topAdapter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.headTitleTv).text = "夜间闭店"


        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle()
        initTopData()



        initAdapter()
        setListener()
    }

    /**
     * The location button and the commit button each check permissions first. If a permission is
     * missing, the flow resumes in onPermissionsGranted instead of here.
     */
    private fun setListener() {
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_get_location).setOnClickListener { checkLocationPermissions() }
        // Tapping the left half of a row stores 1 and the right half stores 0, replacing the
        // initial 2 ("unanswered"). Only the changed row is redrawn.
        topAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_left -> {
                    topList[position].setCheck(1)
                    adapter.notifyItemChanged(position)
                }
                R.id.ll_right -> {
                    topList[position].setCheck(0)
                    adapter.notifyItemChanged(position)
                }
            }
        }
        // Clearing the signature resets what the user drew. startCommit then treats the pad as
        // unsigned, assuming the pad's `touched` flag resets along with it.
        findViewById<LinearLayout>(R.id.ll_clear).setOnClickListener { findViewById<SignatureView>(R.id.view_signature).clear() }
        // Storage permission is needed because startCommit writes the signature PNG before
        // uploading it.
        findViewById<Button>(R.id.bt_commit).setOnClickListener { checkPermissions() }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem with a toast. The order is:
     * checklist rows top to bottom, then the six photo groups, then the address, then the
     * signature. Only when all checks pass does it start the signature upload, which in turn calls
     * commitData.
     */
    private fun startCommit() {
        // Reports only the first unanswered row. For example, if rows 2 and 4 still hold 2, only
        // the message for index 2 (goods request form) is shown.
        topList.withIndex().forEach { (index, item) ->
            if (item.isCheck() == 2) {
                when (index) {
                    0 -> {
                        Toast.makeText(this, "· 请选择是否存在陈列空位", Toast.LENGTH_SHORT).show()
                        return
                    }
                    1 -> {
                        Toast.makeText(this, "· 请选择是否已更换商品价签", Toast.LENGTH_SHORT).show()
                        return
                    }
                    2 -> {
                        Toast.makeText(this, "· 请选择要货申请单是否已经提交", Toast.LENGTH_SHORT).show()
                        return
                    }
                    3 -> {
                        Toast.makeText(this, "· 请选择OA审批相关是否已经提报", Toast.LENGTH_SHORT).show()
                        return
                    }
                    4 -> {
                        Toast.makeText(this, "· 请选择是否核对营业款", Toast.LENGTH_SHORT).show()
                        return
                    }
                    5 -> {
                        Toast.makeText(this, "· 请选择是否上传当日营业数据", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }
        }
        // Each group needs at least one successfully uploaded URL. Photos that were captured but
        // whose upload is still running or has failed do not count.
        if (topOneUrlList.isEmpty()) {
            Toast.makeText(this, "请上传室外物品归到室内相关照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (topTwoUrlList.isEmpty()) {
            Toast.makeText(this, "请上传关闭丶检查用电器相关照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (topThreeUrlList.isEmpty()) {
            Toast.makeText(this, "请上传确保24小时供电相关照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (topFourUrlList.isEmpty()) {
            Toast.makeText(this, "请上传检查水电丶门窗丶窗帘相关照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (topFiveUrlList.isEmpty()) {
            Toast.makeText(this, "请上传开启安防相关照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (topSixUrlList.isEmpty()) {
            Toast.makeText(this, "请上传门店上锁丶关闭卷帘门相关照片", Toast.LENGTH_SHORT).show()
            return
        }
        // The address is set only by receiveBDLocation with a non-empty value, so the user must
        // have requested a location and received at least one fix.
        if (address == null || address == "") {
            Toast.makeText(this, "请先获取当前位置信息", Toast.LENGTH_SHORT).show()
            return
        }
        // Cleared so that a URL from an earlier attempt cannot be submitted if this attempt's
        // upload fails.
        signatureUrl = ""
        // An untouched pad falls through to the "please sign" toast, and nothing is uploaded.
        if (findViewById<SignatureView>(R.id.view_signature).touched) {
            try {
                // Uses the current time in milliseconds as the file name, so each attempt writes a
                // new PNG under the app's files directory. upSignatureFile then reads the path
                // back from the view.
                findViewById<SignatureView>(R.id.view_signature).save("${filesDir.absolutePath}/${System.currentTimeMillis()}.png", true, 10)
                upSignatureFile(findViewById<SignatureView>(R.id.view_signature).savePath)
            } catch (e: IOException) {
                // A failed save is reported as a permissions problem, and no upload happens.
                MyDialogUtils().showOpenPermissionDialog(this, "没有相关权限", "请打开定位,获取手机信息,读写手机存储权限")
                e.printStackTrace()
            }

        } else {
            Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Wraps the saved PNG as a single multipart "file" part and uploads it. On success it stores
     * the returned URL and calls commitData, so the final submission only happens after the
     * signature has a URL. On failure it shows the server's error message and submits nothing.
     */
    fun upSignatureFile(savePath: String) {
        showupLoading()
        val file = File(savePath)
        val builder: MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
        val multipartBody = builder.build()
        // The body built here holds exactly one part, so part(0) is that file part.
        val multipartBodyPart: MultipartBody.Part = multipartBody.part(0)
        // Marks the signature as the in-flight upload, so a "tomeOut" event now clears
        // signatureUrl instead of a photo group.
        currentUpImgPostion = 7
        // Observes the result with this activity as the lifecycle owner, so the callback is tied
        // to this screen's lifecycle.
        ShopTaskViewModel().uploadSignature(multipartBodyPart).observe(this) {
            dismissUpImgLoading()
            if (it.isSuccess()) {
                // The result data is cast to UploadPictureEntity; the photo uploads read their
                // result with the same cast.
                signatureUrl = (it.data as UploadPictureEntity).photoUrl
                commitData()
            } else {
                ToastUtils.showShort(it.errorMsg)
            }
        }
    }

    /**
     * Starts Baidu location updates the first time it is called. Later taps find a client already
     * running and do nothing, so fixes simply keep arriving through the listener.
     */
    private fun getlocation() {
        // 只创建一次定位实例
        if (locationclient == null) {
            locationclient = LocationClient(applicationContext)
            locationclient!!.registerLocationListener(myListener) //注册监听函数

            val option = LocationClientOption()
            option.run {
                setIsNeedAddress(true)    //需要地址信息
                setIsNeedLocationPoiList(true)    //需要POI结果
                setIsNeedLocationDescribe(true)   //需要位置描述信息
                // Requests a new fix every 10000 ms (10 seconds), so the address and coordinates
                // keep refreshing while the screen is open.
                setScanSpan(10000) //设置发起定位请求的间隔，单位ms
                setNeedNewVersionRgc(true)
            }
            locationclient!!.setLocOption(option)
            // Fixes reach this activity as LocationBean events handled by receiveBDLocation, which
            // is an EventBus subscriber.
            locationclient!!.start()
        }
    }

    /**
     * Runs on the main thread, so it can update views directly. A later fix always overwrites the
     * previous address and coordinates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBDLocation(event: LocationBean) {
        try {
            // An empty or missing address leaves the previous address and its display unchanged,
            // so one good fix is enough for startCommit. Any exception thrown while updating the
            // views is caught and ignored.
            if (event.address != null && event.address != "") {
                address = event.address
                findViewById<RelativeLayout>(R.id.rl_location).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_location).text = address
            }
        } catch (e: Exception) {

        }
        // The coordinates are copied on every event, even when the address was empty and not
        // updated.
        latitude = event.latitude
        longitude = event.longitude


    }

    /**
     * Stops updates and releases the listener, but only if getlocation ever created a client;
     * otherwise myListener is left as it is.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationclient?.run {
            unRegisterLocationListener(myListener)
            stop()
            locationclient = null
            myListener = null
        }
    }

    /**
     * Reads each row's answer by index from the adapter's data (0 = right option, 1 = left
     * option). Each answer is sent as a string, for example left tapped on row 0 gives display =
     * "1". startCommit has already rejected the value 2 ("unanswered"), so only "0" or "1" should
     * be sent.
     */
    fun commitData() {
        //2表示未选择
        display = topAdapter.data[0].isCheck()
        updateTag = topAdapter.data[1].isCheck()
        commodityApp = topAdapter.data[2].isCheck()
        discountApp = topAdapter.data[3].isCheck()
        receipts = topAdapter.data[4].isCheck()
        receiptsData = topAdapter.data[5].isCheck()

        // The six URL lists are passed into the bean as they are, together with the location and
        // the signature URL.
        ShopTaskViewModel().getNightCloseCommitData(
            NightCloseCommitBean(
                display = display.toString(), updateTag = updateTag.toString(),
                commodityApp = commodityApp.toString(),
                discountApp = discountApp.toString(),
                receipts = receipts.toString(), receiptsData = receiptsData.toString(),
                topOneUrlList = topOneUrlList,
                topTwoUrlList = topTwoUrlList, topThreeUrlList = topThreeUrlList,
                topFourUrlList = topFourUrlList, topFiveUrlList = topFiveUrlList,
                topSixUrlList = topSixUrlList,
                address = address, signatureUrl = signatureUrl, longitude = longitude, latitude = latitude
            )
        ).observe(this) {
            // On success the activity closes. On failure it stays open with all data kept, so the
            // user can press commit again, which saves and uploads a fresh signature.
            if (it.isSuccess()) {
                ToastUtils.showShort("提交成功")
                finish()
            } else {
                ToastUtils.showShort(it.errorMsg)
            }
        }
    }

    /**
     * This is the completion test for a photo group's uploads. For example, with three photos the
     * adapter refreshes only when the third URL arrives, because that is when 3 == 3.
     */
    fun isTwoListSizeEqual(imgList: MutableList<LocalMedia>, urlList: MutableList<String>): Boolean {
        return imgList.size == urlList.size
    }

    /**
     * With storage permission granted, validation starts at once. Otherwise the request's outcome
     * arrives in onPermissionsGranted or onPermissionsDenied, where code 114 leads back to
     * startCommit or to a settings dialog.
     */
    private fun checkPermissions() {
        if (PermisionManager.hasReadWriterPermissions(this)) {
            startCommit()
        } else {
            PermisionManager.requestReadWirtePermissions(this)

        }
    }

    /**
     * Code 111 in the permission callbacks leads back to getlocation after a grant, or to a dialog
     * after a denial.
     */
    private fun checkLocationPermissions() {
        if (PermisionManager.hasLocationPermissions(this)) {
            getlocation()
        } else {
            PermisionManager.requestLocationPermissions(this)

        }
    }


    /**
     * Adds the six checklist rows in a fixed order, each starting at 2 ("unanswered"). Their
     * positions 0–5 must stay in step with the messages in startCommit and the field mapping in
     * commitData.
     */
    fun initTopData() {
        // The `\n` in some labels forces a line break inside the row.
        topList.add(NightCloseTopEntity("是否存在陈列空位", 2))
        topList.add(NightCloseTopEntity("监察确认变价商品是否已更换价签", 2))
        topList.add(NightCloseTopEntity("要货申请单是否已提交", 2))
        topList.add(NightCloseTopEntity("\"手工折扣申请单\"等当日其他相关\nOA审批是否已提报", 2))
        topList.add(NightCloseTopEntity("核对营业款(盘点营业收入,店内\n不可存放现金)", 2))
        topList.add(NightCloseTopEntity("日结当日营业数据丶上传数据(避\n免第二日早班漏传)", 2))
        findViewById<MyRecyclerView>(R.id.rcl_top).layoutManager = LinearLayoutManager(this)
        findViewById<MyRecyclerView>(R.id.rcl_top).adapter = topAdapter
        topAdapter.setNewData(topList)
    }

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Resumes the action that triggered the request. Code 111 is location and code 114 is storage.
     * Any other code is ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 111) {
            getlocation()
        }
        if (requestCode == 114) {
            startCommit()
        }
    }

    /**
     * A denial only shows a dialog. The user has to tap the location or commit button again after
     * changing the setting.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 111) {
            MyDialogUtils().showOpenPermissionDialog(this, "没有相关权限", "请打开定位权限")

        }
        if (requestCode == 114) {
            MyDialogUtils().showOpenPermissionDialog(this, "没有相关权限", "请打开获取手机信息,读写手机存储权限")
        }
    }

    /**
     * Builds six identical photo grids: four columns, 8dp spacing, no vertical scrolling and at
     * most 9 items each. Each grid is wired to its own add-photo listener, its own pair of lists
     * for deletion, and a shared preview behaviour.
     */
    private fun initAdapter() {
        // setSelectMax below receives selectMax * 3, so each grid's limit is 3 * 3 = 9.
        val selectMax: Int = 3
        // Vertical scrolling is turned off so that each grid shows all its rows inside the outer
        // page instead of scrolling by itself.
        val manager1: GridLayoutManager = object : GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val manager2: GridLayoutManager = object : GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val manager3: GridLayoutManager = object : GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val manager4: GridLayoutManager = object : GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val manager5: GridLayoutManager = object : GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val manager6: GridLayoutManager = object : GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<MyRecyclerView>(R.id.rcl_one).layoutManager = manager1;
        findViewById<MyRecyclerView>(R.id.rcl_two).layoutManager = manager2;
        findViewById<MyRecyclerView>(R.id.rcl_three).layoutManager = manager3;
        findViewById<MyRecyclerView>(R.id.rcl_four).layoutManager = manager4;
        findViewById<MyRecyclerView>(R.id.rcl_five).layoutManager = manager5;
        findViewById<MyRecyclerView>(R.id.rcl_six).layoutManager = manager6;
        // Adds 4-column spacing of 8dp converted to pixels. The `false` flag is passed to the
        // library's decoration unchanged.
        findViewById<MyRecyclerView>(R.id.rcl_one).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        findViewById<MyRecyclerView>(R.id.rcl_two).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        findViewById<MyRecyclerView>(R.id.rcl_three).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        findViewById<MyRecyclerView>(R.id.rcl_four).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        findViewById<MyRecyclerView>(R.id.rcl_five).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        findViewById<MyRecyclerView>(R.id.rcl_six).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )





        // Each adapter gets the listener that opens the camera with its own request code. That
        // code is how onActivityResult decides which group receives the photo.
        oneAdapter = GridImageAdapter(this, onAddPicClickListener1)
        twoAdapter = GridImageAdapter(this, onAddPicClickListener2)
        threeAdapter = GridImageAdapter(this, onAddPicClickListener3)
        fourAdapter = GridImageAdapter(this, onAddPicClickListener4)
        fiveAdapter = GridImageAdapter(this, onAddPicClickListener5)
        sixAdapter = GridImageAdapter(this, onAddPicClickListener6)

        // Removes the item at the same position from the media list and from the URL list.
        // Deletion therefore relies on both lists sharing indexes.
        oneAdapter!!.setOnImgDeleteListener(object : OnImgDeleteCallBack {
            override fun onImgDelete(position: Int) {
                oneList.removeAt(position)
                topOneUrlList.removeAt(position)
            }
        })
        twoAdapter!!.setOnImgDeleteListener(object : OnImgDeleteCallBack {
            override fun onImgDelete(position: Int) {
                twoList.removeAt(position)
                topTwoUrlList.removeAt(position)
            }
        })

        threeAdapter!!.setOnImgDeleteListener(object : OnImgDeleteCallBack {
            override fun onImgDelete(position: Int) {
                threeList.removeAt(position)
                topThreeUrlList.removeAt(position)
            }
        })
        fourAdapter!!.setOnImgDeleteListener(object : OnImgDeleteCallBack {
            override fun onImgDelete(position: Int) {
                fourList.removeAt(position)
                topFourUrlList.removeAt(position)

            }
        })
        fiveAdapter!!.setOnImgDeleteListener(object : OnImgDeleteCallBack {
            override fun onImgDelete(position: Int) {
                fiveList.removeAt(position)
                topFiveUrlList.removeAt(position)

            }
        })
        sixAdapter!!.setOnImgDeleteListener(object : OnImgDeleteCallBack {
            override fun onImgDelete(position: Int) {
                sixList.removeAt(position)
                topSixUrlList.removeAt(position)
            }
        })







        // Limits each grid to 9 items (3 * 3).
        oneAdapter!!.setSelectMax(selectMax * 3)
        twoAdapter!!.setSelectMax(selectMax * 3)
        threeAdapter!!.setSelectMax(selectMax * 3)
        fourAdapter!!.setSelectMax(selectMax * 3)
        fiveAdapter!!.setSelectMax(selectMax * 3)
        sixAdapter!!.setSelectMax(selectMax * 3)

        findViewById<MyRecyclerView>(R.id.rcl_one).adapter = oneAdapter
        findViewById<MyRecyclerView>(R.id.rcl_two).adapter = twoAdapter
        findViewById<MyRecyclerView>(R.id.rcl_three).adapter = threeAdapter
        findViewById<MyRecyclerView>(R.id.rcl_four).adapter = fourAdapter
        findViewById<MyRecyclerView>(R.id.rcl_five).adapter = fiveAdapter
        findViewById<MyRecyclerView>(R.id.rcl_six).adapter = sixAdapter



        // Opens a preview that depends on the tapped item's media type. Videos and audio go to the
        // library's external players, and everything else goes to the image previewer starting at
        // the tapped position.
        oneAdapter!!.setOnItemClickListener { _, position ->
            val selectList = oneAdapter!!.data
            // The size check keeps `selectList[position]` from being indexed on an empty list.
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.mimeType
                when (PictureMimeType.getMimeType(pictureType)) {
                    // For video, prefers androidQToPath and falls back to the plain path when that
                    // field is empty.
                    PictureConfig.TYPE_VIDEO -> {
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    }
                    // For audio, the test is the other way round: content-URI paths use
                    // androidQToPath, and any other path is used directly.
                    PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@NightCloseCommitActivity)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else ->
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .openExternalPreview(position, selectList)
                }
            }
        }
        // Same preview behaviour as the first grid, reading from this grid's own adapter data.
        twoAdapter!!.setOnItemClickListener { _, position ->
            val selectList = twoAdapter!!.data
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.mimeType
                when (PictureMimeType.getMimeType(pictureType)) {
                    PictureConfig.TYPE_VIDEO -> {
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    }
                    PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@NightCloseCommitActivity)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else ->
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .openExternalPreview(position, selectList)
                }
            }
        }


        // Same preview behaviour for the third grid.
        threeAdapter!!.setOnItemClickListener { _, position ->
            val selectList = threeAdapter!!.data
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.mimeType
                when (PictureMimeType.getMimeType(pictureType)) {
                    PictureConfig.TYPE_VIDEO -> {
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    }
                    PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@NightCloseCommitActivity)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else ->
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .openExternalPreview(position, selectList)
                }
            }
        }

        // Same preview behaviour for the fourth grid.
        fourAdapter!!.setOnItemClickListener { _, position ->
            val selectList = fourAdapter!!.data
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.mimeType
                when (PictureMimeType.getMimeType(pictureType)) {
                    PictureConfig.TYPE_VIDEO -> {
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    }
                    PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@NightCloseCommitActivity)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else ->
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .openExternalPreview(position, selectList)
                }
            }
        }
        // Same preview behaviour for the fifth grid.
        fiveAdapter!!.setOnItemClickListener { _, position ->
            val selectList = fiveAdapter!!.data
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.mimeType
                when (PictureMimeType.getMimeType(pictureType)) {
                    PictureConfig.TYPE_VIDEO -> {
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    }
                    PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@NightCloseCommitActivity)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else ->
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .openExternalPreview(position, selectList)
                }
            }
        }
        // Same preview behaviour for the sixth grid.
        sixAdapter!!.setOnItemClickListener { _, position ->
            val selectList = sixAdapter!!.data
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.mimeType
                when (PictureMimeType.getMimeType(pictureType)) {
                    PictureConfig.TYPE_VIDEO -> {
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    }
                    PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@NightCloseCommitActivity)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else ->
                        PictureSelector.create(this@NightCloseCommitActivity)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .openExternalPreview(position, selectList)
                }
            }
        }



    }

    /**
     * Calls the base handler first, then handles the "tomeOut" event. It hides the loading
     * indicator and discards whichever upload currentUpImgPostion names. For a photo group, both
     * lists are cleared and its grid emptied, so all of that group's photos must be taken again.
     * For the signature, only the URL is cleared.
     */
    override fun onEvent(event: LocalEvent<Any?>) {
        super.onEvent(event)
        if (event.status_type == "tomeOut") {
            dismissUpImgLoading()
            // Only the most recent upload target is rolled back. Groups uploaded earlier keep
            // their photos and URLs.
            when (currentUpImgPostion) {
                1 -> {

                    oneList.clear()
                    topOneUrlList.clear()

                    oneAdapter!!.setList(oneList)
                    oneAdapter!!.notifyDataSetChanged()
                }
                2 -> {

                    twoList.clear()
                    topTwoUrlList.clear()

                    twoAdapter!!.setList(twoList)
                    twoAdapter!!.notifyDataSetChanged()
                }
                3 -> {

                    threeList.clear()
                    topThreeUrlList.clear()

                    threeAdapter!!.setList(threeList)
                    threeAdapter!!.notifyDataSetChanged()
                }
                4 -> {

                    fourList.clear()
                    topFourUrlList.clear()

                    fourAdapter!!.setList(fourList)
                    fourAdapter!!.notifyDataSetChanged()
                }
                5 -> {

                    fiveList.clear()
                    topFiveUrlList.clear()


                    fiveAdapter!!.setList(fiveList)
                    fiveAdapter!!.notifyDataSetChanged()
                }
                6 -> {

                    sixList.clear()
                    topSixUrlList.clear()


                    sixAdapter!!.setList(sixList)
                    sixAdapter!!.notifyDataSetChanged()
                }
                // Clearing the URL does not stop the signature callback. If the upload succeeds
                // later, it still sets the URL and calls commitData.
                7 -> {
                    signatureUrl = ""
                }
            }
        }
    }

    /**
     * Handles camera results for the six photo groups, identified by request code. Each branch
     * follows the same steps. It adds the new media, clears the group's URLs, fills in missing
     * dimensions, then uploads every item in the group again, including earlier ones. Each
     * returned URL is appended, and the grid is refreshed once the counts match. Any single
     * failure empties the whole group.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppConfig.REQUEST_CODE_ONE) {
            // Marks this group as in flight before any upload starts, so a timeout event rolls
            // back this group.
            currentUpImgPostion = 1
            // Cleared because every item is uploaded again below. Otherwise earlier URLs would be
            // counted twice. For example, two uploaded photos plus one new photo gives 3 items,
            // and the URL list goes 0 → 3.
            topOneUrlList.clear()
            // Appends the newly taken media to the photos already in the group instead of
            // replacing them.
            oneList.addAll(PictureSelector.obtainMultipleResult(data))
            // Items with a zero width or height get their size read from the file, using the image
            // or video reader chosen by MIME type. Items already carrying both sizes are left as
            // they are.
            for (localMedia in oneList) {
                if (localMedia.width == 0 || localMedia.height == 0) {
                    if (PictureMimeType.isHasImage(localMedia.mimeType)) {
                        val imageExtraInfo =
                            MediaUtils.getImageSize(localMedia.path)
                        localMedia.width = imageExtraInfo.width
                        localMedia.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        val videoExtraInfo =
                            MediaUtils.getVideoSize(this, localMedia.path)
                        localMedia.width = videoExtraInfo.width
                        localMedia.height = videoExtraInfo.height
                    }
                }
            }
            // With nothing to upload, it returns before showing the loading indicator or starting
            // any request.
            if (oneList.size == 0) return
            showupLoading()

            // Hides the loading indicator after 30 seconds whether or not the uploads have
            // finished. The lists are not touched here; only a "tomeOut" event or an upload
            // failure clears them.
            Handler().postDelayed({
                dismissUpImgLoading()
            }, 30 * 1000L)

            // Starts one request per item. Responses can come back in any order, and each is
            // counted as it arrives.
            oneList.forEach {

                var realPath: String;
                // Uploads the compressed file when compression produced one, otherwise the
                // original capture.
                if (it.isCompressed()) {
                    realPath = it.compressPath
                } else {
                    realPath = it.path
                }
                val file = File(realPath)
                val builder: MultipartBody.Builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
                val multipartBody = builder.build()
                val multipartBodyPart: MultipartBody.Part = multipartBody.part(0)
                // The first group uses uploadPicture; the other groups use uploadPicture2 to
                // uploadPicture6.
                ShopTaskViewModel().uploadPicture(multipartBodyPart).observe(this) {

                    if (it.isSuccess()) {
                        // If a failure or timeout has already emptied the group, a late success is
                        // dropped instead of adding a URL with no matching photo.
                        if (oneList.isNotEmpty()) topOneUrlList.add((it.data as UploadPictureEntity).photoUrl)

                        // The grid only shows the new photos once every item in the group has a
                        // URL. Until then the adapter keeps its previous contents.
                        if (isTwoListSizeEqual(oneList, topOneUrlList)) {
                            dismissUpImgLoading()

                            oneAdapter!!.setList(oneList)
                            oneAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // One failed item discards the whole group, including photos uploaded
                        // successfully before. Other requests still in progress then meet the
                        // empty-list check above.
                        oneList.clear()
                        topOneUrlList.clear()
                        oneAdapter!!.setList(oneList)
                        oneAdapter!!.notifyDataSetChanged()
                        dismissUpImgLoading()
                        com.vallavan.rdskj.app.utils.ToastUtils.showShort(this, "上传图片失败,请重试")
                    }
                }
            }
        } else if (requestCode == AppConfig.REQUEST_CODE_TWO) {
            // Same flow as the first group, using this group's lists, adapter and request code.
            currentUpImgPostion = 2
            topTwoUrlList.clear()
            // Appends to the second group's existing media, and the loop below uploads the whole
            // list again.
            twoList.addAll(PictureSelector.obtainMultipleResult(data))
            for (localMedia in twoList) {
                if (localMedia.width == 0 || localMedia.height == 0) {
                    if (PictureMimeType.isHasImage(localMedia.mimeType)) {
                        val imageExtraInfo =
                            MediaUtils.getImageSize(localMedia.path)
                        localMedia.width = imageExtraInfo.width
                        localMedia.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        val videoExtraInfo =
                            MediaUtils.getVideoSize(this, localMedia.path)
                        localMedia.width = videoExtraInfo.width
                        localMedia.height = videoExtraInfo.height
                    }
                }
            }
            if (twoList.size == 0) return
            showupLoading()

            // A 30-second fallback hides the loading indicator, as in the first group.
            Handler().postDelayed({
                dismissUpImgLoading()
            }, 30 * 1000L)

            twoList.forEach {

                var realPath: String;
                if (it.isCompressed()) {
                    realPath = it.compressPath
                } else {
                    realPath = it.path
                }
                val file = File(realPath)
                val builder: MultipartBody.Builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
                val multipartBody = builder.build()
                val multipartBodyPart: MultipartBody.Part = multipartBody.part(0)
                // The second group uploads through uploadPicture2; completion and failure are
                // handled as in the first group.
                ShopTaskViewModel().uploadPicture2(multipartBodyPart).observe(this) {
                    if (it.isSuccess()) {
                        if (twoList.isNotEmpty()) topTwoUrlList.add((it.data as UploadPictureEntity).photoUrl)

                        if (isTwoListSizeEqual(twoList, topTwoUrlList)) {
                            dismissUpImgLoading()

                            twoAdapter!!.setList(twoList)
                            twoAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        dismissUpImgLoading()
                        twoList.clear()
                        topTwoUrlList.clear()
                        twoAdapter!!.setList(twoList)
                        twoAdapter!!.notifyDataSetChanged()
                        com.vallavan.rdskj.app.utils.ToastUtils.showShort(this, "上传图片失败,请重试")
                    }
                }
            }
        } else if (requestCode == AppConfig.REQUEST_CODE_THREE) {
            // Same flow for the third group; a timeout from here on rolls back group 3.
            currentUpImgPostion = 3
            topThreeUrlList.clear()
            threeList.addAll(PictureSelector.obtainMultipleResult(data))
            for (localMedia in threeList) {
                if (localMedia.width == 0 || localMedia.height == 0) {
                    if (PictureMimeType.isHasImage(localMedia.mimeType)) {
                        val imageExtraInfo =
                            MediaUtils.getImageSize(localMedia.path)
                        localMedia.width = imageExtraInfo.width
                        localMedia.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        val videoExtraInfo =
                            MediaUtils.getVideoSize(this, localMedia.path)
                        localMedia.width = videoExtraInfo.width
                        localMedia.height = videoExtraInfo.height
                    }
                }
            }
            if (threeList.size == 0) return
            showupLoading()

            Handler().postDelayed({
                dismissUpImgLoading()

            }, 30 * 1000L)

            threeList.forEach {


                var realPath: String;
                if (it.isCompressed()) {
                    realPath = it.compressPath
                } else {
                    realPath = it.path
                }
                val file = File(realPath)
                val builder: MultipartBody.Builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
                val multipartBody = builder.build()
                val multipartBodyPart: MultipartBody.Part = multipartBody.part(0)
                // Third group uploads go through uploadPicture3. A success after the group was
                // emptied is dropped.
                ShopTaskViewModel().uploadPicture3(multipartBodyPart).observe(this) {
                    if (it.isSuccess()) {
                        if (threeList.isNotEmpty()) topThreeUrlList.add((it.data as UploadPictureEntity).photoUrl)

                        if (isTwoListSizeEqual(threeList, topThreeUrlList)) {
                            dismissUpImgLoading()

                            threeAdapter!!.setList(threeList)
                            threeAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        dismissUpImgLoading()
                        threeList.clear()
                        topThreeUrlList.clear()
                        threeAdapter!!.setList(threeList)
                        threeAdapter!!.notifyDataSetChanged()
                        com.vallavan.rdskj.app.utils.ToastUtils.showShort(this, "上传图片失败,请重试")
                    }
                }
            }
        } else if (requestCode == AppConfig.REQUEST_CODE_FOUR) {
            // Same flow for the fourth group; it takes effect as the upload target before its URLs
            // are cleared.
            currentUpImgPostion = 4
            topFourUrlList.clear()
            fourList.addAll(PictureSelector.obtainMultipleResult(data))
            for (localMedia in fourList) {
                if (localMedia.width == 0 || localMedia.height == 0) {
                    if (PictureMimeType.isHasImage(localMedia.mimeType)) {
                        val imageExtraInfo =
                            MediaUtils.getImageSize(localMedia.path)
                        localMedia.width = imageExtraInfo.width
                        localMedia.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        val videoExtraInfo =
                            MediaUtils.getVideoSize(this, localMedia.path)
                        localMedia.width = videoExtraInfo.width
                        localMedia.height = videoExtraInfo.height
                    }
                }
            }
            if (fourList.size == 0) return
            showupLoading()

            Handler().postDelayed({
                dismissUpImgLoading()

            }, 30 * 1000L)

            fourList.forEach {
                var realPath: String;
                if (it.isCompressed()) {
                    realPath = it.compressPath
                } else {
                    realPath = it.path
                }
                val file = File(realPath)
                val builder: MultipartBody.Builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
                val multipartBody = builder.build()
                val multipartBodyPart: MultipartBody.Part = multipartBody.part(0)
                // Fourth group uploads go through uploadPicture4. The grid refreshes when the URL
                // count equals the media count.
                ShopTaskViewModel().uploadPicture4(multipartBodyPart).observe(this) {
                    if (it.isSuccess()) {
                        if (fourList.isNotEmpty()) topFourUrlList.add((it.data as UploadPictureEntity).photoUrl)

                        if (isTwoListSizeEqual(fourList, topFourUrlList)) {
                            dismissUpImgLoading()

                            fourAdapter!!.setList(fourList)
                            fourAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        dismissUpImgLoading()
                        fourList.clear()
                        topFourUrlList.clear()
                        fourAdapter!!.setList(fourList)
                        fourAdapter!!.notifyDataSetChanged()
                        com.vallavan.rdskj.app.utils.ToastUtils.showShort(this, "上传图片失败,请重试")
                    }
                }
            }
        } else if (requestCode == AppConfig.REQUEST_CODE_FIVE) {
            // Same flow for the fifth group.
            currentUpImgPostion = 5
            topFiveUrlList.clear()
            fiveList.addAll(PictureSelector.obtainMultipleResult(data))
            for (localMedia in fiveList) {
                if (localMedia.width == 0 || localMedia.height == 0) {
                    if (PictureMimeType.isHasImage(localMedia.mimeType)) {
                        val imageExtraInfo =
                            MediaUtils.getImageSize(localMedia.path)
                        localMedia.width = imageExtraInfo.width
                        localMedia.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        val videoExtraInfo =
                            MediaUtils.getVideoSize(this, localMedia.path)
                        localMedia.width = videoExtraInfo.width
                        localMedia.height = videoExtraInfo.height
                    }
                }
            }
            if (fiveList.size == 0) return
            showupLoading()

            Handler().postDelayed({
                dismissUpImgLoading()

            }, 30 * 1000L)

            fiveList.forEach {
                var realPath: String;
                if (it.isCompressed()) {
                    realPath = it.compressPath
                } else {
                    realPath = it.path
                }
                val file = File(realPath)
                val builder: MultipartBody.Builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
                val multipartBody = builder.build()
                val multipartBodyPart: MultipartBody.Part = multipartBody.part(0)
                // Fifth group uploads go through uploadPicture5. A single failure clears both
                // fifth-group lists and the grid.
                ShopTaskViewModel().uploadPicture5(multipartBodyPart).observe(this) {
                    if (it.isSuccess()) {
                        if (fiveList.isNotEmpty()) topFiveUrlList.add((it.data as UploadPictureEntity).photoUrl)

                        if (isTwoListSizeEqual(fiveList, topFiveUrlList)) {
                            dismissUpImgLoading()

                            fiveAdapter!!.setList(fiveList)
                            fiveAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        dismissUpImgLoading()
                        fiveList.clear()
                        topFiveUrlList.clear()
                        fiveAdapter!!.setList(fiveList)
                        fiveAdapter!!.notifyDataSetChanged()
                        com.vallavan.rdskj.app.utils.ToastUtils.showShort(this, "上传图片失败,请重试")
                    }
                }
            }
        } else if (requestCode == AppConfig.REQUEST_CODE_SIX) {
            // Same flow for the sixth group, the last checked by startCommit.
            currentUpImgPostion = 6
            topSixUrlList.clear()
            sixList.addAll(PictureSelector.obtainMultipleResult(data))
            for (localMedia in sixList) {
                if (localMedia.width == 0 || localMedia.height == 0) {
                    if (PictureMimeType.isHasImage(localMedia.mimeType)) {
                        val imageExtraInfo =
                            MediaUtils.getImageSize(localMedia.path)
                        localMedia.width = imageExtraInfo.width
                        localMedia.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        val videoExtraInfo =
                            MediaUtils.getVideoSize(this, localMedia.path)
                        localMedia.width = videoExtraInfo.width
                        localMedia.height = videoExtraInfo.height
                    }
                }
            }
            if (sixList.size == 0) return
            showupLoading()

            Handler().postDelayed({
                dismissUpImgLoading()

            }, 30 * 1000L)

            sixList.forEach {
                var realPath: String;
                if (it.isCompressed()) {
                    realPath = it.compressPath
                } else {
                    realPath = it.path
                }
                val file = File(realPath)
                val builder: MultipartBody.Builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
                val multipartBody = builder.build()
                val multipartBodyPart: MultipartBody.Part = multipartBody.part(0)
                // Sixth group uploads go through uploadPicture6, with the same completion and
                // failure handling as the other groups.
                ShopTaskViewModel().uploadPicture6(multipartBodyPart).observe(this) {
                    if (it.isSuccess()) {
                        if (sixList.isNotEmpty()) topSixUrlList.add((it.data as UploadPictureEntity).photoUrl)

                        if (isTwoListSizeEqual(sixList, topSixUrlList)) {
                            dismissUpImgLoading()

                            sixAdapter!!.setList(sixList)
                            sixAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        dismissUpImgLoading()
                        sixList.clear()
                        topSixUrlList.clear()
                        sixAdapter!!.setList(sixList)
                        sixAdapter!!.notifyDataSetChanged()
                        com.vallavan.rdskj.app.utils.ToastUtils.showShort(this, "上传图片失败,请重试")
                    }
                }
            }
        }
    }

    /**
     * Each add-photo listener opens the camera with its own group's request code, which
     * onActivityResult uses to choose the group. These properties are declared after initAdapter
     * but are initialised while the activity is constructed, so they already exist when initView
     * runs.
     */
    private val onAddPicClickListener1: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                GoInPictureAlbum(AppConfig.REQUEST_CODE_ONE)
            }
        }
    private val onAddPicClickListener2: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                GoInPictureAlbum(AppConfig.REQUEST_CODE_TWO)
            }
        }
    private val onAddPicClickListener3: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                GoInPictureAlbum(AppConfig.REQUEST_CODE_THREE)
            }
        }
    private val onAddPicClickListener4: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                GoInPictureAlbum(AppConfig.REQUEST_CODE_FOUR)
            }
        }
    private val onAddPicClickListener5: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                GoInPictureAlbum(AppConfig.REQUEST_CODE_FIVE)
            }
        }
    private val onAddPicClickListener6: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                GoInPictureAlbum(AppConfig.REQUEST_CODE_SIX)
            }
        }

    /**
     * 打开相机拍照
     */
    fun GoInPictureAlbum(requestCode: Int) {
        // Opens the camera for images only, not the gallery, and loads images with Glide.
        // Compression is turned on with a minimum size threshold of 100. The capture comes back in
        // onActivityResult with the given request code, where isCompressed decides which path is
        // uploaded.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .minimumCompressSize(100)
            .forResult(requestCode)
    }

}
