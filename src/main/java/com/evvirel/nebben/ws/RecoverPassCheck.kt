/*
 * Turns an already received response into a BasicListener result. A null body reports no internet.
 * Otherwise the HTTP code goes to NebbenWS.checkStatus, whose ok path succeeds only when status is
 * "ok" and else forwards the server message. Any checkStatus error is replaced by the generic
 * unknown-error string.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import retrofit2.Response

fun recoverPassCheck(context: Context, listener: BasicListener, body: BasicResponse?, call: Response<*>){
    if (body != null) {
        NebbenWS.checkStatus(
            context, call.code(),
            object : BasicListener {
                override fun onOk() {
                    if (body.status == "ok") {
                        listener.onOk()
                    } else {
                        // A null msg or null message becomes an empty error string.
                        val msg: String = if (body.msg != null) {
                            body.msg.message ?: ""
                        } else {
                            ""
                        }
                        listener.onError(msg)
                    }
                }

                override fun onError(msg: String) {
                    listener.onError(context.getString(R.string.error_unknown))
                }
            }
        )
    } else {
        listener.onError(context.getString(R.string.error_nointernet))
    }
}
