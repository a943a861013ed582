package com.evvirel.nebben.ws

/**
 * Snake case name kept so the serialized key reads lock_leds.
 */
data class UpdateLockLeds(
    val lock_leds: Boolean
)
