/*
 * Wraps the list of shop shishas that a shisha response carries.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopShisha

data class ShishaItemResponse(val shishas: List<ShopShisha>)
