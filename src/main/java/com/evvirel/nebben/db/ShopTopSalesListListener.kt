/*
 * Callback delivering either an error message or a list of ShopTopSales.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopTopSales

interface ShopTopSalesListListener {
    fun onError(msg: String)
    fun onOk(topSalesList: List<ShopTopSales>)
}
