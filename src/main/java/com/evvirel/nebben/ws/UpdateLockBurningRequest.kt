package com.evvirel.nebben.ws

/**
 * Targets one device by mac, with the changed flag nested under shisha.
 */
data class UpdateLockBurningRequest(
    val mac: String,
    val shisha: UpdateLockBurning
)
