/*
 * Inserts a single ShopPodCategory through its DAO, then signals completion on the main
 * dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.ShopPodCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.saveShopPodCategory(context: Context, shopPodCategory: ShopPodCategory, listener: FinishListener) {
    NebbenDB.getDB(context).shopPodCategoryDao().insertShopPodCategory(shopPodCategory)
    // Skipped if the insert throws, since it follows that call.
    launch(Dispatchers.Main) { listener.onFinish() }
}
