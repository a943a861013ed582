package com.evvirel.nebben.ws

/**
 * Same shape as the burning lock request: the mac plus a nested shisha object.
 */
data class UpdateLockLedsRequest(
    val mac: String,
    val shisha: UpdateLockLeds
)
