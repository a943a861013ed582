/*
 * Pairs a line item id with its quantity, both held as strings.
 */
package com.evvirel.nebben.ws

data class SetQtyRequest(val line_item_id: String, val quantity: String)
