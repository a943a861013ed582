/*
 * Passes database shisha results on to a ShishasResponseListener: the rows found go through
 * unchanged, while any database error reaches the listener only as the generic unknown-error
 * string.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.db.ShopShishasListener
import com.evvirel.nebben.db.models.ShopShisha

class ShishasFromDbListener(private val listener: ShishasResponseListener, private val context: Context) : ShopShishasListener{
    override fun onOk(shopshishas: List<ShopShisha>) {
        listener.onOk(shopshishas)
    }

    override fun onError(msg: String) {
        listener.onError(context.getString(R.string.error_unknown))
    }

}
