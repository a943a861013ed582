/*
 * Callback reporting either a nullable error message or five shisha configuration values.
 */
package com.evvirel.nebben.db

interface ShishaConfigurationsListener {
    fun onError(msg: String?)
    fun onOk(name: String, type: String, serial_number: String, lock_leds:Boolean, lock_burning: Boolean)
}
