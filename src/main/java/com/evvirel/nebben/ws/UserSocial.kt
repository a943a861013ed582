/*
 * Holds token fields without status or msg; UserSocialResponse nests it under data.
 */
package com.evvirel.nebben.ws

data class UserSocial(
        val access_token: String,
        val token_type: String,
        val expires_in: Long,
        val refresh_token: String,
        val created_at: Int,
        val affiliation_code: String?)
