package com.evvirel.nebben.db

import android.content.Context

/** Updates {@link Device#deviceId} leds lock value  */
internal suspend fun updateLedsLock(context: Context, deviceId: String, locked: Boolean) {
    // Stores the lock flag for this deviceId.
    NebbenDB.getDB(context).deviceDao().updateLedsLock(deviceId, locked)
}
