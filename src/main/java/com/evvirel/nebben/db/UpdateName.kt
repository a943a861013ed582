/*
 * Renames a device through the device DAO, then calls the listener on the main dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Updates {@link Device#deviceId} device name  */
internal suspend fun CoroutineScope.updateName(
    context: Context,
    deviceId: String,
    name: String,
    listener: FinishListener
) {
    NebbenDB.getDB(context).deviceDao().updateName(deviceId, name)
    // Posted only after the rename has been written, in the receiver scope.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
