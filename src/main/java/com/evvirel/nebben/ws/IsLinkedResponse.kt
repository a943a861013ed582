/*
 * Holds a required status string plus a data string that may be null.
 */
package com.evvirel.nebben.ws

data class IsLinkedResponse(
    val status: String,
    val data: String?
)
