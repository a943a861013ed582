package com.evvirel.nebben.ws

/**
 * Snake case name kept so the serialized key reads lock_burning.
 */
data class UpdateLockBurning(
    val lock_burning: Boolean
)
