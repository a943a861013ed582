package com.evvirel.nebben.adapters

/**
 * Callbacks for the delete and config actions of a menu detail.
 */
interface MenuDetailRequest {
    fun requestDelete()
    fun openConfig()
}
