/*
 * Models a shop accessory that Room stores in its own table, keyed by id.
 */
package com.evvirel.nebben.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Price may be null, and volume_pricings is null when it is not supplied.
 */
@Entity(tableName = "shop_accessories_sales")
data class ShopAccessory(
    @PrimaryKey
    val id: Int,
    val title: String,
    val volume_pricings: List<VolumePricings>? = null,
    val description: String,
    val price: Double?,
    val images: List<String>) {

}
