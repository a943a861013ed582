/*
 * Calls the listener's mid callback for values below 35 and its high callback otherwise, e.g. 34
 * gives mid and 35 gives high.
 */
package com.evvirel.nebben.utilities

fun Int.getBurntPower(listener: BurntPowerListener){
    if(this < 35) {
        listener.burntPowerMid()
    } else {
        listener.burntPowerHigh()
    }
}
