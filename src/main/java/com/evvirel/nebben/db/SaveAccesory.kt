package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.ShopAccessory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Saves [accessory] to the database, then notifies [listener] on the main thread.
 */
fun CoroutineScope.saveAccesory(
    context: Context,
    accessory: ShopAccessory,
    listener: FinishListener
) = launch(Dispatchers.Default) {
    com.evvirel.nebben.db.NebbenDB.getDB(context).shopAccesoryDao()
        .insertShopAccesory(accessory)
    // This child launch keeps the returned Job active until onFinish has run on the main thread,
    // not just until the insert ends.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
