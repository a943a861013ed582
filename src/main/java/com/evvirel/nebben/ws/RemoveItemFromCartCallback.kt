/*
 * Receives the asynchronous result of a remove-from-cart request. A non-null body is converted to
 * CartResponse and its HTTP code is passed through NebbenWS.checkStatus, which drives success or
 * error. On success the listener gets the cart list, the subtotal as text and the session cookie
 * value. A missing body, an exception in the try block or a transport failure ends in
 * listener.onError.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoveItemFromCartCallback(
    private val context : Context,
    private val listener: CartDataResponseListener
) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        response.body()?.let{
            try{
                // The body is typed as Any, so it is serialized back to JSON and parsed again as
                // CartResponse.
                var resp = Gson().fromJson(Gson().toJson(response.body()), CartResponse::class.java)
                NebbenWS.checkStatus(context,response.code(),object : BasicListener{
                    override fun onOk() {
                        var cookie = ""
                        response.headers()["Set-Cookie"]?.let {
                            // Keeps the text after the first '=' in the first ';' segment; for
                            // example, 'sid=abc; Path=/' gives 'abc'.
                            cookie = it.split(";")[0].split("=")[1]
                        }
                        listener.onOk(resp.data.list,"${resp.data.subtotal}",cookie)
                    }

                    override fun onError(msg : String) {
                        listener.onError(context.getString(R.string.error_unknown))
                    }
                })

            } catch (e : Exception){
                listener.onError("")
            }
        } ?: listener.onError("")
    }
    override fun onFailure(call: Call<Any>, t: Throwable) {
        listener.onError("")
    }
}
