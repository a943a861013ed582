/*
 * Fetches the LED config for one device and scene on the caller's thread, then passes it unchecked
 * to onFinish on the main thread.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.getLedConfigLaunch(context: Context, deviceId:String, scene:Int, listener: LedConfigListener){
    val dbNebben = NebbenDB.getDB(context)
    val ledConfig = dbNebben.ledConfigDao().get(deviceId, scene)
    launch(Dispatchers.Main) {
       listener.onFinish(ledConfig)
    }
}
