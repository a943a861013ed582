/*
 * Shows a privacy policy screen built on the short-header base activity. onCreate sets the title
 * before the base setup runs, adjusts margins, padding and background, loads a scrollable layout,
 * and then fills its LinearLayout with policy rows made in code.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.ShortHeaderActivity
import com.evvirel.nebben.ui.widgets.PrivacyPolicyField

class PrivacyPolicyActivity : ShortHeaderActivity() {
    companion object {
        fun newInstance(context : Context) = Intent(context,PrivacyPolicyActivity::class.java)
    }
    private var ctx = this
    private val lorem  = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Vestibulum et libero quis justo malesuada dictum vel vitae mi. Etiam ut dui sed metus vestibulum placerat elementum vel libero. \nNullam libero massa, sagittis ut consequat vel, malesuada sed tortor. Ut dictum, massa at eleifend porttitor, tortor odio tempor neque, eu dapibus felis nibh ac mi. "

    override fun onCreate(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.lng_settings_privacy))
        super.onCreate(savedInstanceState)
        removeSideMargins()
        removeContentPadding()
        setBackgroundColor(R.color.white)
        setScrollableContent(R.layout.view_activity_privacy_policy)

        setPrivacyContent()
    }

    private fun setPrivacyContent() {
        val caps = arrayListOf("A.","B.","C.","D.","E.","F.")
        // Indices 0 to 4 are used, so titles run from "A. Title theme Psoriasis 0" to "E. … 4".
        repeat(5) { index ->
            PrivacyPolicyField(ctx, null).apply {
                setInfo("${caps[index]} Title theme Psoriasis $index", lorem )
                // Inside apply the receiver is the field view, so the activity is named explicitly
                // to look up the container.
                this@PrivacyPolicyActivity.findViewById<LinearLayout>(R.id.llPrivacyContent).addView(this)
            }
        }
    }
}
