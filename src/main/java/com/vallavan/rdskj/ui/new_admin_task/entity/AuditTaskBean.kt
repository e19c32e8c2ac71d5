package com.vallavan.rdskj.ui.new_admin_task.entity

// Review of a submitted task: pass 1 = approve, 0 = reject with dismissReason
data class AuditTaskBean(var id: Int, var pass: Int, var dismissReason: String)
