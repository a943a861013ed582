/*
 * Sends a mac and name to the link_shisha endpoint with a blocking call, then posts the outcome to
 * the listener on the Main dispatcher. A transport failure or a missing body reports the
 * no-internet string. A non-200 code or null data reports an empty error message.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Locale

fun linkShisha(
    scope: CoroutineScope,
    context: Context,
    mac: String,
    name: String,
    listener: BooleanListener
) {
    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)
    val call = nwi.link_shisha(
        MacNameRequest(
            mac,
            name
        )
    )
    // The call is synchronous, so the caller must be off the main thread. The return keeps the
    // body handling from running after a failure has been posted.
    val response = try { call.execute() } catch (e: IOException) {
        scope.launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val body: IsLinkedResponse? = response.body()
    scope.launch(Dispatchers.Main) {
        if (body != null) {
            if (response.code() == 200) {
                if (response.isSuccessful) {
                    if (body.data != null) {
                        // The comparison ignores case, so "OK" gives onOk(true). Any other text,
                        // such as "linked", gives onOk(false) and not an error.
                        listener.onOk(body.data.toLowerCase(Locale.getDefault()) == "ok")
                    } else {
                        listener.onError("")
                    }
                } else {
                    listener.onError("")
                }
            } else {
                listener.onError("")
            }
        } else {
            listener.onError(context.getString(R.string.error_nointernet))
        }
    }
}
