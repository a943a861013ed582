/*
 * Keeps the on/off state in checked and the thumb position in thumbFraction. toggle changes the
 * state at once and moves the thumb, animated or not, and onDraw paints both. Taps come through
 * performClick, and changes from code come through setChecked.
 */
package com.evvirel.nebben.ui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import com.evvirel.nebben.R
import com.evvirel.nebben.utilities.dpToPx

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it, and the listener
 * hears every change of state, also those made by setChecked.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), Checkable {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean)
    }

    private var checked = false
    private var listener: OnCheckedChangeListener? = null
    // Thumb place along the track: 0 at the off end, 1 at the on end
    private var thumbFraction = 0f
    /**
     * Held so that a new toggle can cancel a slide that is still running.
     */
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val offColor = ContextCompat.getColor(context, R.color.gray)
    private val onColor = ContextCompat.getColor(context, R.color.uglyBlue)

    init {
        // Clickable, so a tap reaches performClick.
        isClickable = true
    }

    fun setOnCheckedChangeListener(l: OnCheckedChangeListener?) {
        listener = l
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        // Nothing happens for an unchanged value; a change jumps without animation but still
        // notifies the listener.
        if (this.checked != checked) toggle(false)
    }

    override fun toggle() {
        toggle(true)
    }

    fun toggle(animate: Boolean) {
        checked = !checked
        // The new slide starts from where the thumb is. For example, a second tap at 0.4 on the
        // way to on slides from 0.4 back to 0.
        animator?.cancel()
        val target = if (checked) 1f else 0f
        if (animate) {
            animator = ValueAnimator.ofFloat(thumbFraction, target).setDuration(200).apply {
                addUpdateListener {
                    thumbFraction = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            thumbFraction = target
            invalidate()
        }
        // The listener hears the new state at once, before any slide ends.
        listener?.onCheckedChanged(this, checked)
    }

    override fun performClick(): Boolean {
        toggle(true)
        // Toggling first means click listeners already see the new state.
        return super.performClick()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size is 52 by 32 dp unless the parent's measure spec asks otherwise.
        setMeasuredDimension(
            resolveSize(dpToPx(52), widthMeasureSpec),
            resolveSize(dpToPx(32), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val radius = h / 2
        rect.set(0f, 0f, width.toFloat(), h)
        paint.color = PaintCodeColor.colorByBlendingColors(offColor, thumbFraction, onColor)
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = Color.WHITE
        // The thumb centre runs from radius to width minus radius. For example, width 52 and
        // height 32 give 16 when off and 36 when on.
        val cx = radius + (width - h) * thumbFraction
        canvas.drawCircle(cx, radius, radius * 0.8f, paint)
    }
}
