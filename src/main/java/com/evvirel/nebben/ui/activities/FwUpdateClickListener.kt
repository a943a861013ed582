/*
 * Tapping opens the firmware update screen for the current device and finishes the detail activity
 * behind it.
 */
package com.evvirel.nebben.ui.activities

import android.view.View

class FwUpdateClickListener (private val fwVersionListener: FwVersionListener):
    View.OnClickListener {
    override fun onClick(view: View?) {
        FirmwareUpdateActivity.newInstance(fwVersionListener.activity, fwVersionListener.activity.mDevice.id)
        fwVersionListener.activity.finish()
    }
}
