/*
 * Pairs a status string with a payload of shop shishas that cannot be null.
 */
package com.evvirel.nebben.ws

data class ShishaResponse(
    val status: String,
    val data: ShishaItemResponse
)
