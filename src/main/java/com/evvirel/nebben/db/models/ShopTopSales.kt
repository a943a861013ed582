package com.evvirel.nebben.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only idCatObject is nullable; every other field is required when constructing a top-sale entry.
 */
@Entity(tableName = "shop_top_sales")
data class ShopTopSales(
    @PrimaryKey
    val id : Int,
    val images : List<String>,
    val type : Int,
    val typeName : String,
    val idObject : Int,
    val idCatObject : Int?,
    val title : String,
    val description : String,
)
