/*
 * Shows a static FAQ page as white, full-width scrolling content from a single layout, with the
 * settings FAQ string as its title. Callers open it through the intent from newInstance.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.ShortHeaderActivity

class FAQSActivity : ShortHeaderActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.lng_settings_faqs))
        super.onCreate(savedInstanceState)
        removeSideMargins()
        removeContentPadding()
        setBackgroundColor(R.color.white)
        setScrollableContent(R.layout.view_activity_faqs)
    }

    companion object {
        /**
         * Builds an explicit intent for this screen and adds no extras.
         */
        fun newInstance(context: Context): Intent {
            return Intent(context, FAQSActivity::class.java)
        }
    }
}
