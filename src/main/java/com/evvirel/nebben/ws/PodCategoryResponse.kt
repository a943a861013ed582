/*
 * Top-level pod category response: a status string plus the category list.
 */
package com.evvirel.nebben.ws

data class PodCategoryResponse(val status: String, val data: PodCategoryItemResponse)
