/*
 * Room entity storing one named LED configuration per row of the LED config table, linked to a
 * device through the device_id column.
 */
package com.evvirel.nebben.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evvirel.nebben.db.NebbenDB

@Entity(tableName = NebbenDB.TABLE_LEDCONFIG)
data class LedConfig (
    @ColumnInfo(name = "device_id")
    var deviceID: String,
    var idle: String = "",
    var name: String = "",
    var sceneNumber: Int = -1,
    var posUpIdle: Float = 0f,
    var posDownIdle: Float = 0f
){
    /**
     * A value of 0 marks an unsaved row, and Room generates the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var ledConfigId: Long = 0
}
