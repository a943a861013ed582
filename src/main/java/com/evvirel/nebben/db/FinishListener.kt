package com.evvirel.nebben.db

/**
 * [FinishListener] to use when a command finishes
 */
interface FinishListener {
    /**
     * Signals completion only, whatever the result.
     */
    fun onFinish()
}
