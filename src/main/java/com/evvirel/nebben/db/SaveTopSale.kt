/*
 * Inserts one top-sales record, then signals completion on the main dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.ShopTopSales
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.saveTopSales(context: Context, topsales: ShopTopSales, listener: FinishListener) {
    // Runs on the calling thread before any coroutine starts; if it throws, onFinish is never
    // called.
    NebbenDB.getDB(context).shopTopSalesDao().insertShopTopSales(topsales)
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
