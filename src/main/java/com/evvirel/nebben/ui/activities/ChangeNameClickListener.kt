/*
 * Opens a one-line dialog, prefilled with the current name, for renaming the device on the detail
 * screen. The new name goes to the web service first, keyed by device address. Only if that
 * succeeds is it saved in the local database, keyed by devId. On either outcome the loading
 * indicator is hidden and the activity reloads the device, so a rejected rename shows the stored
 * name again.
 */
package com.evvirel.nebben.ui.activities

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.evvirel.nebben.R
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS

class ChangeNameClickListener(private val activity: DeviceDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val alert = AlertDialog.Builder(activity)
        val edittext = EditText(activity)
        edittext.inputType = InputType.TYPE_CLASS_TEXT
        edittext.setLines(1)
        edittext.setText(activity.mDevice.deviceName)
        alert.setTitle(R.string.changename)
        alert.setView(edittext)

        alert.setPositiveButton(R.string.changename_dialog_ok, null)
        alert.setNegativeButton(R.string.cancelar, null)
        alert.setCancelable(true)
        val alertDialog = alert.show()
        // Read after show(), once the dialog has placed the EditText in its layout; the 50 margins
        // are in pixels.
        val lp = edittext.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = 50
        lp.rightMargin = 50

        // Set after show() so the dialog stays open until the click is handled here
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            alertDialog.dismiss()
            activity.showLoading(true)
            NebbenWS.updateName(activity, activity.mDevice.deviceAddress, edittext.text.toString(), object: BasicListener {
                override fun onError(msg: String) {
                    activity.showLoading(false)
                    activity.getDevice()
                }

                override fun onOk() {
                    // The field is read again here, after the web call returns, so both stores get
                    // the same text only because the dialog is already dismissed.
                    NebbenDB.updateName(activity, activity.devId, edittext.text.toString(), object: FinishListener {
                        override fun onFinish() {
                            activity.showLoading(false)
                            activity.getDevice()
                        }
                    })
                }
            })
        }
    }
}
