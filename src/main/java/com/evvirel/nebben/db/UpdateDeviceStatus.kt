/*
 * Saves a device's status through the device DAO, then calls the listener on the main dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.DeviceStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Updates {@link Device#deviceId} device status  */
internal suspend fun CoroutineScope.updateDeviceStatus(
    context: Context,
    deviceId: String,
    deviceStatus: DeviceStatus,
    listener: FinishListener
) {
    NebbenDB.getDB(context).deviceDao().updateStatus(deviceId, deviceStatus)
    // Launched only after the suspending write returns, so listeners see the saved status; a
    // cancelled receiver scope skips the callback.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
