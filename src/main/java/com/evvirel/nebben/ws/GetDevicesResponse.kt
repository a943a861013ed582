/*
 * Response body pairing a status string with optional Devices data.
 */
package com.evvirel.nebben.ws

data class GetDevicesResponse(val status: String, val data: Devices?)
