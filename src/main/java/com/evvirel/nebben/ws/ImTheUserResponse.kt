/*
 * Response body with a status string and a non-null ImTheUser payload.
 */
package com.evvirel.nebben.ws

data class ImTheUserResponse(val status: String, val data: ImTheUser)
