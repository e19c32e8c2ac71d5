/*
 * Callback that receives the Data5 office a user picked.
 */
package com.vallavan.rdskj.ui.new_admin_task.dialog

import com.vallavan.rdskj.ui.new_admin_task.entity.Data5

interface OnCheckOfficeListener {
    fun onCheck(data: Data5)
}
