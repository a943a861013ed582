/*
 * Passes the lock flags and serial number from the configuration lookup to the activity; on error
 * both locks default to on, with the device's serial or an empty string.
 */
package com.evvirel.nebben.ui.activities

import com.evvirel.nebben.db.ShishaConfigurationsListener

class LockStateListener(val activity: DeviceDetailActivity) : ShishaConfigurationsListener {
    override fun onOk(name: String, type: String, serial_number: String, lock_leds: Boolean, lock_burning: Boolean) {
        activity.configureLockState(lock_leds, lock_burning, serial_number)
    }

    override fun onError(msg: String?) {
        activity.configureLockState(true, true, activity.mDevice.serial_number ?: "")
    }
}
