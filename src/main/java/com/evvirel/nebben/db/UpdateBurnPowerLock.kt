/*
 * Suspends while the device DAO stores the lock flag for one device id.
 */
package com.evvirel.nebben.db

import android.content.Context

suspend fun updateBurnPowerLock(context: Context, deviceId: String, isLocked: Boolean) {
    NebbenDB.getDB(context).deviceDao().updateBurntPowerLock(deviceId, isLocked)
}
