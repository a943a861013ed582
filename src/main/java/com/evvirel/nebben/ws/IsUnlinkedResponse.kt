/*
 * Carries a non-null status and an optional data string that may be null.
 */
package com.evvirel.nebben.ws

data class IsUnlinkedResponse(
    val status: String,
    val data: String?
)
