/*
 * Callback that delivers a name string on success, or an error message.
 */
package com.evvirel.nebben.db

interface FlavorListener {
    fun onOk(name: String)
    fun onError(msg: String)
}
