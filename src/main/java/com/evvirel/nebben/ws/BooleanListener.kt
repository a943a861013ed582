/*
 * Callback pair that delivers either a boolean result or an error string.
 */
package com.evvirel.nebben.ws

interface BooleanListener{
    fun onOk(value: Boolean)
    fun onError(error: String)
}
