package com.vallavan.rdskj.app.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid that wraps its full content height (GridLayoutManager auto-measures under wrap_content). */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout)
