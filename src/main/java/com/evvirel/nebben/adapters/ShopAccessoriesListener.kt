/*
 * Callback through which the accessory adapter reports a tapped accessory.
 */
package com.evvirel.nebben.adapters

import com.evvirel.nebben.db.models.ShopAccessory

interface ShopAccessoriesListener {
    fun itemClick(accesory: ShopAccessory)
}
