/*
 * Holds a status string plus data, which callers may omit to pass status alone.
 */
package com.evvirel.nebben.ws

data class SetLatestFwShishaResponse(val status: String, val data: String = "")
