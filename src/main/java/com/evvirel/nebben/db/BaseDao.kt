package com.evvirel.nebben.db

import androidx.room.Insert
import androidx.room.OnConflictStrategy

/**
 * Base interface for DAO classes
 * @param T: the class of the model to insert
 */
interface BaseDao<T> {
    /**
     * method for the insertion of objects in the Room DB
     * @param obj: list of objects to insert
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: List<T>)
}
