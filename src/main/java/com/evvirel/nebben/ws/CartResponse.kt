/*
 * Pairs a status string with the cart contents held in a CartDataResponse.
 */
package com.evvirel.nebben.ws

data class CartResponse(val status: String,
                        val data: CartDataResponse)
