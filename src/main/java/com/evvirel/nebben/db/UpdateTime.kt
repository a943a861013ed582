/*
 * Writes a device's new time through the device DAO, then notifies the listener.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.updateTime(context: Context, deviceId:String, newTime: Long, listener: FinishListener) {
    // Runs on the caller's thread before the launch.
    NebbenDB.getDB(context).deviceDao().updateTime(deviceId,newTime)
    // onFinish runs on Main only after the update returns.
    launch(Dispatchers.Main){
         listener.onFinish()
    }
}
