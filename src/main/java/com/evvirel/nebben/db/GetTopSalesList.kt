/*
 * Reads shopTopSalesDao().getAll() on the calling thread and reports the list to the listener on
 * Main.
 */
package com.evvirel.nebben.db

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.getTopSalesList(context: Context, listener: ShopTopSalesListListener) {
    val topSalesList = NebbenDB.getDB(context).shopTopSalesDao().getAll()
    this.launch(Dispatchers.Main) {
        if (topSalesList.isNotEmpty()) {
            listener.onOk(topSalesList)
        } else {
            // An empty list reaches onError with an empty message.
            listener.onError("")
        }
    }
}
