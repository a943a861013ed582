/*
 * Logs a user in with a blocking request that sends the fixed grant value "password", then on the
 * main dispatcher passes the HTTP code to NebbenWS.checkStatus. The inner listener settles the
 * result: its onOk saves the user data only when the body status is null or "ok", and its onError
 * replaces any message with the unknown-error string.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.utilities.PreferencesHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

internal fun CoroutineScope.userLoginTask(context: Context, user: String, password: String, listener: BasicListener) {
    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)
    val call = nwi.login(user, password, "password")
    // A network failure posts the no-internet error and returns, so nothing after this point runs.
    val response = try { call.execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val userResponse = response.body()
    launch(Dispatchers.Main) {
        if (userResponse != null) {
            NebbenWS.checkStatus(context, response.code(), object: BasicListener {
                override fun onOk() {
                    // A missing status is treated as a successful login
                    if (userResponse.status != null && userResponse.status != "ok") {
                        // The server's msg text is passed through, or an empty string when msg is
                        // absent.
                        listener.onError(userResponse.msg?.message ?: "")
                    } else {
                        val helper = PreferencesHelper(context)
                        helper.saveUserData(user, userResponse)
                        listener.onOk()
                    }
                }

                override fun onError(msg: String) {
                    listener.onError(context.getString(R.string.error_unknown))
                }
            })
        } else listener.onError(context.getString(R.string.error_nointernet))

    }
}
