/*
 * Callback that delivers a list of Device rows, or an error message.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.Device

interface DevicesListener {
    fun onOk(devices: List<Device>)
    fun onError(msg: String)
}
