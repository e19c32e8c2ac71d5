/*
 * Binds a list of Element notices into RecyclerView rows built from item_notifaction. Each row
 * shows the month and day cut from the item's begin time, its office, title, description and a
 * read-state label. The list is held by reference: refreshData swaps it, addData appends to it,
 * and both redraw every row. Tapping a row opens TaskDetailActivity with the item's task master
 * id, type, office name and state.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavan.rdskj.R;
import com.vallavan.rdskj.ui.new_shop_task.act.TaskDetailActivity;
import com.vallavan.rdskj.ui.new_shop_task.entity.Element;

import java.util.List;

public class NotifactionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Element> dataList;

    public NotifactionAdapter(Context context, List<Element> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifactionAdapter.NotifactionHolder(View.inflate(context, R.layout.item_notifaction, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotifactionHolder notifactionHolder = (NotifactionHolder) holder;
        // The item's beginTime must be non-null and at least 10 characters long, or substring
        // throws. For text shaped yyyy-MM-dd..., substring(5,7) gives MM and substring(8,10) gives
        // dd.
        Element data = dataList.get(position);
        String time = data.getBeginTime();
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);
        // Only the first row shows view_isshow. The else branch is needed because holders are
        // recycled, so a row once bound at position 0 would otherwise keep it visible.
        if (position == 0) {
            notifactionHolder.view_isshow.setVisibility(View.VISIBLE);
        } else {
            notifactionHolder.view_isshow.setVisibility(View.GONE);
        }
        notifactionHolder.tv_month.setText(month + "月");//月份
        notifactionHolder.tv_day.setText(day);//日子
        notifactionHolder.branch_name.setText(data.getOfficeName());//部门
        notifactionHolder.tv_title.setText(data.getTitle());//标题
        notifactionHolder.tv_content.setText(data.getTaskDescription());//内容
        // State 0 gives the unread label in red. Every other value counts as read and is shown in
        // gray.
        notifactionHolder.tv_status.setText(data.getState() == 0 ? "未读" : "已读");
        notifactionHolder.tv_status.setTextColor(context.getColor(data.getState() == 0 ? R.color.red : R.color.gray));

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // item, so the captured data always matches the row on screen.
        notifactionHolder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TaskDetailActivity.class)
                        .putExtra("taskMasterId", data.getTaskMasterId())//任务ID
                        .putExtra("taskType", data.getTaskType())//任务类型
                        .putExtra("officeName", data.getOfficeName())//支行名称
                        .putExtra("state", data.getState())//0未读 其他已读
                );
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    class NotifactionHolder extends RecyclerView.ViewHolder {
        View view_isshow;
        RelativeLayout rl_content;
        TextView tv_month, tv_day, tv_title, tv_content, tv_status, branch_name;


        public NotifactionHolder(View itemView) {
            super(itemView);
            view_isshow = itemView.findViewById(R.id.view_isshow);
            rl_content = itemView.findViewById(R.id.rl_content);
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_status = itemView.findViewById(R.id.tv_status);
            branch_name = itemView.findViewById(R.id.branch_name);
        }
    }

    /**
     * The adapter keeps the given list itself, so later addData calls append into that same list.
     */
    public void refreshData(List<Element> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must therefore be mutable. notifyDataSetChanged rebinds
     * all rows, not only the added ones.
     */
    public void addData(List<Element> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();

    }
}
