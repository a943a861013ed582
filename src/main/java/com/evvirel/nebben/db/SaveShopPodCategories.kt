/*
 * Inserts a list of ShopPodCategory rows with one DAO call, then notifies the listener on the main
 * dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.ShopPodCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.saveShopPodCategories(context: Context, shopPodCategories: List<ShopPodCategory>, listener: FinishListener) {
    // Executes on the caller's thread, before the launch.
    NebbenDB.getDB(context).shopPodCategoryDao().insertShopPodCategories(shopPodCategories)
    launch(Dispatchers.Main) { listener.onFinish() }
}
