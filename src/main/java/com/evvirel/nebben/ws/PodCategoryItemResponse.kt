/*
 * Wraps the list of shop pod categories carried in a response.
 */
package com.evvirel.nebben.ws

import com.evvirel.nebben.db.models.ShopPodCategory

data class PodCategoryItemResponse(val pod_categories: List<ShopPodCategory>)
