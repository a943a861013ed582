package com.evvirel.nebben.db

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.getTopSaless(context: Context, listener: ShopTopSalessListener) {
    val topsaless = NebbenDB.getDB(context).shopTopSalesDao().getAll()
    this.launch(Dispatchers.Main) {
        // An empty table reports onError with an empty message, not an empty list.
        if (topsaless.isNotEmpty()) {
            listener.onOk(topsaless)
        } else {
            listener.onError("")
        }
    }
}
