package com.vallavan.rdskj.app.utils

import android.graphics.drawable.GradientDrawable
import android.widget.TextView

/** A rounded background of [bgColor] (radius in px) and text of [textColor]. */
fun setRoundRectBg(view: TextView, bgColor: Int, textColor: Int, radius: Int) {
    // Replaces whatever background the view had.
    view.background = GradientDrawable().apply {
        setColor(bgColor)
        cornerRadius = radius.toFloat()
    }
    view.setTextColor(textColor)
}

/**
 * Radius fixed at 20 px.
 */
fun TextView.setRoundRectBg(bgColor: Int, textColor: Int) = setRoundRectBg(this, bgColor, textColor, 20)
