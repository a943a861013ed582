/*
 * Caches one LinearGradient and rebuilds it only when the endpoints or the gradient change, with
 * gradients compared by content.
 */
package com.evvirel.nebben.ui.widgets

import android.graphics.LinearGradient

class PaintCodeLinearGradient {
    private var shader: LinearGradient? = null
    private var x0 = 0f
    private var y0 = 0f
    private var x1 = 0f
    private var y1 = 0f
    private var paintCodeGradient: PaintCodeGradient? = null
    
    fun get(paintCodeGradient: PaintCodeGradient?, x0: Float, y0: Float, x1: Float, y1: Float)
    : LinearGradient? {
        // Endpoints are compared exactly, so any small float change forces a new shader.
        if (shader != null && this.x0 == x0 && this.y0 == y0
            && this.x1 == x1 && this.y1 == y1 && this.paintCodeGradient == paintCodeGradient) {
            return shader
        }
        this.x0 = x0
        this.y0 = y0
        this.x1 = x1
        this.y1 = y1
        this.paintCodeGradient = paintCodeGradient
        // On a cache miss the gradient must be non-null, or this line throws.
        shader = paintCodeGradient!!.linearGradient(x0, y0, x1, y1)
        return shader
    }
}
