package com.evvirel.nebben.ws

/**
 * Carries only the new name as a single serialized field.
 */
data class UpdateName(
    val name: String
)
