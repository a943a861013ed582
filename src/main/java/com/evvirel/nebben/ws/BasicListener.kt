/*
 * Callback pair for outcomes with no result value: plain success or an error message.
 */
package com.evvirel.nebben.ws

interface BasicListener{
    abstract fun onOk()
    abstract fun onError(msg: String)
}
