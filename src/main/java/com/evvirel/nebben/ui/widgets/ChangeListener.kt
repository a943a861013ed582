/*
 * Declares one callback that receives a changed integer value.
 */
package com.evvirel.nebben.ui.widgets

interface ChangeListener {
    fun valueChanged(value: Int)
}
