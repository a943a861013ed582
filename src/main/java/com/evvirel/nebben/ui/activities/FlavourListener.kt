/*
 * Shows the flavour name returned by the database lookup on the detail screen; when the lookup
 * fails, the flavour icon and its label are both hidden instead.
 */
package com.evvirel.nebben.ui.activities

import android.view.View
import android.widget.ImageView
import com.evvirel.nebben.R
import com.evvirel.nebben.db.FlavorListener
import com.evvirel.nebben.ui.widgets.CustomTextView

class FlavourListener(private val activity: DeviceDetailActivity) : FlavorListener {
    override fun onOk(name: String) {
        activity.findViewById<CustomTextView>(R.id.tvFlavour).text = name
    }

    override fun onError(msg: String) {
        activity.findViewById<ImageView>(R.id.imgFlavour).visibility = View.GONE
        activity.findViewById<CustomTextView>(R.id.tvFlavour).visibility = View.GONE
    }
}
