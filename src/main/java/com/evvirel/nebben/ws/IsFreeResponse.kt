/*
 * Pairs a required status string with a non-null IsFree payload.
 */
package com.evvirel.nebben.ws

data class IsFreeResponse(
    val status: String,
    val data: IsFree
)
