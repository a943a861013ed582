/*
 * Caches one StaticLayout and rebuilds it only when the width, alignment, text or paint differ
 * from the previous call.
 */
package com.evvirel.nebben.ui.widgets

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

class PaintCodeStaticLayout {
    private var layout: StaticLayout? = null
    private var width = 0
    private var alignment: Layout.Alignment? = null
    private var source: CharSequence? = null
    private var paint: TextPaint? = null
    
    operator fun get(width: Int, alignment: Layout.Alignment,
            source: CharSequence, paint: TextPaint): StaticLayout? {
        // The stored layout is reused only while all four inputs match the previous call.
        if (layout != null && this.width == width && this.alignment == alignment
            && this.source == source && this.paint == paint) {

            return layout
        }
        this.width = width
        this.alignment = alignment
        this.source = source
        this.paint = paint
        // Lays out the whole text with normal line spacing and no extra font padding.
        layout = StaticLayout.Builder.obtain(source, 0, source.length, paint, width)
                .setAlignment(alignment)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .build()
        
        return layout
    }
}
