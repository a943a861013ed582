package com.evvirel.nebben.db.models

/**
 * Price is nullable and volume pricings default to null, so code reading either must handle their
 * absence.
 */
data class ShopAccessory(
    val id: Int,
    val title: String,
    val volume_pricings: List<VolumePricings>? = null,
    val description: String,
    val price: Double?,
    val images: List<String>) {

}
