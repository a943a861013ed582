package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NebbenDB {
    companion object {

        /**
         * Result is passed through as returned by the DAO, with no empty check.
         */
        fun CoroutineScope.getShopPod(context: Context, id: Int, listener: ShopPodListener) {
            launch {
                val shopPod = getDB(context).shopPodDao().get(id)

                // The DAO call runs on the caller's scope dispatcher; the listener is always
                // invoked on the main thread, so UI code may touch views there.
                launch(Dispatchers.Main) {
                    listener.onOk(shopPod)
                }
            }
        }

        fun CoroutineScope.getShopPodCategories(context: Context, listener: ShopPodCategoriesListener) {
            launch {
                val shopPodCategories = getDB(context).shopPodCategoryDao().getAll()

                launch(Dispatchers.Main) {
                    // An empty category list is reported as an error with an empty message, never
                    // as onOk with an empty list.
                    if (shopPodCategories.isNotEmpty()) listener.onOk(shopPodCategories)
                    else listener.onError("")
                }
            }
        }

        fun CoroutineScope.getShopPodCategory(context: Context, id: Int, listener: ShopPodCategoryListener ) {
            launch {
                val shopPodCategory = getDB(context).shopPodCategoryDao().get(id)

                launch(Dispatchers.Main) {
                    listener.onOk(shopPodCategory)
                }
            }
        }
    }
}
