/*
 * Clears everything through the pod category DAO without switching dispatchers, then notifies the
 * listener on the main thread afterwards.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.clearShopPodCategories(
    context: Context,
    listener: FinishListener,
) {
    NebbenDB.getDB(context).shopPodCategoryDao().clear()

    // Ordering matters: onFinish is only launched after clear() returns, and it belongs to the
    // receiver scope's lifetime.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
