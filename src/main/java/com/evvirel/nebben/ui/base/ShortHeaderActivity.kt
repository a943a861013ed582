/*
 * Base screen with a compact header that can show a title plus an icon action, a text action, both
 * or neither. Unlike the long variant, the header is configured only once, at the end of onCreate,
 * from the protected fields. Subclasses must therefore set those fields in their initializers or
 * before calling super.onCreate, because later changes never reach the views.
 */
package com.evvirel.nebben.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.widgets.CustomTextView

/**
 * Suppresses the lint warning about an activity class that is not declared in the manifest.
 */
@SuppressLint("Registered")
open class ShortHeaderActivity : BaseHeaderActivity() {

    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, ShortHeaderActivity::class.java)
        }
    }

    protected var showImgAction = false
    protected var showTvAction = false

    @DrawableRes
    protected var imgActionDrawableId: Int = R.drawable.shopping_cart

    /**
     * String resource for the tvDone text, read only when showTvAction is true.
     */
    @StringRes
    protected var tvActionStringId: Int = R.string.lng_alerts_accept_button

    protected var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_header)
        configureView()
    }

    private fun configureView() {
        if(showImgAction) {
            findViewById<ImageView>(R.id.imgAction).setImageDrawable(ContextCompat.getDrawable(this, imgActionDrawableId))
            findViewById<ImageView>(R.id.imgAction).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.imgAction).visibility = View.GONE
        }

        if(showTvAction) {
            findViewById<CustomTextView>(R.id.tvDone).text = getString(tvActionStringId)
            findViewById<CustomTextView>(R.id.tvDone).visibility = View.VISIBLE
        } else {
            findViewById<CustomTextView>(R.id.tvDone).visibility = View.GONE
        }

        findViewById<CustomTextView>(R.id.tvTitle).text = title
    }

}
