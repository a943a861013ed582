/*
 * Callback delivering either an error message or a list of ShopAccessory.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopAccessory

interface ShopAccesoriesListener {
    fun onError(msg: String)
    fun onOk(accessories: List<ShopAccessory>)
}
