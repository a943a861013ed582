/*
 * Room DAO that stores Device rows in the device table and changes single columns by id. Bulk and
 * single inserts both go through the inherited insert, which replaces any row with a clashing key.
 * Each UPDATE query writes only its named column in the row whose id matches, and does nothing
 * when no row matches.
 */
package com.evvirel.nebben.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.DeviceStatus

/**
 * DAO for [Device] table on the Room DB
 */
@Dao
abstract class DeviceDao : BaseDao<Device> {

    @Transaction
    open fun insertDevices(devices: List<Device>) = insert(devices)

    /**
     * Wraps the single device in a list so it uses the same inherited insert and its REPLACE
     * conflict rule as the bulk insert.
     */
    @Transaction
    open fun insertDevice(device: Device) {
        insert(listOf(device))
    }

    @Query("SELECT * FROM device")
    abstract fun getAll(): List<Device>

    /**
     * Asking for an id with no row yields null.
     */
    @Query("SELECT * FROM device WHERE id = :id")
    abstract fun get(id: String): Device?

    @Query("UPDATE device SET burntPower = :burntPower WHERE id = :id")
    abstract fun updateBurntPower(id: String, burntPower: Int)

    @Query("UPDATE device SET burntPowerLocked = :isLocked WHERE id = :id")
    abstract fun updateBurntPowerLock(id: String, isLocked:Boolean)

    @Query("UPDATE device SET selectedScene = :selectedScene WHERE id = :id")
    abstract fun updateScene(id: String, selectedScene: Int)

    @Query("UPDATE device SET lastTurnOffTime = :time WHERE id = :id")
    abstract fun updateTime(id: String, time: Long)

    @Query("UPDATE device SET status = :status WHERE id = :id")
    abstract fun updateStatus(id: String, status: DeviceStatus)

    @Query("UPDATE device SET name = :name WHERE id = :id")
    abstract fun updateName(id: String, name:String)

    @Query("UPDATE device SET ledsLocked = :ledslock WHERE id = :id")
    abstract fun updateLedsLock(id: String, ledslock: Boolean)

    /**
     * Matches the row by primary key and overwrites all its columns; no row is added when none
     * matches.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateDevice(device: Device)

    @Delete
    abstract fun deleteDevice(device: Device)

    @Query("DELETE FROM device")
    abstract fun clear()
}
