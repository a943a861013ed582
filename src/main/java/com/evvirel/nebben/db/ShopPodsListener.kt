/*
 * Callback delivering either an error message or a list of ShopPod.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopPod

interface ShopPodsListener {
    fun onError(msg: String)
    fun onOk(shoppods: List<ShopPod>)
}
