/*
 * Callback that delivers one Device on success, or an error message.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.Device

interface DeviceListener {
    fun onOk(device: Device)
    fun onError(msg: String)
}
