/*
 * Pairs a price with minqty and maxqty bounds under an id; it is plain data.
 */
package com.evvirel.nebben.db.models

data class ShopInterval(val id: Int,
                         val minqty: Int,
                         val maxqty: Int,
                         val price: Double) {
}
