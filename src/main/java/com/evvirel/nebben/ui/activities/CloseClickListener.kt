/*
 * Closes the device detail screen, reporting RESULT_OK to the activity that launched it.
 */
package com.evvirel.nebben.ui.activities

import android.app.Activity
import android.view.View

class CloseClickListener(private val activity: DeviceDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
