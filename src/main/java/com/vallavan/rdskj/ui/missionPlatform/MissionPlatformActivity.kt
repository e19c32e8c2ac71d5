/*
 * Switches one RecyclerView between the user's missions and the department's examine list. The
 * shown list is refetched each time the choice or the examine state filter changes. isMine and
 * examineAdapter.state hold the screen's state: every button sets one of them and then calls
 * initData. initData recolours the tabs, shows or hides the state filter and loads the list. A
 * tapped row of either list opens SolveActivity with the row's id, and a closeSloveAc event
 * reloads the current list.
 */
package com.vallavan.rdskj.ui.missionPlatform

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.events.LocalEvent
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.missionPlatform.adapter.DepartmentExamineAdapter
import com.vallavan.rdskj.ui.missionPlatform.adapter.MissionAdapter
import com.vallavan.rdskj.ui.missionPlatform.entity.TaskDetails
import com.vallavan.rdskj.ui.missionPlatform.entity.TaskFlow
import com.vallavan.rdskj.ui.missionPlatform.viewmodel.SolveViewModel

/** Mission platform: the user's missions and the department's examine list; a row opens SolveActivity. */
class MissionPlatformActivity : NewBaseActivity<SolveViewModel>() {
    private val missionAdapter = MissionAdapter()
    private val examineAdapter = DepartmentExamineAdapter()
    /**
     * true shows missions and false the examine list; the screen starts on missions.
     */
    private var isMine = true
    private lateinit var recyclerView: RecyclerView

    override fun layoutId(): Int = R.layout.activity_mission_platform

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The cast relies on missionAdapter being filled only from missionList, which answers
        // TaskDetails. The examine cast relies on examineList answering TaskFlow.
        missionAdapter.setOnItemClickListener { adapter, _, position ->
            openSolve((adapter.data[position] as TaskDetails).id)
        }
        examineAdapter.setOnItemClickListener { adapter, _, position ->
            openSolve((adapter.data[position] as TaskFlow).id)
        }
        findViewById<View>(R.id.tvMine).setOnClickListener { isMine = true; initData() }
        findViewById<View>(R.id.tvExamine).setOnClickListener { isMine = false; initData() }
        // The examine filter is kept on the adapter itself and sent as examineList's state field.
        // These buttons sit in llExamineState, which is hidden while missions show.
        findViewById<View>(R.id.tvState1).setOnClickListener { examineAdapter.state = "1"; initData() }
        findViewById<View>(R.id.tvState2).setOnClickListener { examineAdapter.state = "2"; initData() }
        findViewById<View>(R.id.tvState3).setOnClickListener { examineAdapter.state = "3"; initData() }
    }

    /**
     * Serves as the reload for every button and for the close event. It reads isMine and the
     * examine state at call time, so they must be set before it runs.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tvMine).setTextColor(ContextCompat.getColor(this, if (isMine) R.color.color_app_theme else R.color.gray))
        findViewById<TextView>(R.id.tvExamine).setTextColor(ContextCompat.getColor(this, if (isMine) R.color.gray else R.color.color_app_theme))
        findViewById<View>(R.id.llExamineState).visibility = if (isMine) View.GONE else View.VISIBLE
        if (isMine) {
            recyclerView.adapter = missionAdapter
            viewModel.missionList().observe(this) {
                // On failure the server message, if any, is toasted and the list keeps its
                // previous rows.
                if (it.isSuccess) missionAdapter.setNewData(it.data) else it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
            }
        } else {
            recyclerView.adapter = examineAdapter
            viewModel.examineList(examineAdapter.state).observe(this) {
                if (it.isSuccess) examineAdapter.setNewData(it.data) else it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
            }
        }
    }

    private fun openSolve(id: String) {
        startActivity(Intent(this, SolveActivity::class.java).putExtra("id", id))
    }

    /**
     * The event is matched by the exact string closeSloveAc. The super call keeps whatever the
     * base class does with events.
     */
    override fun onEvent(event: LocalEvent<Any>) {
        super.onEvent(event)
        if (event.status_type == "closeSloveAc") initData()
    }
}
