/*
 * Turns a raw cart web-service reply into a CartResponse and passes it with the HTTP code to
 * NebbenWS.checkStatus, whose ok path goes through CartResponseOkListener. A missing body, an
 * exception or a network failure goes straight to listener.onError.
 */
package com.evvirel.nebben.ws

import android.content.Context

import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartCallback(val context: Context, val listener: CartDataResponseListener): Callback<Any>{
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if(response.body() != null) {
            try {
                // Round-trips the untyped body through Gson JSON to map it onto CartResponse; any
                // exception here or in checkStatus lands in the catch below.
                val resp = Gson().fromJson(Gson().toJson(response.body()), CartResponse::class.java)

                NebbenWS.checkStatus(
                    context,
                    response.code(),
                    CartResponseOkListener(resp, this, response)
                )
            }catch (e: Exception){
                listener.onError("")
            }
        }else{
            listener.onError("")
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        listener.onError("")
    }
}
