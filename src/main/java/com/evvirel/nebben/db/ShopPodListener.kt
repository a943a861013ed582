/*
 * Callback delivering either an error message or one ShopPod.
 */
package com.evvirel.nebben.db

import com.evvirel.nebben.db.models.ShopPod

interface ShopPodListener {
    fun onError(msg: String)
    fun onOk(shoppod: ShopPod)
}
