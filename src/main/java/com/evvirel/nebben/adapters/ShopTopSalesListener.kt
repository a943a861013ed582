/*
 * Receives the ShopTopSales item whose top-sale card was tapped.
 */
package com.evvirel.nebben.adapters

import com.evvirel.nebben.db.models.ShopTopSales

interface ShopTopSalesListener {
    fun itemClick(topSale: ShopTopSales)
}
