/*
 * Stores a device's selected scene value through the device DAO.
 */
package com.evvirel.nebben.db

import android.content.Context

/** Updates {@link Device#deviceId} selected scene  */
internal suspend fun updateScene(context: Context, deviceId: String, selectedScene: Int) {
    NebbenDB.getDB(context).deviceDao().updateScene(deviceId, selectedScene)
}
