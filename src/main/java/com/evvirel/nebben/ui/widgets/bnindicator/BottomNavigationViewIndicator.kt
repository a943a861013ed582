package com.evvirel.nebben.ui.widgets.bnindicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.evvirel.nebben.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Bar drawn under one item of the BottomNavigationView that shares its parent: the view is split
 * in as many slots as that menu has items, and moveTo slides the bar to a slot.
 */
class BottomNavigationViewIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.uglyBlue)
    }
    // Slot the bar is drawn at; fractional while it slides
    private var position = 0f
    private var animator: ValueAnimator? = null

    /**
     * The slot count comes from the first BottomNavigationView among this view's siblings. It is 1
     * with no parent, with no such sibling, or with an empty menu, so slotWidth never divides by
     * zero.
     */
    private fun itemCount(): Int {
        val siblings = parent as? ViewGroup ?: return 1
        for (i in 0 until siblings.childCount) {
            val child = siblings.getChildAt(i)
            if (child is BottomNavigationView) return child.menu.size().coerceAtLeast(1)
        }
        return 1
    }

    private fun slotWidth(): Float = width.toFloat() / itemCount()

    fun moveTo(index: Int) {
        animator?.cancel()
        // The slide starts from the current position, which may be fractional. A move made during
        // a slide goes on from where the bar is drawn instead of jumping.
        animator = ValueAnimator.ofFloat(position, index.toFloat()).setDuration(200).apply {
            addUpdateListener {
                position = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: width 1080 with 4 items gives 270 px slots, so position 1.5 draws the bar from
        // 405 to 675.
        val left = slotWidth() * position
        canvas.drawRect(left, 0f, left + slotWidth(), height.toFloat(), paint)
    }
}
