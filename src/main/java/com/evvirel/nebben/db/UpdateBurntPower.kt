package com.evvirel.nebben.db

import android.content.Context

/** Updates {@link Device#deviceId} burnt power reference  */
internal suspend fun updateBurntPower(
    context: Context,
    deviceId: String,
    burntPower: Int
) {
    // Stores the value as given for this deviceId.
    NebbenDB.getDB(context).deviceDao().updateBurntPower(deviceId, burntPower)
}
