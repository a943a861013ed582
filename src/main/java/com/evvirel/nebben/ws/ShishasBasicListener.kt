/*
 * Links a status check to the shisha listener, choosing between the fresh server list and the
 * stored one.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB

/**
 * Saves the parsed resp, then delivers it.
 */
class ShishasBasicListener(private val resp: ShishaResponse, private val context: Context, private val listener: ShishasResponseListener) : BasicListener {
    override fun onOk() {
        NebbenDB.saveShishas(context, resp.data.shishas.toMutableList(), object : FinishListener {
            override fun onFinish() {
                listener.onOk(resp.data.shishas)
            }
        })
    }
    /**
     * The error message is discarded, and the request is answered from the database through
     * NebbenWS.
     */
    override fun onError(msg: String) {
        NebbenWS.getShishasFromDb(context, listener)
    }
}
