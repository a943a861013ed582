/*
 * Runs once the status check passes, forwarding the parsed cart list, the subtotal as text and a
 * cookie value to the cart callback's listener.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.R

import retrofit2.Response

class CartResponseOkListener(private val resp: CartResponse, private val callback: CartCallback, private val response: Response<Any>): BasicListener{
    override fun onOk() {
        var cookies = ""

        val setCookie = response.headers().get("Set-Cookie")
        if(setCookie != null) {
            // Keeps the value of the first name=value pair, so "sid=abc; Path=/" gives "abc".
            cookies = setCookie.split(";")[0].split("=")[1]
        }

        callback.listener.onOk(resp.data.list, resp.data.subtotal.toString(), cookies)
    }

    override fun onError(msg: String) {
        callback.listener.onError(callback.context.getString(R.string.error_unknown))
    }
}
