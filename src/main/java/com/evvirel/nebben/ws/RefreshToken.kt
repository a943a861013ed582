/*
 * Refreshes the session with a blocking Retrofit call that sends the grant type "refresh_token"
 * and the stored refresh token. It then switches to the main thread to save the returned user data
 * under the stored email and notify the listener. An IO failure or a missing body is reported as
 * no internet, and any code other than 200 is reported with an empty message.
 */
package com.evvirel.nebben.ws

import android.content.Context

import com.evvirel.nebben.R
import com.evvirel.nebben.utilities.PreferencesHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

internal fun CoroutineScope.refreshTokenTask(context: Context, listener: BasicListener) {
    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)

    // execute() blocks, so this must run off the main thread; an IO failure is reported as no
    // internet.
    val call = try { nwi.refreshToken("refresh_token", PreferencesHelper(context).refreshToken).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val userResponse = call.body()

    launch(Dispatchers.Main) {
        // A null body counts as no connection even when an HTTP code arrived, so an error response
        // without a body shows the no-internet text.
        userResponse?.let {
            if (call.code()!=200) {
                listener.onError("")
            } else if (call.isSuccessful) {
                val email = PreferencesHelper(context).userEmail
                PreferencesHelper(context).saveUserData(email, it)
                listener.onOk()
            } else {
                listener.onError("")
            }
        }?:run {
            listener.onError(context.getString(R.string.error_nointernet))
        }
    }

}
