/*
 * Cart payload with the item list, a numeric subtotal and a session string that may be null.
 */
package com.evvirel.nebben.ws

data class CartDataResponse(val list: List<CartItemResponse>, val subtotal: Double,
                            val _e_commerce_nebben_session: String?)
