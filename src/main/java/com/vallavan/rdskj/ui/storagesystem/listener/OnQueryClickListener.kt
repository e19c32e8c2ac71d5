/*
 * Callback that hands back the finished access-record filter when the user confirms it.
 */
package com.vallavan.rdskj.ui.storagesystem.listener

import com.vallavan.rdskj.ui.storagesystem.entity.AccessRecordBean

interface OnQueryClickListener {
    fun onConfirmClick(bean: AccessRecordBean)
}
