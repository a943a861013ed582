/*
 * Stores one shop pod as a Room row, keyed by an id that the caller supplies.
 */
package com.evvirel.nebben.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room needs type converters to store the list columns.
 */
@Entity(tableName = "shop_pods")
data class ShopPod(
    @PrimaryKey
    val id: Int,
    val images: List<String>,
    val volume_pricings: List<VolumePricings>? = null,
    val title: String,
    val subtitle: String,
    val description: String,
    val price: Double?
)
