package com.vallavan.rdskj.ui.storagesystem.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.vallavan.rdskj.ui.storagesystem.entity.WineUser3
import kotlin.jvm.internal.Ref

/** Writes the typed count into its row; only while the field is being typed in, as the adapter re-fills recycled fields. */
class ZidongCountWatcher(private val field: Ref.ObjectRef<EditText?>, private val item: WineUser3?) : TextWatcher {
    init {
        // a recycled field keeps only the watcher of the row it now shows
        (field.element?.tag as? TextWatcher)?.let { field.element?.removeTextChangedListener(it) }
        field.element?.tag = this
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (field.element?.hasFocus() == true) item?.communityNum = s.toString().toIntOrNull() ?: 0
    }
}
