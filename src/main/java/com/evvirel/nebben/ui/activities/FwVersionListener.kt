/*
 * Applies a firmware check result to the device detail screen. A mandatory update shows a warning
 * dialog whose button leads to the update screen. Otherwise the firmware card is enabled with a
 * white background only when an optional upgrade exists; if not, it is disabled and greyed. An
 * error greys it out in the same way.
 */
package com.evvirel.nebben.ui.activities

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.evvirel.nebben.R
import com.evvirel.nebben.db.CheckShishaFwListener
import com.evvirel.nebben.utilities.customDialog

class FwVersionListener (val activity: DeviceDetailActivity):
    CheckShishaFwListener {
    override fun onOk(mandatory_update: Boolean, optional_upgrade: Boolean) {
        // The mandatory case wins: optional_upgrade is ignored and the card is left unchanged.
        if(mandatory_update) {
            customDialog(
                activity,
                activity.getString(R.string.warning),
                activity.getString(R.string.fw_dialog_text),
                FwUpdateClickListener(this),
                false
            )
        } else { activity.findViewById<CardView>(R.id.cvFirmwareUpdate).isEnabled = optional_upgrade
            activity.findViewById<ConstraintLayout>(R.id.clButtonBackgroundFw)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        activity.ctx,
                        if (optional_upgrade) R.color.white else R.color.darkBlueGrey23
                    )
                )
        }
    }
    override fun onError(msg: String) {
        activity.findViewById<CardView>(R.id.cvFirmwareUpdate).isEnabled = false
        activity.findViewById<ConstraintLayout>(R.id.clButtonBackgroundFw)
            .setBackgroundColor(ContextCompat.getColor(activity.ctx, R.color.darkBlueGrey23)) }
}
