package com.evvirel.nebben.adapters

/**
 * Callbacks for the delete and config actions of the device detail's drawer menu.
 */
interface DrawerMenuListener {
    /**
     * Asks for removal of the device shown; nothing is returned to the menu.
     */
    fun requestDelete()
    /**
     * Opens the device's settings; it takes no arguments and returns nothing.
     */
    fun openConfig()
}
