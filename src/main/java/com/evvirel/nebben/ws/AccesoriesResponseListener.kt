/*
 * Callback pair that reports either a list of shop accessories or an error message.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopAccessory

interface AccesoriesResponseListener{
    abstract fun onOk(items: List<ShopAccessory>)
    abstract fun onError(msg: String)
}
