package com.vallavan.rdskj.ui.storagesystem.Act

import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.app.base.NewBaseActivity

/** Base of the wine-storage screens: NewBaseActivity sets the layout, registers on EventBus and makes the view model. */
abstract class WineBaseActivity<VM : BaseViewModel> : NewBaseActivity<VM>()
