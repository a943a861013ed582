/*
 * A single no-argument callback; implementers react through onFinish.
 */
package com.evvirel.nebben.ws

interface FinishListener {
    fun onFinish()
}
