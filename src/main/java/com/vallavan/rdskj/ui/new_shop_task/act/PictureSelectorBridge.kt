package com.vallavan.rdskj.ui.new_shop_task.act

import com.luck.picture.lib.PictureSelectionModel

/** PictureSelector v2.7.3-rc06 names this feature setButtonFeatures. */
fun PictureSelectionModel.setCustomCameraFeatures(v: Int): PictureSelectionModel = setButtonFeatures(v)
