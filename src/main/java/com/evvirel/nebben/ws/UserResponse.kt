/*
 * Holds a flat response where token fields sit beside an optional status and msg.
 */
package com.evvirel.nebben.ws

data class UserResponse(
        val status: String?,
        val msg: Message?,
        val access_token: String,
        val token_type: String,
        val expires_in: Long,
        val refresh_token: String,
        val created_at: Int,
        val affiliation_code: String?)
