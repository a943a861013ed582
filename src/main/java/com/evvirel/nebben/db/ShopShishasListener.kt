/*
 * Callback delivering either an error message or a list of ShopShisha.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopShisha

interface ShopShishasListener {
    fun onError(msg: String)
    fun onOk(shopshishas: List<ShopShisha>)
}
