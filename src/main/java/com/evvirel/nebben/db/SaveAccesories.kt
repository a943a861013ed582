package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.ShopAccessory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Saves [accesories] to the database, then notifies [listener] on the main thread.
 */
fun CoroutineScope.saveAccesories(
    context: Context,
    accesories: List<ShopAccessory>,
    listener: FinishListener
) = launch(Dispatchers.Default) {
    // Runs on Dispatchers.Default so the database write stays off the main thread.
    com.evvirel.nebben.db.NebbenDB.getDB(context).shopAccesoryDao()
        .insertShopAccesory(accesories)
    // The listener is reached only after the insert returns; if the insert throws or the scope is
    // cancelled first, onFinish is never called.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
