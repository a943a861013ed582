/*
 * Swaps spanned text onto a supplied Typeface in both the draw and measure passes, so measured
 * widths match the drawn glyphs; bold or italic that the previous typeface had but the new one
 * lacks is simulated.
 */
package com.evvirel.nebben.ui.widgets.typography

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, private val newType: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val old = paint.typeface
        val oldStyle = old?.style ?: 0

        // Styles the previous typeface had but the new one lacks are faked on the paint
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            // A negative skew slants glyphs rightward to imitate italic.
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
