/*
 * Callback delivering either an error message or one ShopPodCategory.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopPodCategory

interface ShopPodCategoryListener {
    fun onError(msg: String)
    fun onOk(shoppodcategory: ShopPodCategory)
}
