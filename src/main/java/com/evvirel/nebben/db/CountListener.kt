package com.evvirel.nebben.db

/**
 * [CountListener] to use when need to get an Int
 */
interface CountListener {
    /**
     * Has no error callback, so failures must be shown through the count.
     */
    fun onCounted(count: Int)
}
