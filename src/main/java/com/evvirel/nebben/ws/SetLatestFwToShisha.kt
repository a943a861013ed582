/*
 * Asks the server, through a blocking call, to assign the latest firmware to the device with the
 * given MAC address. Success or failure is then reported to the listener on the main thread.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

fun CoroutineScope.setLatestFwToShishaTask(context: Context, mac: String, listener: BasicListener){

    val nwi = NebbenWS.getRetrofit(context = context).create(NebbenWsInterface::class.java)
    val call = try { nwi.setLatestFwToShisha(SetLastFwShishaRequest(mac)).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val response : SetLatestFwShishaResponse? = call.body()
    launch(Dispatchers.Main) {

        if(response != null){
            // Only status 200 counts: a 201 passes isSuccessful but still goes to onError.
            if(call.code() == 200 && call.isSuccessful){
                listener.onOk()
            }
            else{
                listener.onError(context.getString(R.string.error_nointernet))
            }
        }
        else{
            // A null body is treated as a failure even when the status was successful.
            listener.onError(context.getString(R.string.error_nointernet))
        }
    }
}
