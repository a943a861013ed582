/*
 * Gives activities a shared header screen whose body goes into one of two ConstraintLayout
 * containers, one scrollable and one not, each looked up by id on every call. Subclasses inflate
 * their content into one container, which hides the other, then adjust padding, side margins,
 * background and title. Apart from the title setter, the helpers use the lookups directly, so the
 * layout holding these ids must already be the content view when they run.
 */
package com.evvirel.nebben.ui.base

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.evvirel.nebben.R
import com.evvirel.nebben.utilities.dpToPx

/**
 * Base class for activities that share the same header
 */
open class BaseHeaderActivity : TransparentBarActivity() {

    protected fun setBackgroundColor(color: Int) {
        // The argument is a color resource id that ContextCompat resolves for this context, not a
        // raw ARGB value.
        findViewById<RelativeLayout>(R.id.rlBackground).setBackgroundColor(ContextCompat.getColor(this, color))
    }

    protected fun setBackgroundResource(background: Int) {
        findViewById<RelativeLayout>(R.id.rlBackground).setBackgroundResource(background)
    }

    protected fun setScrollableContent(layout: Int) {
        // Only the other container is hidden, so calling both content setters hides both
        // containers.
        getNonScrollable().visibility = View.GONE
        val inflater = layoutInflater
        // attachToRoot is true, so the inflated views are added straight into the scrollable
        // container.
        inflater.inflate(layout, getScrollable(), true)
    }

    protected fun setNotScrollableContent(layout: Int) {
        getScrollable().visibility = View.GONE
        val inflater = layoutInflater
        inflater.inflate(layout, getNonScrollable(), true)

    }

    protected fun setHeaderTitle(title: String) {
        // The nullable lookup makes this a no-op when the layout has no title view.
        findViewById<TextView?>(R.id.tvTitleUp)?.text = title
    }

    protected fun removeContentPadding() {
        getScrollable().setPadding(0, 0, 0, 0)
        getNonScrollable().setPadding(0, 0, 0, 0)
    }

    protected fun removeSideMargins() {
        // The casts require the scrollable container's parent to be a FrameLayout and the other
        // container's parent a RelativeLayout; any other parent throws ClassCastException.
        val scrollableParams = getScrollable().layoutParams as FrameLayout.LayoutParams
        scrollableParams.marginStart = 0
        scrollableParams.marginEnd = 0

        val notScrollableParams = getNonScrollable().layoutParams as RelativeLayout.LayoutParams
        notScrollableParams.marginStart = 0
        notScrollableParams.marginEnd = 0
    }

    protected fun setTopMargin(dpSize: Int) {
        // This sets top padding, not margin, keeping the other three sides; dpSize goes through
        // dpToPx first.
        getScrollable().setPadding(getScrollable().paddingLeft, dpToPx(dpSize),
                getScrollable().paddingRight, getScrollable().paddingBottom)
        getNonScrollable().setPadding(getNonScrollable().paddingLeft, dpToPx(dpSize),
                getNonScrollable().paddingRight, getNonScrollable().paddingBottom)
    }

    protected fun setBottomMargin(dpSize: Int) {
        // This sets bottom padding in the same way, keeping the other sides.
        getScrollable().setPadding(getScrollable().paddingLeft, getScrollable().paddingTop,
                getScrollable().paddingRight, dpToPx(dpSize))
        getNonScrollable().setPadding(getNonScrollable().paddingLeft, getNonScrollable().paddingTop,
                getNonScrollable().paddingRight, dpToPx(dpSize))
    }

    private fun getScrollable(): ConstraintLayout = findViewById(R.id.clScrollableContent)

    private fun getNonScrollable(): ConstraintLayout = findViewById(R.id.clNotScrollableContent)

    companion object {

        /**
         * Creates an intent to start this activity
         */
        fun newInstance(context: Context): Intent {
            // The intent always targets the base class, not the subclass that calls it.
            return Intent(context, BaseHeaderActivity::class.java)
        }

    }
}
