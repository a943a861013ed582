/*
 * Inserts a list of ShopPods with one DAO call, then notifies the listener on the main dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.ShopPod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.saveShopPods(context: Context, shopPods: List<ShopPod>, listener: FinishListener){
    NebbenDB.getDB(context).shopPodDao().insertShopPods(shopPods)
    // Starts only once the insert has returned.
    launch(Dispatchers.Main){
        listener.onFinish()
    }
}
