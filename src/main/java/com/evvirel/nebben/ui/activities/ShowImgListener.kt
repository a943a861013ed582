/*
 * Sets whether the activity shows its image action from the web service answer, treating an error
 * as false, then reconfigures the view.
 */
package com.evvirel.nebben.ui.activities

import com.evvirel.nebben.ws.BooleanListener

class ShowImgListener(val activity: DeviceDetailActivity) : BooleanListener {
    override fun onOk(value: Boolean) {
        activity.showImgAction = value
        activity.configureView()
    }

    override fun onError(error: String) {
        activity.showImgAction = false
        activity.configureView()
    }
}
