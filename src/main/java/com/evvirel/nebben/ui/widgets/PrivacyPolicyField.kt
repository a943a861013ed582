/*
 * A compound view that inflates its layout into itself when constructed, then fills in a title and
 * detail text on request.
 */
package com.evvirel.nebben.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.evvirel.nebben.R

/**
 * Widget for show the privacy policy details
 */
class PrivacyPolicyField(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    init {
        inflate(context, R.layout.widget_privacy_policy_field, this)
    }

    fun setInfo(title: String, detail: String) {
        // Looks up both views on every call, so the inflated layout must contain both as
        // CustomTextView.
        findViewById<CustomTextView>(R.id.tvPrivacyTitle).text = title
        findViewById<CustomTextView>(R.id.tvPrivacyDetail).text = detail
    }

}
