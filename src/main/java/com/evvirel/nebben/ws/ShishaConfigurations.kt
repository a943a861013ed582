/*
 * Fetches a device's configuration by MAC address through a synchronous Retrofit call, then
 * reports the result to the listener on the main dispatcher. An IOException, a non-200 or
 * unsuccessful response, a missing body or null data all end in onError with the no-internet
 * message. Only when data is present does onOk receive its name, type, the MAC and both lock
 * flags.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.db.ShishaConfigurationsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

fun CoroutineScope.shishaConfigurationsTask(context: Context, mac: String,listener: ShishaConfigurationsListener){
        val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)
        val call = nwi.shishaConfigurations(mac)
        // execute() blocks the calling thread. On IOException the error is posted and the return
        // leaves the function, so the second launch never runs.
        val response = try { call.execute() } catch (e: IOException) {
            launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
            return
        }
        launch(Dispatchers.Main) {
            // This stays true unless every check below passes, so all failure cases share one
            // message.
            var onError = true
            response.body()?.let{
                if (response.code() == 200) {
                    if(response.isSuccessful){
                        if(it.data!=null){
                            onError=false
                            listener.onOk(it.data.name,it.data.type,mac,it.data.lock_leds,it.data.lock_burning)
                        }
                    }
                }
            }
            if (onError) {
                listener.onError(context.getString(R.string.error_nointernet))
            }
        }
}

data class ShishaConfigurations(
    val name: String = "",
    val type: String = "",
    val serial_number: String = "",
    val lock_leds: Boolean = true,
    val lock_burning: Boolean = true
)
