package com.evvirel.nebben.ws

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the request synchronously on the calling scope's thread, so callers must launch this off
 * the main thread; only the listener callback is switched to Main.
 */
fun CoroutineScope.registerTask(context: Context, body: UserRegisterBody, listener: BasicListener){

    val nwi = NebbenWS.getRetrofit(context = context).create(NebbenWsInterface::class.java)
    val call = nwi.register(body)
    val callResponse = call.execute()
    val response : UserResponse? = callResponse.body()
    launch(Dispatchers.Main) {
        registerResult(context, listener, response, callResponse)
    }
}
