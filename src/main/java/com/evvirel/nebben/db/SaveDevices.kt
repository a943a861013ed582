package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.Device

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reuses the caller's ObjectRef as scratch space, so after the loop it holds the stored row for
 * the last list entry, or null. Entries are appended to deviceList, which may already contain
 * items.
 */
internal fun CoroutineScope.saveDevices(list: List<Device>, device: Ref.ObjectRef<Device?>, context: Context, deviceList: MutableList<Device>, listener: FinishListener) {
    for (newDevice in list) {
        device.element = NebbenDB.getDB(context).deviceDao().get(newDevice.id)
        if (device.element == null) {
            deviceList.add(newDevice)
        } else {
            // Keeps the stored row but copies name, model and serial number from the incoming
            // device.
            device.element?.apply {
                deviceName = newDevice.deviceName
                deviceModel = newDevice.deviceModel
                serial_number = newDevice.serial_number
            }
            // The right-hand fallback adds newDevice only if element became null after the null
            // check.
            device.element?.let { deviceList.add(it) } ?: deviceList.add(newDevice)
        }
    }
    // Runs one batch insert after the loop, so lookups see only earlier stored rows.
    NebbenDB.getDB(context).deviceDao().insertDevices(deviceList)
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
