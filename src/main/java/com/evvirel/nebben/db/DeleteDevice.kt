package com.evvirel.nebben.db

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Borrar un Device guardado en la base de datos local, pasando su id
 */
fun deleteDevice(scope: CoroutineScope, context: Context, deviceId: String, listener: FinishListener) {
    var device = NebbenDB.getDB(context).deviceDao().get(deviceId)
    if(device != null) {
        NebbenDB.getDB(context).deviceDao().deleteDevice(device)
    }
    // The listener fires even when no device with that id was found, so finishing does not mean
    // something was deleted.
    scope.launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
