/*
 * Clears the shop shisha... no — Clears everything through the accessory DAO in the caller's
 * coroutine context, then reports completion to the listener on the main thread.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.clearAccessories(
    context: Context,
    listener: FinishListener,
) {
    NebbenDB.getDB(context).shopAccesoryDao().clear()

    // onFinish runs as a child of the receiver scope, after clear() returns; cancelling that scope
    // first can skip it.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
