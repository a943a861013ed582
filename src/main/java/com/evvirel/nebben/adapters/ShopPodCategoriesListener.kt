/*
 * Callback the category adapter calls with the category whose card was tapped.
 */
package com.evvirel.nebben.adapters

import com.evvirel.nebben.db.models.ShopPodCategory

interface ShopPodCategoriesListener {
    fun itemClick(podCategory: ShopPodCategory)
}
