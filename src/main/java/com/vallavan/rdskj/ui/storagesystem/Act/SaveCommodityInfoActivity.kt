/*
 * Collects the products a client is depositing and sends them in one save request, in one of two
 * modes switched by two tabs and stored in saveType. In manual mode each product is a page in a
 * pager; pages are added to wineUserSaveList, which is handed to the pager adapter and is the list
 * sent on save. In the other mode a recycler shows zidongDataList, which is filled from the
 * member's product list or a search and has per-row checkboxes, counts and dates. Dialogs and the
 * date picker write into the adapters' items at a captured position and then notify that position.
 * The save button checks the active mode's entries, requires a pickup date, and posts a
 * SaveWineBean whose answer either opens SaveDialog or toasts the server message.
 */
package com.vallavan.rdskj.ui.storagesystem.Act

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.annotation.DateMode
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.manager.StatusBarManager
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.storagesystem.adapter.SaveZidongAdapter
import com.vallavan.rdskj.ui.storagesystem.adapter.VpAddProductAdapter
import com.vallavan.rdskj.ui.storagesystem.dialog.InputDialog
import com.vallavan.rdskj.ui.storagesystem.dialog.KindDialog
import com.vallavan.rdskj.ui.storagesystem.dialog.SaveDialog
import com.vallavan.rdskj.ui.storagesystem.entity.FindProductListByFlownoBean
import com.vallavan.rdskj.ui.storagesystem.entity.FindProductListByMemberBean
import com.vallavan.rdskj.ui.storagesystem.entity.SaveWineBean
import com.vallavan.rdskj.ui.storagesystem.entity.UpdateEvent
import com.vallavan.rdskj.ui.storagesystem.entity.VpCommodityEntity
import com.vallavan.rdskj.ui.storagesystem.entity.WineUser3
import com.vallavan.rdskj.ui.storagesystem.listener.OnItemClickListener
import com.vallavan.rdskj.ui.storagesystem.viewmodel.AccessViewModel
import kotlinx.android.synthetic.main.activity_save_commodity_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SaveCommodityInfoActivity : WineBaseActivity<AccessViewModel>(), OnStatusChildClickListener {
    private val vpAdapter: VpAddProductAdapter by lazy { VpAddProductAdapter() }
    private val zidongAdapter: SaveZidongAdapter by lazy { SaveZidongAdapter() }
    /**
     * These four client values come from the launching intent in initView and are copied into
     * every SaveWineBean; clientCardNumber also keys the member and search queries.
     */
    var clientName = ""
    var clientCardNumber = ""
    var inClientPhone = ""
    var clientPhone = ""
    var predictGetTime = ""
    var remarks = ""
    /**
     * Manual-mode entries: initData seeds one blank entry, and each tap on rl_add_shoudong appends
     * another; in mode 1 the whole list is validated and saved.
     */
    var wineUserSaveList = mutableListOf<VpCommodityEntity>()
    // 1: manual entry, 2: products taken from the member's list
    var saveType = 1
    /**
     * Rows of the second mode: fetched once when its tab first opens empty, replaced by non-empty
     * search results, extended by rl_add_zidong and pruned by the delete dialog.
     */
    var zidongDataList = mutableListOf<WineUser3>()

    /**
     * Flipped on every select-all tap and pushed onto each row's ischeck, so it overrides any
     * per-row choice made since the last tap.
     */
    private var isAllCheck = false

    /**
     * Created in initView before setListener runs; the click handlers dereference it with !!, so
     * they depend on that order.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    override fun layoutId(): Int {
        return R.layout.activity_save_commodity_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_warning).isSelected = true

        StatusBarManager.setStatusBarColor(this, R.color.color_FF3870FB)


        // Each extra is read with !!, so a missing extra throws and the catch ends the reads
        // there: if only clientPhone is absent, the first three fields are set and clientPhone
        // keeps "".
        try {
            clientName = intent.getStringExtra("clientName")!!
            clientCardNumber = intent.getStringExtra("clientCardNumber")!!
            inClientPhone = intent.getStringExtra("inClientPhone")!!
            clientPhone = intent.getStringExtra("clientPhone")!!
        } catch (e: Exception) {

        }

        // Wraps rcl_zidong so it can switch between empty and success layouts; this activity
        // receives the status view's child clicks.
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(rcl_zidong, this, this);

        rcl_zidong.layoutManager = LinearLayoutManager(this)
        rcl_zidong.adapter = zidongAdapter

        setListener()
    }

    private fun setListener() {
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.rl_add_shoudong).setOnClickListener {
            // A blank entity becomes a new empty form page, and the pager is then moved toward the
            // end, where that page was appended.
            wineUserSaveList.add(VpCommodityEntity("", "", "", ""))
            vpAdapter.notifyDataSetChanged()
            viewpager.setCurrentItem(vpAdapter.itemCount, true)
        }

        findViewById<LinearLayout>(R.id.rl_add_zidong).setOnClickListener {
            // Appends a blank row, rebinds the list and shows the success layout, so the row is
            // visible even while the empty layout was showing.
            zidongDataList.add(WineUser3("", true, "", 1, "", "", "1"))
            zidongAdapter.setNewData(zidongDataList)
            statusLayoutManager!!.showSuccessLayout()
            ToastUtils.showShort(this, "添加成功")
            // zidongDataList.size is one past the last index, so this scrolls to the end where the
            // new row sits.
            rcl_zidong.smoothScrollToPosition(zidongDataList.size)
        }

        findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
            // Nothing is removed until the user confirms; the removal itself runs in
            // showWarningDialog's positive button.
            showWarningDialog("确定删除选中商品吗?")
        }

        findViewById<RelativeLayout>(R.id.rl_shoudong).setOnClickListener {
            saveType = 1
            findViewById<View>(R.id.view_shoudong).visibility = View.VISIBLE
            findViewById<View>(R.id.view_zidong).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shoudong).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_zidong).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shoudong).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            findViewById<TextView>(R.id.tv_zidong).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

        findViewById<LinearLayout>(R.id.ll_check_all).setOnClickListener {
            // The flag and its icon change even when the list is empty; rows are updated only when
            // there are rows.
            isAllCheck = !isAllCheck
            setImgChecked()
            if (zidongDataList.isNotEmpty()) {
                zidongAdapter.data.forEach {
                    it.ischeck = isAllCheck
                }
                zidongAdapter.notifyDataSetChanged()
            }
        }

        // Row child clicks: position is captured at click time, and the dialog callbacks later
        // write into data[position] and refresh only that row.
        zidongAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_kind -> {
                    KindDialog.newInstance(
                        object : OnItemClickListener {
                            override fun onItemClick(text: String) {
                                zidongAdapter.data[position].commType = text
                                zidongAdapter.notifyItemChanged(position)
                            }
                        }
                    )
                        .show(supportFragmentManager, "tv_kind")
                }
                // Both the code field and the name field store the entered text into
                // communityName.
                R.id.tv_code -> {
                    InputDialog.newInstance(
                        object : OnItemClickListener {
                            override fun onItemClick(text: String) {
                                zidongAdapter.data[position].communityName = text
                                zidongAdapter.notifyItemChanged(position)
                            }
                        }, this
                    )
                        .show(supportFragmentManager, "tv_code")
                }
                R.id.tv_name -> {
                    InputDialog.newInstance(
                        object : OnItemClickListener {
                            override fun onItemClick(text: String) {
                                zidongAdapter.data[position].communityName = text
                                zidongAdapter.notifyItemChanged(position)
                            }
                        }, this
                    )
                        .show(supportFragmentManager, "tv_code")
                }
                R.id.rl_check -> {
                    zidongAdapter.data[position].ischeck = !zidongAdapter.data[position].ischeck
                    zidongAdapter.notifyItemChanged(position)
                }
                // Raising the count also checks the row, so any adjusted row is picked up by the
                // mode-2 save.
                R.id.tv_add -> {
                    val item = zidongAdapter.data[position]
                    val newCount = item.communityNum + 1
                    zidongAdapter.data[position].ischeck = true
                    zidongAdapter.data[position].communityNum = newCount
                    zidongAdapter.notifyItemChanged(position)
                }
                // A count is never lowered below 1: at 1, newCount is 0, so only a toast appears
                // and the row is left as it was; at 3 it becomes 2 and the row is checked.
                R.id.tv_del -> {
                    val item = zidongAdapter.data[position]
                    val newCount = item.communityNum - 1
                    if (newCount <= 0) {
                        ToastUtils.showShort(this, "数量非法")
                        return@setOnItemChildClickListener
                    }

                    zidongAdapter.data[position].ischeck = true
                    zidongAdapter.data[position].communityNum = newCount
                    zidongAdapter.notifyItemChanged(position)
                }
                R.id.ll_date -> {
                    // Type 3 makes the picked date this row's expirationDate.
                    showDatePicker(3, position)
                }


            }
        }


        findViewById<RelativeLayout>(R.id.rl_zidong).setOnClickListener {
            saveType = 2
            findViewById<View>(R.id.view_shoudong).visibility = View.GONE
            findViewById<View>(R.id.view_zidong).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_shoudong).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_zidong).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shoudong).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            findViewById<TextView>(R.id.tv_zidong).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

            // Only the first opening of this tab, or one after every row was deleted, queries the
            // server; otherwise the cached rows are rebound.
            if (zidongDataList.isEmpty()) {
                viewModel.findProductListByMember(
                    FindProductListByMemberBean(
                        clientCardNumber
                    )
                ).observe(this, {
                    // "200" is the success code; an empty list shows the empty layout and adds
                    // nothing, and any other code only toasts msg and leaves the list as it was.
                    if (it.code == "200") {
                        if (it.data.wineUserList.isNullOrEmpty()) {
                            statusLayoutManager!!.showEmptyLayout()
                        } else {
                            statusLayoutManager!!.showSuccessLayout()

                            zidongDataList.addAll(it.data.wineUserList)
                            zidongAdapter.setNewData(zidongDataList)
                        }
                    } else {
                        ToastUtils.showShort(this, it.msg)
                    }
                })
            } else {
                zidongAdapter.setNewData(zidongDataList)
            }
        }

        // The search sends the card number, the HDID from UserConfig and the typed text; the
        // current rows are cleared only when the result is non-empty, and an empty result just
        // shows the empty layout.
        tv_search.setOnClickListener {
            viewModel.findProductListByFlowno(
                FindProductListByFlownoBean(
                    clientCardNumber,
                    UserConfig.getSingleton()!!.HDID()!!,
                    et_zidong_search.text.toString()
                )
            ).observe(this, {
                if (it.code == "200") {
                    if (it.data.wineUserList.isNullOrEmpty()) {
                        statusLayoutManager!!.showEmptyLayout()
                    } else {
                        statusLayoutManager!!.showSuccessLayout()
                        zidongDataList.clear(); zidongDataList.addAll(it.data.wineUserList); zidongAdapter.setNewData(zidongDataList)
                    }

                } else {
                    ToastUtils.showShort(this, it.msg)
                }
            })
        }

        findViewById<EditText>(R.id.et_remark).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // remarks is refreshed after every edit, so the save reads the latest text without
                // querying the view.
                remarks = findViewById<EditText>(R.id.et_remark).text.toString()
            }

        })



        findViewById<RelativeLayout>(R.id.rl_previois).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.rl_save).setOnClickListener {
            // Mode 1 checks entries in list order and, for each entry, name, then count, then
            // type; the first failure toasts, pages the pager to that entry and abandons the save.
            if (saveType == 1) {
                wineUserSaveList.forEachIndexed { index, vpCommodityEntity ->
                    if (vpCommodityEntity.communityName.isNullOrEmpty()) {
                        ToastUtils.showShort(this, "商品代码不能为空")
                        viewpager.setCurrentItem(index, true)
                        return@setOnClickListener
                    }

                    if (vpCommodityEntity.communityNum.isNullOrEmpty()) {
                        ToastUtils.showShort(this, "商品数量不能为空")
                        viewpager.setCurrentItem(index, true)
                        return@setOnClickListener
                    }

                    if (vpCommodityEntity.commType.isNullOrEmpty()) {
                        ToastUtils.showShort(this, "商品种类不能为空")
                        viewpager.setCurrentItem(index, true)
                        return@setOnClickListener
                    }
                }
                // The pickup date is checked only after every entry has passed; it is set by the
                // rl_check_date picker (type 1).
                if (predictGetTime.isEmpty()) {
                    ToastUtils.showShort(this, "预计取走时间不能为空")
                    return@setOnClickListener
                }
                rl_save.isClickable = false // until the answer: a second tap sends no second save
                val saveViewModel = AccessViewModel()
                saveViewModel.saveWine(
                    SaveWineBean(
                        clientName,
                        clientCardNumber,
                        inClientPhone,
                        clientPhone,
                        predictGetTime = predictGetTime,
                        remarks = remarks,
                        wineUserSaveList = wineUserSaveList
                    )
                ).observe(this, {
                    // The button is re-enabled on every answer, whether or not it succeeded, so a
                    // failed save can be retried.
                    rl_save.isClickable = true
                    if (it.code == "200") {
                        SaveDialog.newInstance().show(supportFragmentManager, "save")
                    } else {
                        ToastUtils.showShort(this, it.msg)
                    }
                })


            } else if (saveType == 2) {

                // Mode 2 saves only checked rows, turned into VpCommodityEntity with the count as
                // a string; unchecked rows are never validated.
                val selectedList = mutableListOf<VpCommodityEntity>()
                zidongAdapter.data.forEachIndexed { index, wineUser ->
                    if (wineUser.ischeck) {
                        // Checked rows are tested for count, then type, then name; a bad count
                        // only toasts, while the other two failures also scroll to the row.
                        if (wineUser.communityNum <= 0) {
                            ToastUtils.showShort(this, "存入数量非法")
                            return@setOnClickListener
                        }

                        if (wineUser.commType.isNullOrEmpty()) {
                            ToastUtils.showShort(this, "新增商品未选择品类")
                            rcl_zidong.smoothScrollToPosition(index)
                            return@setOnClickListener
                        }

                        if (wineUser.communityName.isNullOrEmpty()) {
                            ToastUtils.showShort(this, "新增商品未选择商品代码和商品名称")
                            rcl_zidong.smoothScrollToPosition(index)
                            return@setOnClickListener
                        }
                        selectedList.add(
                            VpCommodityEntity(
                                wineUser.communityName,
                                wineUser.communityNum.toString(),
                                wineUser.commType,
                                (wineUser.expirationDate ?: "").split("T")[0]
                            )
                        )
                    }
                }


                // Checked after the per-row checks, so an empty selection is reported only when
                // every checked row was valid or no row was checked.
                if (selectedList.isEmpty()) {
                    ToastUtils.showShort(this, "至少选择一个商品")
                    return@setOnClickListener
                }

                if (predictGetTime.isEmpty()) {
                    ToastUtils.showShort(this, "预计取走时间不能为空")
                    return@setOnClickListener
                }
                rl_save.isClickable = false // until the answer: a second tap sends no second save
                val saveViewModel = AccessViewModel()
                saveViewModel.saveWine(
                    SaveWineBean(
                        clientName,
                        clientCardNumber,
                        inClientPhone,
                        clientPhone,
                        predictGetTime = predictGetTime,
                        remarks = remarks,
                        wineUserSaveList = selectedList
                    )
                ).observe(this, {
                    rl_save.isClickable = true
                    if (it.code == "200") {
                        SaveDialog.newInstance().show(supportFragmentManager, "save")
                    } else {
                        ToastUtils.showShort(this, it.msg)
                    }
                })

            }
        }

        findViewById<RelativeLayout>(R.id.rl_check_date).setOnClickListener {
            // Type 1 sets the pickup date; the position argument is ignored for that type.
            showDatePicker(1, 0)
        }
        // Child clicks inside a manual page write into that page's entry at the captured position.
        vpAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_kind -> {
                    KindDialog.newInstance(object : OnItemClickListener {
                        override fun onItemClick(text: String) {
                            vpAdapter.data[position].commType = text
                            vpAdapter.notifyItemChanged(position)
                        }
                    })
                        .show(supportFragmentManager, "tv_kind")
                }

                R.id.tv_code -> {
                    InputDialog.newInstance(object : OnItemClickListener {
                        override fun onItemClick(text: String) {
                            vpAdapter.data[position].communityName = text
                            vpAdapter.notifyItemChanged(position)
                        }
                    }, this)
                        .show(supportFragmentManager, "tv_code")
                }

                R.id.tv_date -> {
                    showDatePicker(2, position)
                }
            }
        }
    }

    private fun showWarningDialog(message: String) {
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(message)
            .setPositiveButton("确定") { dialog, which ->
                val wineUserListDelete = mutableListOf<WineUser3>()

                zidongDataList.forEach {
                    if (it.ischeck)
                        wineUserListDelete.add(it)
                }

                if (wineUserListDelete.isEmpty()) {
                    ToastUtils.showShort(this, "没有选中商品")
                } else {
                    val size = zidongDataList.size
                    wineUserListDelete.forEach {
                        zidongDataList.remove(it)
                    }

                    zidongAdapter.notifyDataSetChanged()

                    // After removal the list scrolls to the top, since the previous position may
                    // no longer exist.
                    rcl_zidong.smoothScrollToPosition(0)
                    ToastUtils.showShort(this, "删除成功")

                }

            }
            .create()
        alertDialog.show()
    }


    /**
     * The select-all icon always reflects isAllCheck, so it is called right after every toggle.
     */
    private fun setImgChecked() {
        findViewById<ImageView>(R.id.iv_all_check).setBackgroundResource(
            if (isAllCheck) {
                R.mipmap.checked_zidong
            } else {
                R.mipmap.uncheck_zidong
            }
        )
    }

    override fun initData() {
        // Manual mode starts with one blank page, so the form is shown before any add tap.
        viewpager.adapter = vpAdapter

        wineUserSaveList.add(VpCommodityEntity("", "", "", ""))
        vpAdapter.setNewData(wineUserSaveList)

    }


    /**
     * EventBus delivers this on the main thread; only type "1" is handled, storing text as the
     * count of the page at position, and no adapter refresh is requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UpdateEvent(event: UpdateEvent) {
        val type = event.type
        val text = event.text
        val position = event.position
        if (type == "1") {
            vpAdapter.data[position].communityNum = text
        }
    }

    /**
     * type chooses where the date goes: 1 to predictGetTime and tv_check_date, 2 to a manual
     * page's expirationDate, 3 to a row's expirationDate; position is used only by 2 and 3.
     */
    fun showDatePicker(type: Int, position: Int) {
        val picker = DatePicker(this)
        picker.setOnDatePickedListener { year, month, day ->
            var realMonth = month.toString()
            var realDay = day.toString()
            // Single-digit parts are zero-padded, so year 2030, month 5, day 7 becomes
            // "2030-05-07", the same shape the save sends for dates.
            if (realMonth.length == 1) {
                realMonth = "0$realMonth"
            }
            if (realDay.length == 1) {
                realDay = "0$realDay"
            }
            when (type) {
                1 -> {
                    findViewById<TextView>(R.id.tv_check_date).text =
                        "$year-$realMonth-$realDay"
                    predictGetTime = "$year-$realMonth-$realDay"
                }
                2 -> {
                    vpAdapter.data[position].expirationDate =
                        "$year-$realMonth-$realDay"
                    vpAdapter.notifyItemChanged(position)
                }
                3 -> {
                    zidongAdapter.data[position].expirationDate =
                        "$year-$realMonth-$realDay"
                    zidongAdapter.notifyItemChanged(position)
                }
            }
        }
        picker.setBodyWidth(240)
        val wheelLayout = picker.wheelLayout
        wheelLayout.setDateMode(DateMode.YEAR_MONTH_DAY)
        wheelLayout.setDateLabel("年", "月", "日")
        // Dates can be picked from 2021-01-01 to 2050-12-31, and the wheel opens on today's date.
        wheelLayout.setRange(
            DateEntity.target(2021, 1, 1),
            DateEntity.target(2050, 12, 31),
            DateEntity.today()
        )
        val curtainColor = ContextCompat.getColor(this, R.color.color_3870FB)
        wheelLayout.setCurtainColor(curtainColor)
        wheelLayout.setIndicatorColor(curtainColor)
        wheelLayout.setSelectedTextColor(curtainColor)
        wheelLayout.yearLabelView.setTextColor(-0x666667)
        wheelLayout.monthLabelView.setTextColor(-0x666667)
        wheelLayout.dayLabelView.setTextColor(-0x666667)
        picker.show()
    }

    override fun onEmptyChildClick(v: View?) {
        TODO("Not yet implemented")
    }

    override fun onErrorChildClick(v: View?) {
    }

    override fun onCustomerChildClick(v: View?) {
        TODO("Not yet implemented")
    }
}
