package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.LedConfig

/**
 * Delivers a single scene configuration, and has no error path.
 */
interface LedConfigListener {
    /**
     * method to receive the configuration of leds for a given scene
     * @param item: [LedConfig] object that was requested
     */
    fun onFinish(item: LedConfig)
}
