/*
 * Draws a horizontal bar whose gradient runs through seven colour seeds, with a round thumb the
 * user drags along it, and reports the colour under the thumb. Touch moves and moveTo only store
 * thumbX and call invalidate. onDraw then keeps thumbX inside the padded bar, works out the thumb
 * colour from the seeds, paints the thumb with it and passes its hex form to the listener on every
 * redraw. The bar's gradient shader exists only after onSizeChanged has run, because it depends on
 * the width. The view height is fixed by the thumb size worked out in init.
 */
package com.evvirel.nebben.ui.widgets.colorPicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.evvirel.nebben.R

import kotlin.math.roundToInt

class ColorSeekBar(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {

    private var colorGradient: LinearGradient? = null
    private var colorListener: OnColorChangeListener? = null

    private var mCanvas: Canvas? = null
    private var mLastPosition = 0f

    /**
     * Lower limit for thumbRadius: init raises any smaller computed radius to this value.
     */
    private val minThumbRadius = 40f

    // situated in the two extremes is the very same color
    private val colorSeeds = intArrayOf(
        Color.parseColor("#FF0000"),
        Color.parseColor("#FFFF00"),
        Color.parseColor("#00FF1A"),
        Color.parseColor("#00FBFF"),
        Color.parseColor("#0018FF"),
        Color.parseColor("#FF00EC"),
        Color.parseColor("#FF0000")
    )

    // gradient bar height canvas height includes thumb sizes
    private var canvasHeight = 60
    private var barHeight = 10

    private val rectf = RectF()
    private val rectPaint = Paint()
    private val thumbPaint = Paint()
    private val thumbBorderPaint = Paint()
    /**
     * White paint with a blurred shadow, drawn under the white border circle so that only its
     * shadow shows around the thumb.
     */
    private val fakePaint = Paint()

    /**
     * Horizontal centre of the thumb in view pixels; touch and moveTo set it unchecked, and only
     * onDraw clamps it into the bar.
     */
    private var thumbX = 0f
    private var thumbY = 0f
    private var thumbBorder = 0f
    private var thumbRadius = 0f
    private var thumbBorderRadius = 0f

    /**
     * Inset of the bar from each side; the gradient, the colour maths, getPosition and moveTo all
     * measure from these.
     */
    private var paddingStart = 0f
    private var paddingEnd = 0f

    interface OnColorChangeListener{
        fun onColorChangeListener(seekBar: ColorSeekBar, colorHex: String)
        fun onColorStopListener()
    }

    init {
        thumbX = 24f
        thumbY = (canvasHeight / 2).toFloat()

        thumbBorder = 13.5f
        thumbRadius = 70f
        thumbBorderRadius = thumbRadius + thumbBorder

        paddingStart = 60f
        paddingEnd = 60f

        rectPaint.isAntiAlias = true

        thumbBorderPaint.isAntiAlias = true
        thumbBorderPaint.color = Color.WHITE

        fakePaint.isAntiAlias = true
        fakePaint.color = Color.WHITE
        fakePaint.setShadowLayer(16f, 0.0f, 0.0f, ContextCompat.getColor(context, R.color.warmGrey))
        // The view draws into a software layer, and the shadow set on fakePaint is rendered there.
        setLayerType(LAYER_TYPE_SOFTWARE, thumbBorderPaint)

        thumbPaint.isAntiAlias = true
        // This replaces the 70 set above: barHeight 10 gives 5, which is raised to 40, so the
        // border radius becomes 53.5, canvasHeight becomes (53.5 * 3).toInt() = 160 and thumbY
        // becomes 80.
        thumbRadius = (barHeight / 2).toFloat()
        if (thumbRadius < minThumbRadius) {
            thumbRadius = minThumbRadius
        }
        thumbBorderRadius = thumbRadius + thumbBorder
        canvasHeight = (thumbBorderRadius * 3).toInt()
        thumbY = (canvasHeight / 2).toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val rectLeft = paddingStart
        val rectRight = width - paddingEnd

        // Both halves use integer division, so with heights 160 and 10 the bar spans y 75 to 85,
        // centred on thumbY.
        val rectTop = (canvasHeight / 2) - (barHeight / 2).toFloat()
        val rectBottom = (canvasHeight / 2) + (barHeight / 2).toFloat()

        rectf.set(rectLeft, rectTop, rectRight, rectBottom)

        canvas?.drawRect(rectf, rectPaint)

        // keep the thumb within the bar limits
        thumbX = if (thumbX < rectLeft) {
            rectLeft
        } else if (thumbX > rectRight) {
            rectRight
        } else {
            thumbX
        }
        val thumbColor = pickColor(thumbX, width)

        val thumbColorString = pickColorHex(thumbX, width)

        thumbPaint.color = thumbColor
        // Drawn from bottom to top: the shadowed disc (radius about 48.6) sits under the 53.5
        // white ring so only its blur spreads past it, then the 40 colour disc goes on top.
        canvas?.drawCircle(thumbX, thumbY, thumbBorderRadius / 1.1f, fakePaint)
        canvas?.drawCircle(thumbX, thumbY, thumbBorderRadius, thumbBorderPaint)
        canvas?.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint)

        // Fires on every redraw, not only after a drag, so moveTo and layout passes also report a
        // colour.
        colorListener?.onColorChangeListener(this, thumbColorString)

        if (canvas != null) {
            mCanvas = canvas
        }
    }

    fun getPosition(): Float {
            val rectLeft = paddingStart
            val rectRight = (width - paddingEnd)

            val max = 100f
            val min = 0f

            // For width 1000 and paddings of 60, the bar spans 60 to 940, and thumbX 500 gives 440
            // * 100 / 880 = 50; the clamp covers a thumbX that onDraw has not yet pulled back into
            // the bar.
            var percentagePos = (thumbX - rectLeft) * max / (rectRight - rectLeft)

            percentagePos = if (percentagePos > max) {
                max
            } else if (percentagePos < min) {
                min
            } else {
                percentagePos
            }
            return percentagePos
        }

    /**
     * Picks the proper color from the gradient according to the current x/position of the thumb
     *
     * @return thumbColor The desired value
     */
    private fun pickColor(position: Float, width: Int): Int {
        mLastPosition = position
        // I need to know the width after padding for the color calculus
        val w = (width - (paddingStart + paddingEnd))
        //As my x starts on padding value instead of 0, this is a fix
        val posX = position - paddingStart

        // For a ratio of 0.25, position becomes 0.25 * 6 = 1.5, so i = 1 and the fraction is 0.5,
        // halfway between seeds 1 and 2; a ratio of 1 returns above, so i + 1 never passes the
        // last index.
        val ratio = posX / w

        if (ratio <= 0.0f) {
            return colorSeeds[0]
        } else if (ratio >= 1.0f) {
            return colorSeeds[colorSeeds.size - 1]
        }

        var position = ratio * (colorSeeds.size - 1)
        val i = position.toInt()
        position -= i.toFloat()

        val c0 = colorSeeds[i]
        val c1 = colorSeeds[i + 1]
        val red = mix(Color.red(c0), Color.red(c1), position)
        val green = mix(Color.green(c0), Color.green(c1), position)
        val blue = mix(Color.blue(c0), Color.blue(c1), position)

        return Color.rgb(red, green, blue)
    }

    /**
     * Uses the same interpolation as pickColor, but masks off alpha with 0xFFFFFF and formats the
     * result as "#" plus six uppercase hex digits.
     */
    private fun pickColorHex(position: Float, width: Int): String {
        // I need to know the width after padding for the color calculus
        val w = (width - (paddingStart + paddingEnd))
        //As my x starts on padding value instead of 0, this is a fix
        val posX = position - paddingStart

        val ratio = posX / w

        if (ratio <= 0.0f) {
            return String.format("#%06X", 0xFFFFFF and colorSeeds[0])
        } else if (ratio >= 1.0f) {
            return String.format("#%06X", 0xFFFFFF and colorSeeds[colorSeeds.size - 1])
        }

        var position = ratio * (colorSeeds.size - 1)
        val i = position.toInt()
        position -= i.toFloat()

        val c0 = colorSeeds[i]
        val c1 = colorSeeds[i + 1]
        val red = mix(Color.red(c0), Color.red(c1), position)
        val green = mix(Color.green(c0), Color.green(c1), position)
        val blue = mix(Color.blue(c0), Color.blue(c1), position)

        return  String.format("#%06X", 0xFFFFFF and Color.rgb(red, green, blue))
    }

    /**
     * Mixes the colors between each two color seeds
     */
    private fun mix(cOne: Int, cTwo: Int, p: Float): Int {
        // Adds the rounded share of the channel difference, for example mix(0, 255, 0.5) = 0 +
        // round(127.5) = 128.
        return cOne + ((cTwo - cOne).toFloat() * p).roundToInt()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Rebuilt on each resize so the seeds spread evenly across the padded bar, as pickColor reads them.
        this.colorGradient = LinearGradient(
            paddingStart, 0f, w - paddingEnd,
            0f, this.colorSeeds, null, Shader.TileMode.CLAMP
        )

        this.rectPaint.shader = this.colorGradient

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The height is always canvasHeight, whatever the parent's height spec.
        setMeasuredDimension(widthMeasureSpec, canvasHeight)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        // Consuming DOWN is what makes the later MOVE and UP events reach this view.
        if (action == MotionEvent.ACTION_DOWN) {
            return true
        } else if (event != null && action == MotionEvent.ACTION_MOVE) {
            // Keeps a scrolling parent from taking over the gesture while the thumb is dragged.
            parent.requestDisallowInterceptTouchEvent(true)
            thumbX = event.x
            invalidate()
            return true
        }else if (action == MotionEvent.ACTION_UP) {
            // The stop callback fires only on UP; this branch then returns true like the others.
            colorListener?.onColorStopListener()
        }
        return true
    }


    fun getColor(): Int {
        // Returns the colour set by the last onDraw; before the first draw it is whatever the
        // Paint started with.
        return thumbPaint.color
    }

    fun setOnColorChangeListener(onColorChangeListener: OnColorChangeListener) {
        this.colorListener = onColorChangeListener
    }

    /**
     * pos is a percentage on the same 0 to 100 scale as getPosition. The width is read when the
     * posted block runs, 100 ms later; for width 1000, pos 50 gives 60 + 8.8 * 50 = 500.
     */
    fun moveTo(pos: Float){
        val handler = Handler()
        handler.postDelayed({
            val rectWidth = width - paddingStart - paddingEnd
            thumbX = paddingStart + ((rectWidth / 100) * pos)
            invalidate()
        },100)
    }

}
