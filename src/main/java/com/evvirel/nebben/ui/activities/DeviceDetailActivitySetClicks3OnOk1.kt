package com.evvirel.nebben.ui.activities

import android.view.View

class DeviceDetailActivitySetClicks3OnOk1 (private val setClicks3: DeviceDetailActivitySetClicks3):
    View.OnClickListener {
    /**
     * This screen is closed once the update screen is launched, so the user does not come back to
     * it.
     */
    override fun onClick(view: View?) {
        FirmwareUpdateActivity.newInstance(setClicks3.activity, setClicks3.activity.mDevice.id)
        setClicks3.activity.finish()
    }
}
