/*
 * Each tap writes the idle LED setting of the given configuration to the connected device over
 * BLE.
 */
package com.evvirel.nebben.ui.activities

import android.view.View

import com.evvirel.nebben.db.models.LedConfig
import com.evvirel.nebben.nordic.NordicBleManager

class SceneClickListener (val ledConfig: LedConfig):
    View.OnClickListener {
    override fun onClick(view: View?) {
        NordicBleManager.manager.writeIdleLed(ledConfig.idle) }
}
