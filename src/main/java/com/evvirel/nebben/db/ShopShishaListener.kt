/*
 * Callback delivering either an error message or one ShopShisha.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopShisha

interface ShopShishaListener {
    fun onError(msg: String)
    fun onOk(shopshisha: ShopShisha)
}
