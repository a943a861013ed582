/*
 * Wraps the accessory list that AccessoryResponse carries in its data field.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopAccessory

data class AccessoryItemResponse(val accessories: List<ShopAccessory>)
