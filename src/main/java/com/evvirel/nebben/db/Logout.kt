/*
 * Empties every table of the database from NebbenDB.getDB.
 */
package com.evvirel.nebben.db

import android.content.Context

fun logout(context: Context) {
    NebbenDB.getDB(context).clearAllTables()
}
