/*
 * Holds one cart line's Id, image, quantity and price; it is not a Room entity.
 */
package com.evvirel.nebben.db.models

data class ShopCartItem(
    val Id: Int,
    val image: String,
    val qty: Int,
    val price: Double
) {
}
