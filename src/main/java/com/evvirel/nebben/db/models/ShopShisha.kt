/*
 * Room row stored in shop_shishas; every field defaults to null, and leaving id null lets Room
 * generate the key on insert.
 */
package com.evvirel.nebben.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shop_shishas")
data class ShopShisha(
    @PrimaryKey(autoGenerate = true)
    val id : Int? = null,
    val images : List<String>? = null,
    val title :String? = null,
    val model :String? = null,
    val description :String? = null,
    val volume_pricings : List<VolumePricings>? = null,
    val price : Double? = null
)
