package com.vallavan.rdskj.app.config

object AppConfig {
    /** The tab the to-do platform shows: 1 to-dos, 2 notices. */
    var GOTO_INDEX = 1

    /**
     * The values differ, so results returned to one activity can be told apart.
     */
    const val REQUEST_CODE_ONE = 101
    const val REQUEST_CODE_TWO = 102
    const val REQUEST_CODE_THREE = 103
    const val REQUEST_CODE_FOUR = 104
    const val REQUEST_CODE_FIVE = 105
    const val REQUEST_CODE_SIX = 106
}
