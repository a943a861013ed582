/*
 * Holds gradient colors with their stop positions and builds clamped linear shaders from them.
 * Equality is by array contents, so the shader cache can tell when a gradient is unchanged.
 */
package com.evvirel.nebben.ui.widgets

import android.graphics.LinearGradient
import android.graphics.Shader

class PaintCodeGradient(
    private val colors: IntArray,
    positions: FloatArray?) {
    
    private val positions: FloatArray
    
    init {
        // With null positions the stops are spread evenly, so three colors get 0, 0.5 and 1.
        this.positions = positions ?: FloatArray(colors.size) {index ->
            // Create evenly distributed positions from 0 to 1.
            index / (colors.size - 1).toFloat()
        }
    }
    
    fun linearGradient(x0: Float, y0: Float, x1: Float, y1: Float): LinearGradient {
        return LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP)
    }
    
    override fun equals(other: Any?): Boolean {
        if (other !is PaintCodeGradient) {
            return false
        }
        // Two separately built gradients with equal arrays count as equal here.
        return colors.contentEquals(other.colors) && positions.contentEquals(other.positions)
    }

    override fun hashCode(): Int {
        var result = colors.contentHashCode()
        result = 31 * result + positions.contentHashCode()
        return result
    }
}
