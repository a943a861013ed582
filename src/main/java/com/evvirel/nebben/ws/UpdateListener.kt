package com.evvirel.nebben.ws

/**
 * Reports progress through updatePercent, then ends with onFinish or onError.
 */
interface UpdateListener {
    fun updatePercent(percent: Int)
    fun onFinish()
    fun onError(errorMsg: String)
}
