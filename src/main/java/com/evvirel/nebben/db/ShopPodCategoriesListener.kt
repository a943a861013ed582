/*
 * Callback delivering either an error message or a list of ShopPodCategory.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopPodCategory

interface ShopPodCategoriesListener {
    fun onError(msg: String)
    fun onOk(shoppodcategories: List<ShopPodCategory>)
}
