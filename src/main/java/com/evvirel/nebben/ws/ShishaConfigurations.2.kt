package com.evvirel.nebben.ws

/**
 * Every field has a default, so a payload missing a key still builds; both lock flags default to
 * true.
 */
data class ShishaConfigurations(
    val name: String = "",
    val type: String = "",
    val serial_number: String = "",
    val lock_leds: Boolean = true,
    val lock_burning: Boolean = true
)
