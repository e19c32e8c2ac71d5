package com.vallavan.rdskj.app.widget.statuslayoutmanager;

import android.view.View;

/** Clicks on the status views of a {@link StatusLayoutManager}. */
public interface OnStatusChildClickListener {
    void onEmptyChildClick(View view);

    /**
     * The only callback StatusLayoutManager makes, on a tap on the error view.
     */
    void onErrorChildClick(View view);

    void onCustomerChildClick(View view);
}
