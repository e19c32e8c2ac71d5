package com.vallavan.rdskj.ui.new_shop_task.entity

/** A yes/no question of the night close: check 1 yes, 0 no, 2 not chosen. */
class NightCloseTopEntity(val text: String, private var check: Int) {
    /**
     * Returns the three-way state 0, 1 or 2, not a Boolean.
     */
    fun isCheck(): Int = check

    fun setCheck(check: Int) {
        this.check = check
    }
}
