/*
 * Handles the unlink answer. True deletes the device through NebbenDB and then closes the screen;
 * false or an error calls notabletodelete.
 */
package com.evvirel.nebben.ui.activities

import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.ws.BooleanListener

class UnlinkListener (val activity: DeviceDetailActivity):
    BooleanListener {
    override fun onOk(value: Boolean) {
        if(value) NebbenDB.deleteDevice(
            activity,
            activity.mDevice.id,
            DeleteFinishListener(this)
        )
        else activity.notabletodelete()
    }
    override fun onError(error: String) { activity.notabletodelete() }
}
