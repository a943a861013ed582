/*
 * When a device deletion finishes, sets the unlinking activity's result to OK and closes it.
 */
package com.evvirel.nebben.ui.activities

import android.app.Activity

import com.evvirel.nebben.db.FinishListener

class DeleteFinishListener (private val unlinkListener: UnlinkListener):
    FinishListener {
    override fun onFinish() {
        unlinkListener.activity.setResult(Activity.RESULT_OK); unlinkListener.activity.finish() }
}
