/*
 * Swaps one slot of a parent among the content view, an empty view and an error view, keeping the
 * child index and layout params. When the parent is a SmartRefreshLayout, the swap goes through
 * setRefreshContent instead.
 */
package com.vallavan.rdskj.app.widget.statuslayoutmanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.vallavan.rdskj.R;

/** Shows, in the place of a content view, the content itself, an empty view or an error view (a tap on it retries). */
public class StatusLayoutManager {
    private final View contentLayout;
    private final View emptyLayout;
    private final View errorLayout;
    /**
     * The view now in the parent. It starts as the content, which must already be attached,
     * because show() reads its parent.
     */
    private View currentLayout;

    StatusLayoutManager(View contentLayout, Activity activity, final OnStatusChildClickListener listener) {
        this.contentLayout = contentLayout;
        currentLayout = contentLayout;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so these views get layout params only when swapped in, taken
        // from the view they replace.
        emptyLayout = inflater.inflate(R.layout.layout_status_empty, null);
        errorLayout = inflater.inflate(R.layout.layout_status_error, null);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error view forwards taps; nothing in this class calls the empty or
                // custom callbacks.
                listener.onErrorChildClick(v);
            }
        });
    }

    public void showSuccessLayout() {
        show(contentLayout);
    }

    public void showEmptyLayout() {
        show(emptyLayout);
    }

    public void showErrorLayout() {
        show(errorLayout);
    }

    private void show(View layout) {
        // Asking for the view already shown does nothing, so repeated calls do not add it again.
        if (layout == currentLayout) return;
        ViewGroup parent = (ViewGroup) currentLayout.getParent();
        if (parent instanceof RefreshLayout) {
            // a SmartRefreshLayout lays out only its registered content
            ((RefreshLayout) parent).setRefreshContent(layout);
        } else {
            // Keeps the index and params; for example, content at index 1 of a LinearLayout is
            // replaced by the error view at index 1, with the same size.
            int index = parent.indexOfChild(currentLayout);
            ViewGroup.LayoutParams params = currentLayout.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(layout, index, params);
        }
        // Updated last, so the next swap finds the new view's parent.
        currentLayout = layout;
    }
}
