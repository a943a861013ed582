/*
 * Holds back the fetched devices until the database save finishes, then hands the same list to the
 * DevicesListener.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.DevicesListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.models.Device

class DevicesSavedListener(private val devices: List<Device>, private val listener: DevicesListener): FinishListener {
    override fun onFinish() {
        listener.onOk(devices)
    }
}
