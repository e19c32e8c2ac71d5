package com.vallavan.rdskj.ui.storagesystem.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.ui.storagesystem.entity.UpdateEvent
import org.greenrobot.eventbus.EventBus

/** Sends the typed count of a manual product page to the screen. */
class VpCountWatcher(private val field: EditText, private val helper: BaseViewHolder?) : TextWatcher {
    init {
        // a rebound page keeps only its latest watcher
        (field.tag as? TextWatcher)?.let { field.removeTextChangedListener(it) }
        field.tag = this
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // The position is -1 while the page is unbound or the holder is null, and then nothing is
        // sent.
        val position = helper?.absoluteAdapterPosition ?: -1
        // The text is read from the field, and the page position tells the screen which count
        // changed.
        if (position >= 0) EventBus.getDefault().post(UpdateEvent("1", field.text.toString(), position))
    }
}
