/*
 * Callback that hands back the member chosen when a dialog is confirmed.
 */
package com.vallavan.rdskj.ui.storagesystem.listener

import com.vallavan.rdskj.ui.storagesystem.entity.WineUser2

interface OnRepetItemClickListener {
    fun onConfirmClick(wineUser: WineUser2)
}
