package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopTopSales

/**
 * Callback for a top sales fetch; either onOk or onError is invoked.
 */
interface TopSalesResponseListener {
    fun onOk(items: List<ShopTopSales>)
    fun onError(msg: String)
}
