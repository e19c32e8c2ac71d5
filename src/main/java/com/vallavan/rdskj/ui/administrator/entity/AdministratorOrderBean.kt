/*
 * Request body of one order-list page: page number and size.
 */
package com.vallavan.rdskj.ui.administrator.entity

data class AdministratorOrderBean(var pageNo: Int, var pageSize: Int)
