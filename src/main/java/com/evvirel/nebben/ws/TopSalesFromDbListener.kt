/*
 * Passes top sales read from the database on to a TopSalesResponseListener: the list goes through
 * unchanged, and any database error is replaced by the generic unknown-error string.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.db.ShopTopSalesListListener
import com.evvirel.nebben.db.models.ShopTopSales

class TopSalesFromDbListener(private val listener: TopSalesResponseListener, private val context: Context) : ShopTopSalesListListener{
    override fun onOk(topSalesList: List<ShopTopSales>) {
        listener.onOk(topSalesList)
    }

    override fun onError(msg: String) {
        listener.onError(context.getString(R.string.error_unknown))
    }

}
