/*
 * Wraps one message string that may be null, and equality follows that value.
 */
package com.evvirel.nebben.ws

data class Message(
    val message: String?
)
