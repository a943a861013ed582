/*
 * Wraps a UserSocial under data, with status required and msg optional.
 */
package com.evvirel.nebben.ws

data class UserSocialResponse(
        val status: String,
        val msg: Message?,
        val data: UserSocial
)
