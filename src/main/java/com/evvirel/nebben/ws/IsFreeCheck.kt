package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

fun isFreeCheck(
    scope: CoroutineScope,
    context: Context,
    mac: String,
    listener: BooleanListener
) {
    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)
    // execute() blocks the calling thread, so this must be called off the main thread; only the
    // listener callback is moved to Main. A failed transport is reported as no internet.
    val call = try { nwi.is_free(mac).execute() } catch (e: IOException) {
        scope.launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val response: IsFreeResponse? = call.body()
    scope.launch(Dispatchers.Main) {
        if (response != null) {
            if (call.code() == 200) {
                if (call.isSuccessful) {
                    listener.onOk(response.data.is_free)
                } else {
                    listener.onError("")
                }
            } else {
                listener.onError("")
            }
        } else {
            // A null body is reported as no internet, covering both failed transport and an error
            // status with no parsed body.
            listener.onError(context.getString(R.string.error_nointernet))
        }
    }
}
