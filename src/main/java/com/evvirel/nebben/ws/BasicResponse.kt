/*
 * Generic reply made of a status string, an optional Message and a Basic text payload.
 */
package com.evvirel.nebben.ws

data class BasicResponse(val status:String, val msg: Message?, val data: Basic)
