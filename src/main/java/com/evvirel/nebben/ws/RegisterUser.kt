/*
 * Sends a registration request as a blocking call within the caller's scope, then posts the
 * outcome to the listener on the main thread, where registerResult receives the parsed body and
 * the raw response.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

fun CoroutineScope.registerTask(context: Context, body: UserRegisterBody, listener: BasicListener){

    val nwi = NebbenWS.getRetrofit(context = context).create(NebbenWsInterface::class.java)
    val call = nwi.register(body)
    // execute blocks the current thread; only an IOException is caught here, and it is reported as
    // a no-internet error.
    val callResponse = try { call.execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val response : UserResponse? = callResponse.body()
    launch(Dispatchers.Main) {
        registerResult(context, listener, response, callResponse)
    }
}
