/*
 * Callback the shisha adapter calls with the shisha whose card was tapped.
 */
package com.evvirel.nebben.adapters

import com.evvirel.nebben.db.models.ShopShisha

interface ShopShishaListener {
    fun itemClick(shisha: ShopShisha)
}
