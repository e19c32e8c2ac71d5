/*
 * Receives the list position of the image to delete.
 */
package com.vallavan.rdskj.ui.new_shop_task.listener

interface OnImgDeleteCallBack {
    fun onImgDelete(position: Int)
}
