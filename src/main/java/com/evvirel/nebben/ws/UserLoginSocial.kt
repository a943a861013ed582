/*
 * Runs a social login inside the caller's coroutine scope, making the blocking execute call on
 * that scope's dispatcher. A network failure or a null body reports the no-internet message.
 * Otherwise the HTTP code and parsed user go to NebbenWS.checkStatus, through a
 * UserLoginSocialListener.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

fun CoroutineScope.userLoginSocialTask(
    context: Context,
    socialToken: String,
    mail: String,
    platform: String,
    listener: BasicListener
) {
    launch {
        val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)
        // Only IOException is caught, and return@launch ends the coroutine after the error is
        // posted, so the also block never runs without a response.
        try { nwi.loginSocial(socialToken, mail, platform).execute() } catch (e: IOException) {
            launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
            return@launch
        }.also { c ->
            c.body().also { userResponse ->
                // Results are delivered on the main thread
                launch(Dispatchers.Main) {
                    // Retrofit returns a null body for non-2xx codes, so an HTTP error status also
                    // ends in the no-internet message.
                    if (userResponse != null) {
                        NebbenWS.checkStatus(context, c.code(), UserLoginSocialListener(context, mail, listener, userResponse))
                    } else listener.onError(context.getString(R.string.error_nointernet))

                }
            }
        }
    }
}
