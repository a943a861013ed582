/*
 * A Button that applies the font named in its XML attributes through FontLoader.
 */
package com.evvirel.nebben.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.evvirel.nebben.ui.widgets.typography.FontLoader

class CustomButton : Button {

    /**
     * The context-only constructor has no attributes, so no typography is applied.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        setTypography(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setTypography(attrs)
    }

    fun setTypography(attrs: AttributeSet) {
        FontLoader.setTypography(this, attrs)
    }
}
