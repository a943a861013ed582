package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.LedConfig

/**
 * Delivers all the matching configurations together, and has no error path.
 */
interface LedConfigsListener {
    /**
     * method to receive the [LedConfig] list of a given device/scene
     * @param items: list of [LedConfig] objects
     */
    fun onFinish(items: List<LedConfig>)
}
