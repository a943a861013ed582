/*
 * A callback that receives one integer result through onOk.
 */
package com.evvirel.nebben.ws

interface IntListener {
    fun onOk(num:Int)
}
