/*
 * Shows a BLE time reading, given in minutes, as formatted text; a failed read leaves the label
 * unchanged.
 */
package com.evvirel.nebben.ui.activities

import com.evvirel.nebben.R
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.getParsedTimeFromMinutes

class TimeListener(val activity: DeviceDetailActivity) : NordicBleManager.ReadCharacteristicListener {
    override fun onFailed() {

    }

    override fun onReaded(data: String) {
        // The reading must be a whole number; toLong throws NumberFormatException otherwise.
        activity.findViewById<CustomTextView>(R.id.tvTime).text = getParsedTimeFromMinutes(data.toLong())
    }
}
