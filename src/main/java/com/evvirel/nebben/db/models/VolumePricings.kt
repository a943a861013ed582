/*
 * Immutable value record pairing an id and name with a range kept as text and a numeric amount.
 */
package com.evvirel.nebben.db.models

data class VolumePricings(
    val id: Int,
    val range: String,
    val amount: Double,
    val name: String
)
