package com.evvirel.nebben.db.models

/**
 * Every field is nullable with a null default, so a partially filled record can be built and
 * callers must null-check.
 */
data class ShopShisha(
    val id : Int? = null,
    val images : List<String>? = null,
    val title :String? = null,
    val model :String? = null,
    val description :String? = null,
    val volume_pricings : List<VolumePricings>? = null,
    val price : Double? = null
)
