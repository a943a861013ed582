/*
 * Stores a shop pod category as a Room row.
 */
package com.evvirel.nebben.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The category's pods are kept in one list column, not in separate rows.
 */
@Entity(tableName = "shop_pods_categories")
data class ShopPodCategory(
    @PrimaryKey
    val id: Int,
    val image: List<String>,
    val name: String,
    val description: String? = null,
    val items: List<ShopPod>)
