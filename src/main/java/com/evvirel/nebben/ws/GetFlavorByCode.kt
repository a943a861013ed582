/*
 * Response body pairing a status string with an optional Flavor payload.
 */
package com.evvirel.nebben.ws

data class GetFlavorByCode(val status: String, val data: Flavor?)
