/*
 * Cart callback where, unlike CartDataResponse, the subtotal arrives as a String and the cookie is
 * non-null.
 */
package com.evvirel.nebben.ws

interface CartDataResponseListener{
    fun onError(msg: String)
    fun onOk(items: List<CartItemResponse>, subtotal: String, cookie: String)
}
