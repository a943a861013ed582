/*
 * Loads every device and reports the list to the listener on the main thread.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.getDevicesLaunch(context: Context,listener: DevicesListener){
    val dbNebben = NebbenDB.getDB(context)
    val devices = dbNebben.deviceDao().getAll()
    launch(Dispatchers.Main) {
        // An empty result goes to onError with an empty message rather than to onOk.
        if(devices.isNotEmpty()){
            listener.onOk(devices)
        }
        else{
            listener.onError("")
        }
    }
}
