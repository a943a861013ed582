/*
 * Base screen with a tall header. onCreate inflates the long-header layout, and each onResume
 * copies the header fields (icon flag, icon drawable and title) into the imgAction and tvTitle
 * views. Subclasses set these fields before resume so the header shows them.
 */
package com.evvirel.nebben.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.evvirel.nebben.R

open class LongHeaderActivity : BaseHeaderActivity() {

    /**
     * When false, configureView sets imgAction to GONE, so the icon takes no header space.
     */
    var showImgAction = false

    @DrawableRes
    protected var imgActionDrawableId: Int = R.drawable.shopping_cart

    protected var title: String = ""

    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, LongHeaderActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_long_header)
    }

    override fun onResume() {
        super.onResume()
        configureView()
    }

    /**
     * Public, so header fields changed after resume can be applied again; views are looked up by
     * id on every call.
     */
    fun configureView() {
        if (showImgAction) {
            findViewById<ImageView>(R.id.imgAction).setImageDrawable(ContextCompat.getDrawable(this,imgActionDrawableId))
            findViewById<ImageView>(R.id.imgAction).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.imgAction).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvTitle).text = title
    }
}
