package com.evvirel.nebben.ui.widgets

/**
 * Reports the hours and minutes chosen on a TimeDial.
 */
interface TimeChangedListener {
    /**
     * h is from 0 to MAX_HOURS and m from 0 to 59 when the dial sends them.
     */
    fun timeChanged(h: Int, m: Int)
}
