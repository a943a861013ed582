/*
 * Wraps a single non-null mac string, and equality compares only that value.
 */
package com.evvirel.nebben.ws

data class MacRequest(
    val mac: String
)
