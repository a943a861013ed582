/*
 * Linearly mixes two packed ARGB colors channel by channel into a new packed color.
 */
package com.evvirel.nebben.ui.widgets

import android.graphics.Color

object PaintCodeColor : Color() {
    
    /**
     * Ratio 0 returns c1 and ratio 1 returns c2; at 0.5, red channels of 100 and 200 give 150.
     */
    fun colorByBlendingColors(c1: Int, ratio: Float, c2: Int): Int {
        val a = (alpha(c1) * (1 - ratio) + alpha(c2) * ratio).toInt()
        val r = (red(c1) * (1 - ratio) + red(c2) * ratio).toInt()
        val g = (green(c1) * (1 - ratio) + green(c2) * ratio).toInt()
        val b = (blue(c1) * (1 - ratio) + blue(c2) * ratio).toInt()
        return argb(a, r, g, b)
    }
    
}
