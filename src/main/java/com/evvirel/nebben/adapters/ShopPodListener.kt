/*
 * Callback the pod adapter calls with the pod whose card was tapped.
 */
package com.evvirel.nebben.adapters

import com.evvirel.nebben.db.models.ShopPod

interface ShopPodListener {
    fun itemClick(pod: ShopPod)
}
