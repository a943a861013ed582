/*
 * Callback pair reporting the fetched pod categories or an error message.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopPodCategory

interface PodCategoryResponseListener {
    fun onOk(items: List<ShopPodCategory>)
    fun onError(msg: String)
}
