package com.vallavan.rdskj.ui.storagesystem.listener

/**
 * Implement onItemClick only: onConfirmClick forwards to it unless overridden.
 */
interface OnItemClickListener {
    fun onItemClick(text: String)

    /** The dialogs report the picked value here. */
    fun onConfirmClick(text: String) = onItemClick(text)
}
