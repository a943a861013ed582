/*
 * Wraps one mac string as an immutable request value.
 */
package com.evvirel.nebben.ws

data class SetLastFwShishaRequest (val mac: String)
