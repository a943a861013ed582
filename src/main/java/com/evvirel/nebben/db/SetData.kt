/*
 * Replaces stored shop data: each of four tables is cleared and then refilled from its list, and
 * the listener is then notified on the main dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.db.models.ShopTopSales
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.setData(context: Context, shishas: List<ShopShisha>,
                           shoppodcategories: List<ShopPodCategory>,
                           topSalesList: List<ShopTopSales>,
                           accessories: List<ShopAccessory>, listener: FinishListener){
    // Clearing before inserting leaves each table holding exactly the new list; an empty list
    // leaves the table empty.
    NebbenDB.getDB(context).shopShishaDao().clear()
    NebbenDB.getDB(context).shopShishaDao().insertShopShishas(shishas)
    NebbenDB.getDB(context).shopPodCategoryDao().clear()
    NebbenDB.getDB(context).shopPodCategoryDao().insertShopPodCategories(shoppodcategories)
    NebbenDB.getDB(context).shopTopSalesDao().clear()
    NebbenDB.getDB(context).shopTopSalesDao().insertShopTopSales(topSalesList)
    NebbenDB.getDB(context).shopAccesoryDao().clear()
    NebbenDB.getDB(context).shopAccesoryDao().insertShopAccesory(accessories)
    // Reached only if all eight DAO calls return; a throw midway leaves earlier tables already
    // replaced.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
