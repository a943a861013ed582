/*
 * Sends a blocking name-update request for the device given by mac on the caller's scope, and
 * reports the result through the listener on the main dispatcher.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

internal fun CoroutineScope.updateNameTask(context: Context, mac: String, name: String, listener: BasicListener) {
    // execute() blocks the current thread. An IOException posts the no-internet error and returns
    // before any response is read.
    val call = try { NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).updateName(UpdateNameRequest(mac, UpdateName(name))).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val updateResponse = call.body()
    launch(Dispatchers.Main) {
        if (updateResponse != null) {
            // A null body, or any code other than 200, produces the same no-internet message.
            if (call.code() == 200 && call.isSuccessful) {
                listener.onOk()
            } else listener.onError(context.getString(R.string.error_nointernet))
        } else listener.onError(context.getString(R.string.error_nointernet))

    }
}
