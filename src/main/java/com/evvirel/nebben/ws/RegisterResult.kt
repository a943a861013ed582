/*
 * Turns a registration response into a listener result. A null body is reported as no internet;
 * otherwise NebbenWS.checkStatus judges the HTTP code. If that passes, the body's status decides
 * between success and the server's message.
 */
package com.evvirel.nebben.ws

import android.content.Context

import com.evvirel.nebben.R

import retrofit2.Response

internal fun registerResult(context: Context, listener: BasicListener, response: UserResponse?, call: Response<UserResponse>) {
    response?.let { ur ->
        NebbenWS.checkStatus(context, call.code(), object : BasicListener {
            override fun onOk() {
                //Si nos ha funcionado el registro
                if (ur.status=="ok") {
                    listener.onOk()
                } else {
                    // An empty string is sent when msg or its message is null.
                    listener.onError(ur.msg?.message?:"")
                }
            }

            override fun onError(msg: String) {
                // The message from checkStatus is dropped in favour of a generic unknown-error
                // text.
                listener.onError(context.getString(R.string.error_unknown))
            }
        })

    }?: run {
        listener.onError(context.getString(R.string.error_nointernet))
    }
}
