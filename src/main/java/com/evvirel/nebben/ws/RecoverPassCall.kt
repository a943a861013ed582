package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

import retrofit2.Response

internal fun CoroutineScope.recoverPassTask(context: Context, body: RecoverPass, listener: BasicListener) {
    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)

    // execute() blocks the calling thread, so this must run inside a background coroutine; a
    // network failure is reported as no internet.
    val call = try { nwi.recoverpass(body).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }

    // Listener callbacks are switched to the main thread so they can touch the UI.
    launch(Dispatchers.Main) {
        recoverPassInner(call, listener)
    }
}

/**
 * Revisamos el resultado de la recuperación de contraseña y avisamos al listener
 */
private fun recoverPassInner(call: Response<BasicResponse>, listener: BasicListener) {
    if (call.isSuccessful) {
        listener.onOk()
    }  else {
        // Any non-2xx response reports an empty message; the body is not read.
        listener.onError("")
    }
}
