/*
 * Callback contract that receives either a list of shop shishas or an error message.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopShisha

interface ShishasResponseListener {
    fun onOk(items: List<ShopShisha>)
    fun onError(msg: String)
}
