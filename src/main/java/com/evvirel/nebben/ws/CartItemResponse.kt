/*
 * Immutable record of one cart entry holding its id, image, quantity, price and name.
 */
package com.evvirel.nebben.ws

data class CartItemResponse(val id: Int,
                            val image: String,
                            val qty: Int,
                            val price: Double,
                            val name: String)
