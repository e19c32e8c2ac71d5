/*
 * Binds Element1 tasks into rows of the same item_notifaction layout. Each row shows the month and
 * day cut from the begin time, the office, title and description, a colored status for states 0 to
 * 3 and, for rejected tasks, the dismiss reason. Tapping a row routes by feedback type and state
 * to a commit screen started for a result, a read-only view screen or TaskDetailActivity. As in
 * the notice list, refreshData swaps the held list, addData appends into it, and both redraw every
 * row.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavan.rdskj.R;
import com.vallavan.rdskj.ui.new_shop_task.act.NightCloseCommitActivity;
import com.vallavan.rdskj.ui.new_shop_task.act.NightCloseShowActivity;
import com.vallavan.rdskj.ui.new_shop_task.act.TaskDetailActivity;
import com.vallavan.rdskj.ui.new_shop_task.entity.Element1;

import java.util.List;

public class WaitTaskAdapter extends RecyclerView.Adapter {
    /**
     * This is an Activity rather than a plain Context because startActivityForResult is only
     * available on Activity.
     */
    private Activity context;
    private List<Element1> dataList;

    public WaitTaskAdapter(Activity context, List<Element1> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WaitTaskAdapter.WaitTaskHolder(View.inflate(context, R.layout.item_notifaction, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaitTaskHolder waitTaskHolder = (WaitTaskHolder) holder;
        Element1 data = dataList.get(position);
        // The same precondition applies as in the notice list: beginTime must be non-null and at
        // least 10 characters long, with MM at indexes 5-6 and dd at indexes 8-9.
        String time = data.getBeginTime();
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);
        // Both branches set the visibility because holders are recycled. Only position 0 shows
        // view_isshow.
        if (position == 0) {
            waitTaskHolder.view_isshow.setVisibility(View.VISIBLE);
        } else {
            waitTaskHolder.view_isshow.setVisibility(View.GONE);
        }
        waitTaskHolder.tv_month.setText(month + "月");//月份
        waitTaskHolder.tv_day.setText(day);//日子
        waitTaskHolder.branch_name.setText(data.getOfficeName());//部门
        waitTaskHolder.tv_title.setText(data.getTitle());//标题
        waitTaskHolder.tv_content.setText(data.getTaskDescription());//内容

        // Every case sets tv_reason visibility again, because a recycled holder may still show a
        // reason from an earlier rejected item. A state outside 0 to 3 matches no case, so the
        // status text, its color and the reason stay as they were last bound.
        switch (data.getState()) {
            case 0://已驳回
                waitTaskHolder.tv_status.setText("已驳回");
                // The reason line is shown only when the dismiss reason is non-empty. Its text is
                // set either way, with a " :" prefix so it reads after the status label.
                waitTaskHolder.tv_reason.setVisibility(!TextUtils.isEmpty(data.getDismissReason()) ? View.VISIBLE : View.GONE);
                waitTaskHolder.tv_reason.setText(" :" + data.getDismissReason());
                waitTaskHolder.tv_status.setTextColor(context.getColor(R.color.red));
                break;
            case 1://待处理
                waitTaskHolder.tv_reason.setVisibility(View.GONE);
                waitTaskHolder.tv_status.setText("待处理");
                waitTaskHolder.tv_status.setTextColor(context.getColor(R.color.color_ff8400));
                break;
            case 2://待审核
                waitTaskHolder.tv_reason.setVisibility(View.GONE);
                waitTaskHolder.tv_status.setText("待审核");
                waitTaskHolder.tv_status.setTextColor(context.getColor(R.color.color_4E7AFD));
                break;
            case 3://已完成
                waitTaskHolder.tv_reason.setVisibility(View.GONE);
                waitTaskHolder.tv_status.setText("已完成");
                waitTaskHolder.tv_status.setTextColor(context.getColor(R.color.color_c1c2c8));
                break;

        }

        waitTaskHolder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFeedbackType must be non-null here. For type "1", state 1 opens
                // NightCloseCommitActivity for a result with request code 1, state 3 opens
                // NightCloseShowActivity, and states 0 and 2 do nothing on tap. These two screens
                // receive the row's own id as taskId, not its taskMasterId.
                if (data.getFeedbackType().equals("1")) {//待处理跳转到提交界面，已完成跳转到查看界面
                    if (data.getState() == 1) {
                        context.startActivityForResult(new Intent(context, NightCloseCommitActivity.class)
                                .putExtra("taskId", data.getId())
                                .putExtra("taskType", data.getTaskType())
                                .putExtra("state", data.getState()), 1);
                    } else if (data.getState() == 3) {
                        context.startActivity(new Intent(context, NightCloseShowActivity.class)
                                .putExtra("taskId", data.getId()));
                    }

                } else {
                    // Any other feedback type opens the same detail screen as the notice list,
                    // keyed by taskMasterId.
                    context.startActivity(new Intent(context, TaskDetailActivity.class)
                            .putExtra("taskMasterId", data.getTaskMasterId())//任务ID
                            .putExtra("taskType", data.getTaskType())//任务类型
                            .putExtra("officeName", data.getOfficeName())//支行名称
                            .putExtra("state", data.getState())
                    );
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list gives 0 rows.
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    class WaitTaskHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_content;
        TextView tv_month, tv_day, tv_title, tv_content, tv_status, tv_reason, branch_name;
        View view_isshow;

        public WaitTaskHolder(View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(R.id.rl_content);
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_status = itemView.findViewById(R.id.tv_status);
            branch_name = itemView.findViewById(R.id.branch_name);
            view_isshow = itemView.findViewById(R.id.view_isshow);
        }
    }

    /**
     * The adapter keeps the given list itself, so later addData calls append into that same list.
     */
    public void refreshData(List<Element1> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must be mutable, then rebinds every row.
     */
    public void addData(List<Element1> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();

    }
}
