/*
 * Handles the asynchronous reply to a set-quantity request, following the same path as cart
 * removal. The untyped body becomes a CartResponse, NebbenWS.checkStatus judges the HTTP code, and
 * on success the updated list, subtotal string and cookie value reach the listener. Every other
 * route, including a null body or an onFailure call, ends in onError.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetQtyToCartCallback(
    private val context : Context,
    private val listener: CartDataResponseListener
) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        response.body()?.let{
            try{
                // Because the response is declared as Any, this JSON round trip is how it is
                // mapped onto CartResponse.
                var resp = Gson().fromJson(Gson().toJson(response.body()), CartResponse::class.java)
                NebbenWS.checkStatus(context,response.code(),object : BasicListener{
                    override fun onOk() {
                        var cookie = ""
                        response.headers()["Set-Cookie"]?.let {
                            // Takes the first cookie pair's value; for example, 'token=xyz;
                            // HttpOnly' gives 'xyz'. The cookie stays empty when the header is
                            // absent.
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
