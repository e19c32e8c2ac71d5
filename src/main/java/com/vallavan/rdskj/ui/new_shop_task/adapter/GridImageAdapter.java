/*
 * Shows picked photos in a grid, with a delete button on each and a trailing add tile while there
 * is room. setList loads the photos and getData returns the adapter's list as it now stands.
 * Tapping the add tile calls the add listener and tapping a photo calls the item listener;
 * deleting a photo removes it, redraws the grid and reports the removed index.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallavan.rdskj.R;
import com.vallavan.rdskj.ui.new_shop_task.listener.OnImgDeleteCallBack;

import java.util.ArrayList;
import java.util.List;

/** The picked photos in a grid, with an add tile while fewer than selectMax are there. */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * Called when the add tile is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private final List<LocalMedia> list = new ArrayList<>();
    /**
     * Photo count at which the add tile goes away.
     */
    private int selectMax = 9;
    private OnImgDeleteCallBack imgDeleteCallBack;
    private OnItemClickListener itemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnImgDeleteListener(OnImgDeleteCallBack imgDeleteCallBack) {
        this.imgDeleteCallBack = imgDeleteCallBack;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Keeps its own copy: a delete removes from this copy only. */
    public void setList(List<LocalMedia> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public List<LocalMedia> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        // While below selectMax there is one tile more than the photos: with the default 9, three
        // photos give four tiles and nine photos give nine.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add tile sits right after the last photo; it hides the delete button and resets the
        // row click because the holder may have shown a photo before.
        if (position == list.size()) {
            holder.iv_image.setImageResource(R.mipmap.ic_add_image);
            holder.iv_del.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> addPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // A compressed photo is shown from its compressed file, and any other from its original
        // path.
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        Glide.with(context).load(path).centerCrop().into(holder.iv_image);
        holder.iv_del.setVisibility(View.VISIBLE);
        holder.iv_del.setOnClickListener(v -> {
            // The position is read when the button is tapped, not when the row was bound, so a
            // delete after earlier removals still hits the right photo.
            int index = holder.getAdapterPosition();
            if (index < 0 || index >= list.size()) return;
            list.remove(index);
            // A full redraw also brings back the add tile once the count drops below selectMax.
            notifyDataSetChanged();
            // The removed index lets the caller drop the matching entry from its own list.
            if (imgDeleteCallBack != null) imgDeleteCallBack.onImgDelete(index);
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_image;
        final ImageView iv_del;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }
}
