/*
 * Passes categories read from the database straight through to a PodCategoryResponseListener.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.db.ShopPodCategoriesListener
import com.evvirel.nebben.db.models.ShopPodCategory

class PodCategoriesFromDbListener(private val listener: PodCategoryResponseListener, private val context: Context)  : ShopPodCategoriesListener{
    override fun onOk(shoppodcategories: List<ShopPodCategory> ) {
        listener.onOk(shoppodcategories)
    }

    /**
     * The database's own message is dropped, and the caller always gets the generic unknown-error
     * text.
     */
    override fun onError(msg: String) {
        listener.onError(context.getString(R.string.error_unknown))
    }
}
