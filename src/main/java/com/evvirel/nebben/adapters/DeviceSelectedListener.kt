/*
 * Callbacks for a tap and for a long press on a device row, each receiving a nullable Device.
 */
package com.evvirel.nebben.adapters

import com.evvirel.nebben.db.models.Device

interface DeviceSelectedListener {
    fun deviceSelected(device: Device?)
    fun deviceLongClick(device: Device?)
}
