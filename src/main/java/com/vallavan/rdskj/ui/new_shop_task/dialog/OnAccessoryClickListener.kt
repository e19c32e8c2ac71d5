package com.vallavan.rdskj.ui.new_shop_task.dialog

/** The choices of CheckAccessoryDialog; "查看" opens the attachment through onConfirm(). */
interface OnAccessoryClickListener {
    fun onConfirm()

    /**
     * Both choices fall back to onConfirm(), so an implementer has to override only that one
     * method.
     */
    fun onCheckClick() = onConfirm()

    fun onOtherClick() = onConfirm()
}
