/*
 * Single-text payload that BasicResponse carries as its data field.
 */
package com.evvirel.nebben.ws

data class Basic(val  message: String)
