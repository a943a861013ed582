/*
 * Callback delivering either an error message or one ShopTopSales.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopTopSales

interface ShopTopSalesListener {
    fun onError(msg: String)
    fun onOk(shoptopsales: ShopTopSales)
}
