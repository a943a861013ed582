/*
 * Holds a list of shop top-sales entries in the property top_sales.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopTopSales

data class TopSalesItemResponse(val top_sales: List<ShopTopSales>)
