/*
 * Sends a password change through a blocking changePass call and delivers the result to the
 * listener on the main dispatcher. A connection failure and a missing body both give the
 * no-internet message. When a body is present, the status code goes to NebbenWS.checkStatus, whose
 * callbacks are wrapped so that any error reaches the caller as the generic unknown-error text.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

fun CoroutineScope.changePassTask(context: Context, pass: UserChangePass, listener: BasicListener) {

    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)

    val call = nwi.changePass(pass)

    // The early return means the body check never runs after a failed call.
    val response = try { call.execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val userResponse = response.body()

    launch(Dispatchers.Main) {
        when (userResponse != null) {
            true -> NebbenWS.checkStatus(context, response.code(), object : BasicListener {
                override fun onOk() {
                    listener.onOk()
                }

                // Any status error is reported with a generic message
                override fun onError(msg: String) {
                    listener.onError(context.getString(R.string.error_unknown))
                }
            })
            // A missing body is reported as a connectivity problem
            false -> listener.onError(context.getString(R.string.error_nointernet))
        }
    }
}
