/*
 * Top-level accessory reply made of a status string and the nested accessory list wrapper.
 */
package com.evvirel.nebben.ws

data class AccessoryResponse(val status:String, val data: AccessoryItemResponse)
