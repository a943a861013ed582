/*
 * Room DAO for LED configuration rows in the ledconfig table, which its queries select by
 * device_id and scene number. Inserts go through the inherited insert, which replaces any row with
 * a clashing key.
 */
package com.evvirel.nebben.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Transaction
import androidx.room.Update
import com.evvirel.nebben.db.models.LedConfig

/**
 * DAO for [LedConfig] table on the Room DB
 */
@Dao
abstract class LedConfigDao : BaseDao<LedConfig> {

    @Transaction
    open fun insertLedConfigs(ledConfigs: List<LedConfig>) = insert(ledConfigs)

    /**
     * Wraps the single config in a one-item list for the inherited insert.
     */
    @Transaction
    open fun insertLedConfig(ledConfig: LedConfig) {
        insert(listOf(ledConfig))
    }

    @Query("SELECT * FROM ledconfig")
    abstract fun getAll(): List<LedConfig>

    /**
     * The device_id column holds the device id, so each device has one row per scene number.
     */
    @SkipQueryVerification
    @Query("SELECT * FROM ledconfig WHERE device_id = :deviceId AND sceneNumber = :sceneNumber")
    abstract fun get(deviceId: String, sceneNumber: Int): LedConfig

    /**
     * Room does not check this SQL at compile time, so a wrong column name fails only at runtime.
     */
    @SkipQueryVerification
    @Query("SELECT count(*) FROM ledconfig WHERE device_id = :id")
    abstract fun count(id: String): Int

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateLedConfig(ledConfig: LedConfig)

    @Delete
    abstract fun deleteLedConfig(ledConfig: LedConfig)

    @Query("DELETE FROM ledconfig")
    abstract fun clear()
}
