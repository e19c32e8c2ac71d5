package com.vallavan.rdskj.ui.storagesystem.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.vallavan.rdskj.ui.storagesystem.entity.WineUser3

/** Writes the typed count into its row; only while the field is being typed in, as the adapter re-fills recycled fields. */
class ZidongCountWatcher(private val field: EditText, private val item: WineUser3?) : TextWatcher {
    init {
        // a recycled field keeps only the watcher of the row it now shows
        (field.tag as? TextWatcher)?.let { field.removeTextChangedListener(it) }
        field.tag = this
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Text that is not a whole number, including one too large for Int, stores 0.
        if (field.hasFocus()) item?.communityNum = s.toString().toIntOrNull() ?: 0
    }
}
