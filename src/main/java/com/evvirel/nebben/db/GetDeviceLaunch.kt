/*
 * Looks up one device by id and reports it to the listener on the main thread.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.getDeviceLaunch(context: Context, id:String, listener: DeviceListener){
    val dbNebben = NebbenDB.getDB(context)
    // Runs on the caller's thread, before launch; only the callbacks move to Main.
    val device = dbNebben.deviceDao().get(id)
    launch(Dispatchers.Main) {
        if(device == null){
            listener.onError("error!")
        }
        else{
            listener.onOk(device)
        }
    }
}
