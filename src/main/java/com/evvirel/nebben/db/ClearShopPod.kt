/*
 * Clears everything through the pod DAO on the caller's dispatcher, then hands completion to the
 * listener on the main thread.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.clearShopPod(
    context: Context,
    listener: FinishListener,
) {
    // Runs in whatever dispatcher the calling coroutine uses, so callers pick the thread for this
    // database call.
    NebbenDB.getDB(context).shopPodDao().clear()

    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
