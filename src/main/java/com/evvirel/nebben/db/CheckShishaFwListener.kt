/*
 * Callback that delivers two update flags on success, or an error message.
 */
package com.evvirel.nebben.db

interface CheckShishaFwListener {
    fun onOk(mandatory_update: Boolean,optional_upgrade: Boolean)
    fun onError(msg: String)
}
