package com.evvirel.nebben.db.models

/**
 * Image is a list despite its singular name; description alone defaults to null.
 */
data class ShopPodCategory(
    val id: Int,
    val image: List<String>,
    val name: String,
    val description: String? = null,
    val items: List<ShopPod>)
