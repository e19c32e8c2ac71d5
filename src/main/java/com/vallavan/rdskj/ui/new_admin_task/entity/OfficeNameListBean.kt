/*
 * A type with no fields, posted as the body of the office list request.
 */
package com.vallavan.rdskj.ui.new_admin_task.entity

class OfficeNameListBean
