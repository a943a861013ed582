package com.evvirel.nebben.db

/**
 * [BasicListener] to use when just need to listen an OK or an ERROR
 */
interface BasicListener {
    /**
     * Called with no payload when the work succeeded.
     */
    fun onOk()
    fun onError(msg: String)
}
