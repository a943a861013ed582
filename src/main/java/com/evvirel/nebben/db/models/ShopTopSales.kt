package com.evvirel.nebben.db.models

/**
 * Only idCatObject is nullable; every other field is required when constructing a top-sale entry.
 */
data class ShopTopSales(
    val id : Int,
    val images : List<String>,
    val type : Int,
    val typeName : String,
    val idObject : Int,
    val idCatObject : Int?,
    val title : String,
    val description : String,
)
