/*
 * Inserts one ShopPod, then signals the listener from a main-dispatcher coroutine.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.ShopPod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.saveShopPod(context: Context, shopPod: ShopPod, listener: FinishListener){
    NebbenDB.getDB(context).shopPodDao().insertShopPod(shopPod)
    // Reached only if the insert returns without throwing.
    launch(Dispatchers.Main){
        listener.onFinish()
    }
}
