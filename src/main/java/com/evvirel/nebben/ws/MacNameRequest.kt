/*
 * Bundles a mac string with a name string, and neither accepts null.
 */
package com.evvirel.nebben.ws

data class MacNameRequest(
    val mac: String,
    val name: String
)
