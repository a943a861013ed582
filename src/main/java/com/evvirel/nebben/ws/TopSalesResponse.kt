/*
 * Bundles a status string with its TopSalesItemResponse payload in one data object.
 */
package com.evvirel.nebben.ws

data class TopSalesResponse(
    val status: String,
    val data: TopSalesItemResponse
)
