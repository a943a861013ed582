/*
 * Writes the given LED configuration through the LED config DAO rather than the device DAO.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.LedConfig

/** Updates {@link LedConfig} configuration  */
internal suspend fun updateLedConfig(context: Context, ledConfig: LedConfig) {
    NebbenDB.getDB(context).ledConfigDao().updateLedConfig(ledConfig)
}
