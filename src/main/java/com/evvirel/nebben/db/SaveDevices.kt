/*
 * Merges incoming devices with stored rows by id and writes them in one insertDevices call, then
 * notifies the listener.
 */
package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.Device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Collects the rows to write in deviceList: a stored row for a device already known, else the new
 * device.
 */
internal fun CoroutineScope.saveDevices(list: List<Device>, context: Context, listener: FinishListener) {
    val deviceList: MutableList<Device> = ArrayList()
    for (newDevice in list) {
        // Reusing the stored row keeps its fields other than the three copied below.
        val device = NebbenDB.getDB(context).deviceDao().get(newDevice.id)
        if (device == null) {
            deviceList.add(newDevice)
        } else {
            device.apply {
                deviceName = newDevice.deviceName
                deviceModel = newDevice.deviceModel
                serial_number = newDevice.serial_number
            }
            deviceList.add(device)
        }
    }
    NebbenDB.getDB(context).deviceDao().insertDevices(deviceList)
    // onFinish runs on the main dispatcher only after insertDevices has returned.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
