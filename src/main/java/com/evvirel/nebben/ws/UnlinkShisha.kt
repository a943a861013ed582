/*
 * Asks the server to unlink a device by sending its MAC wrapped in a MacRequest. The call runs
 * synchronously, and the outcome is delivered to a BooleanListener on the main dispatcher. A
 * network IOException reports the no-internet message and skips response handling.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Locale

fun CoroutineScope.unlinkShishaTask(context: Context, mac: String, listener: BooleanListener){
    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)
    val macRequest = MacRequest(mac)
    val call = nwi.unlink_shisha(macRequest)
    // Blocks until the server answers. The return exits before the response branch is scheduled.
    val response = try { call.execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }

    launch(Dispatchers.Main) {
        // Only a missing body is reported as a connection error; other failures send an empty message
        var onError = true
        response.body()?.let{
            onError=false
            if (response.code() == 200) {
                if(response.isSuccessful){
                    if(it.data!=null){
                        // The result is true only when data lowercases to "ok". For example, "OK"
                        // gives true and "done" gives false, and false is still reported through
                        // onOk, not onError.
                        listener.onOk(it.data.toLowerCase(Locale.getDefault()) == "ok")
                    } else {
                        listener.onError("")
                    }
                } else {
                    listener.onError("")
                }
            } else {
                listener.onError("")
            }
        }
        if (onError) {
            listener.onError(context.getString(R.string.error_nointernet))
        }
    }


}
