/*
 * Callback interface whose implementers receive separate high and mid burnt-power notifications.
 */
package com.evvirel.nebben.utilities

interface BurntPowerListener {
    fun burntPowerHigh()

    fun burntPowerMid()
}
