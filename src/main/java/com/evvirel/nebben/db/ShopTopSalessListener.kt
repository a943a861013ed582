package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopTopSales

/**
 * Callback for a list of top-sales entries, or an error message.
 */
interface ShopTopSalessListener {
    fun onError(msg: String)
    fun onOk(shoptopsaless: List<ShopTopSales>)
}
