package com.evvirel.nebben.ui.activities

import android.app.Activity

import com.evvirel.nebben.db.FinishListener

class DeviceDetailActivityRequestDelete1OnOk1 (private val requestDelete: DeviceDetailActivityRequestDelete1):
    FinishListener {
    /**
     * Reports success to the caller only after the local delete has finished.
     */
    override fun onFinish() {
        requestDelete.activity.setResult(Activity.RESULT_OK); requestDelete.activity.finish() }
}
