/*
 * Shows a confirmation screen with the back arrow hidden, the title set to a confirmation string,
 * and one card that closes the screen.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.TransparentBarActivity
import kotlinx.android.synthetic.main.activity_thank_you.*

class ThankYouActivity : TransparentBarActivity() {

    private var ctx: ThankYouActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thank_you)
        // Must run after setContentView, because setControls looks up its views in that layout and
        // would fail on missing views otherwise.
        setControls()
    }

    private fun setControls() {
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.visibility = View.GONE

        centerTitle()
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_confirmation)

        // Finishing only closes this screen, so the user returns to the activity beneath it.
        cvBackToDash.setOnClickListener { finish() }
    }

    companion object {
        /**
         * Callers build the launch Intent here and start it themselves.
         */
        fun newInstance(context: Context): Intent = Intent(context, ThankYouActivity::class.java)
    }
}
