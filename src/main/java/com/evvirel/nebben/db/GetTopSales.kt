/*
 * Fetches top sales for id on the calling thread and hands them to the listener on Main.
 */
package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.ShopTopSales

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.getTopSales(context: Context, id: Int, listener: ShopTopSalesListener) {
    val topsales = NebbenDB.getDB(context).shopTopSalesDao().get(id)
    this.launch(Dispatchers.Main) {
        // No error branch: get(id)'s result always goes to onOk.
        listener.onOk(topsales)
    }
}
