package com.vallavan.rdskj.ui.new_admin_task.entity

// A task attachment
data class File(var fileName: String?, var suffix: String?, var url: String)
