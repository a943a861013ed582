/*
 * Asks the web service whether the given MAC belongs to the current user, then reports the boolean
 * or an error to the listener on the main thread.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

data class ImTheUser(val im_the_user: Boolean)

fun CoroutineScope.imTheUserTask(context: Context, mac: String, listener: BooleanListener){
    /**
     * execute() blocks this thread; an IOException reports no internet and returns early.
     */
    val call = try { NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).im_the_user(mac).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val response = call.body()

    // The listener is notified on the main thread
    launch(Dispatchers.Main) {
        // A missing body also means no internet; a non-200 or unsuccessful call gives an empty
        // message.
        if(response!=null){
            if(call.code()==200){
                if(call.isSuccessful)
                    listener.onOk(response.data.im_the_user)
                else
                    listener.onError("")
            }else listener.onError("")
        }else listener.onError(context.getString(R.string.error_nointernet))
    }
}
