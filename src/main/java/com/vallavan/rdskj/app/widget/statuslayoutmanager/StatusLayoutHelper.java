package com.vallavan.rdskj.app.widget.statuslayoutmanager;

import android.app.Activity;
import android.view.View;

public class StatusLayoutHelper {
    /** Empty view "暂无数据"; error view "加载失败，点击重试", whose tap goes to {@code listener.onErrorChildClick}. */
    public static StatusLayoutManager getDefaultStatusManager(View content, Activity activity, OnStatusChildClickListener listener) {
        // New empty and error views are inflated on each call; the content view stays shown until
        // a show method is called.
        return new StatusLayoutManager(content, activity, listener);
    }
}
