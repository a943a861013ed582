/*
 * An AppCompatEditText that applies the font from its XML attributes through FontLoader.
 */
package com.evvirel.nebben.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.evvirel.nebben.ui.widgets.typography.FontLoader

class CustomEditTextView : AppCompatEditText {
    /**
     * A null context throws NullPointerException at the !! before the superclass constructor runs.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet) : super(context!!, attrs) {
        setTypography(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr) {
        setTypography(attrs)
    }

    /**
     * Called only from constructors that receive attributes.
     */
    private fun setTypography(attrs: AttributeSet) {
        FontLoader.setTypography(this, attrs)
    }
}
