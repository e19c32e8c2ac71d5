/*
 * Collects a user's answers to a task's custom fields. Each field becomes a row with its name and
 * an edit box, and typing writes straight into the adapter's list, which getData returns as it
 * stands.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.entity.Custom
import com.vallavan.rdskj.ui.new_shop_task.entity.MyCustomBean

/** The custom fields of a task, each with a box for the user's answer. */
class CustomAdapter(private val context: Context, list: ArrayList<Custom>) :
    RecyclerView.Adapter<CustomAdapter.ViewHolder>() {

    /**
     * Only the names are copied, so every answer starts empty whatever columnValue the fields
     * carried.
     */
    private val data = ArrayList(list.map { MyCustomBean(it.columnName, "") })

    fun getData(): ArrayList<MyCustomBean> = data

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom, parent, false))
        // The watcher is added once per holder and looks up the holder's current position on each
        // change, so a recycled row writes to the field it now shows.
        holder.etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) data[position].columnValue = s.toString()
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].columnName
        // setText fires the watcher, which either writes back the value just read or skips while
        // the holder has no position.
        holder.etValue.setText(data[position].columnValue)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val etValue: EditText = itemView.findViewById(R.id.et_value)
    }
}
