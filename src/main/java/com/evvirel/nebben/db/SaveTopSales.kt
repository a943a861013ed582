/*
 * List overload of saveTopSales inserts all records in one DAO call, then signals completion on
 * the main dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.ShopTopSales
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.saveTopSales(context: Context, topSalesList: List<ShopTopSales>, listener: FinishListener) {
    NebbenDB.getDB(context).shopTopSalesDao().insertShopTopSales(topSalesList)
    launch(Dispatchers.Main) {
        // Runs only after the insert has returned without throwing.
        listener.onFinish()
    }
}
