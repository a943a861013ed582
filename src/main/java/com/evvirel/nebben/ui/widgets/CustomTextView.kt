package com.evvirel.nebben.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.evvirel.nebben.ui.widgets.typography.FontLoader

/**
 * Text view with the app font, applied like CustomEditTextView from the XML attributes.
 */
class CustomTextView : AppCompatTextView {
    /**
     * No attributes here, so the font stays at the default.
     */
    constructor(context: Context) : super(context)
    /**
     * Inflation from XML uses this constructor, so the layout's font attributes apply.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        FontLoader.setTypography(this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        FontLoader.setTypography(this, attrs)
    }
}
