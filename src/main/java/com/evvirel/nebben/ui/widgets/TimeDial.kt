package com.evvirel.nebben.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.evvirel.nebben.R
import com.evvirel.nebben.utilities.dpToPx
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Round timer dial of view_activity_device_time. One turn of the thumb is one hour: its angle from
 * the top gives the minutes, and each pass over the top adds or takes back an hour, from 00:00 up
 * to MAX_HOURS:59. The chosen time is drawn in the middle and every change goes to the listener.
 */
class TimeDial @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        const val MAX_HOURS = 23
    }

    private var hours = 0
    private var minutes = 0
    private var listener: TimeChangedListener? = null

    private val startColor = Color.WHITE
    private val endColor = ContextCompat.getColor(context, R.color.uglyBlue)
    private val gradient = PaintCodeGradient(intArrayOf(startColor, endColor), null)
    private val arcShader = PaintCodeLinearGradient()
    private val textLayout = PaintCodeStaticLayout()
    private val stroke = dpToPx(12).toFloat()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = ContextCompat.getColor(context, R.color.darkBlueGrey23)
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = dpToPx(40).toFloat()
    }
    private val oval = RectF()

    /**
     * Stores the values as given and does not call the listener.
     */
    fun setTime(h: Int, m: Int) {
        hours = h
        minutes = m
        invalidate()
    }

    fun setListener(listener: TimeChangedListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Square at the smaller of the two sizes, 240 dp unless the parent limits it.
        val size = min(
            resolveSize(dpToPx(240), widthMeasureSpec),
            resolveSize(dpToPx(240), heightMeasureSpec)
        )
        setMeasuredDimension(size, size)
    }

    /**
     * Pulls the ring in by 1.5 strokes so the thumb, whose radius is the stroke, stays in the
     * view: a 240 px view with stroke 12 gives 102.
     */
    private fun radius(): Float = min(width, height) / 2f - stroke * 1.5f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val r = radius()
        oval.set(cx - r, cy - r, cx + r, cy + r)
        canvas.drawOval(oval, trackPaint)
        // A full ring once an hour is set, then the minutes of the current turn
        val sweep = if (hours > 0 && minutes == 0) 360f else minutes * 6f
        // The gradient runs from the top of the ring to the bottom, white to uglyBlue.
        arcPaint.shader = arcShader.get(gradient, cx, cy - r, cx, cy + r)
        canvas.drawArc(oval, -90f, sweep, false, arcPaint)

        // 6 degrees per minute, so 15 minutes puts the thumb at the right of the ring.
        val angle = Math.toRadians((minutes * 6).toDouble())
        // The thumb colour follows the minutes: 30 gives the colour halfway between the two ends.
        thumbPaint.color = PaintCodeColor.colorByBlendingColors(startColor, minutes / 60f, endColor)
        canvas.drawCircle(
            cx + r * sin(angle).toFloat(), cy - r * cos(angle).toFloat(), stroke, thumbPaint
        )

        // With no layout the text is skipped; the ring and thumb are already drawn.
        val layout = textLayout.get(
            width, Layout.Alignment.ALIGN_CENTER,
            String.format("%02d:%02d", hours, minutes), textPaint
        ) ?: return
        canvas.save()
        // Moves the text so its middle sits on the dial's centre line.
        canvas.translate(0f, cy - layout.height / 2f)
        layout.draw(canvas)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the turn
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            // ACTION_UP also moves the thumb, so a tap with no drag still sets the time where it
            // lands.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                moveThumb(event.x, event.y)
                return true
            }
        }
        // Other actions, such as a cancel, get the default View handling.
        return super.onTouchEvent(event)
    }

    private fun moveThumb(x: Float, y: Float) {
        // Clockwise angle from the top, 0 until 360 degrees
        var degrees = Math.toDegrees(atan2((x - width / 2f).toDouble(), (height / 2f - y).toDouble()))
        if (degrees < 0) degrees += 360.0
        // The modulo turns a value rounded up to 360 degrees into 0 rather than 60.
        val newMinutes = (degrees / 6).toInt() % 60
        var newHours = hours
        // A jump of more than half a turn means the thumb passed over the top
        if (newMinutes - minutes < -30) newHours++
        if (newMinutes - minutes > 30) newHours--
        var m = newMinutes
        // Turning back past the top at 00:xx holds at 00:00; going past MAX_HOURS holds at 23:59.
        if (newHours < 0) {
            newHours = 0
            m = 0
        } else if (newHours > MAX_HOURS) {
            newHours = MAX_HOURS
            m = 59
        }
        if (newHours != hours || m != minutes) {
            setTime(newHours, m)
            // Only a real change is reported, with the values setTime just stored.
            listener?.timeChanged(hours, minutes)
        }
    }
}
