/*
 * Callback delivering either an error message or one ShopAccessory.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopAccessory

interface ShopAccesoryListener {
    fun onError(msg: String)
    fun onOk(shopaccesory: ShopAccessory)
}
