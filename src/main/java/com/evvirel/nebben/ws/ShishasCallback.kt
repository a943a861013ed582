/*
 * Turns the Retrofit reply for shishas into a ShishaResponse and passes it, with the HTTP code, to
 * NebbenWS.checkStatus. A missing body, any exception or a network failure instead loads the
 * shishas from the database through NebbenWS.getShishasFromDb.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShishasCallback(
    val context: Context,
    val listener: ShishasResponseListener
) : Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.body() != null) {
            try {
                // The body arrives typed as Any, so it is written back to JSON and parsed again to
                // get a typed ShishaResponse.
                val resp = Gson().fromJson(Gson().toJson(response.body()), ShishaResponse::class.java)
                NebbenWS.checkStatus(context, response.code(), ShishasBasicListener(resp, context, listener))
            } catch (e: Exception) {
                NebbenWS.getShishasFromDb(context, listener)
            }
        } else
            NebbenWS.getShishasFromDb(context, listener)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        NebbenWS.getShishasFromDb(context, listener)
    }
}
