package com.evvirel.nebben.ui.widgets

/**
 * Navigation drawer item representative
 */
class NavDrawerItem(var icon: Int, var name: Int)
