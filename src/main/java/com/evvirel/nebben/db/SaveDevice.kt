package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.Device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Saves [device] to the database, then notifies [listener] on the main thread.
 */
fun CoroutineScope.saveDevice(
    context: Context,
    device: Device,
    listener: FinishListener
) = launch(Dispatchers.Default) {
    // An exception here skips onFinish, so callers get no completion signal on failure.
    NebbenDB.getDB(context).deviceDao().insertDevice(device)
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
