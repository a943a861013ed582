/*
 * Queries shopPodDao().getAll() on the calling thread, then delivers the result to the listener on
 * Main.
 */
package com.evvirel.nebben.db

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.getShopPods(context: Context, listener: ShopPodsListener) {
    val shoppods = NebbenDB.getDB(context).shopPodDao().getAll()
    this.launch(Dispatchers.Main) {
        if (shoppods.isNotEmpty()) {
            listener.onOk(shoppods)
        } else {
            // An empty table reaches onError with an empty message.
            listener.onError("")
        }
    }
}
