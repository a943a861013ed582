package com.evvirel.nebben.ui.widgets.typography

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.evvirel.nebben.utilities.mDefaultFont
import com.evvirel.nebben.utilities.mDefaultStyle

/**
 * Loads the app font from assets/fonts/<font>-<style>.ttf; empty names keep the defaults of
 * Constants.kt (Montserrat / Regular).
 */
class FontLoader(font: String, style: String) {

    /**
     * The names are kept in the companion, so they change the font for every later setTypography
     * call, not only for this instance.
     */
    init {
        if (font.isNotEmpty()) mFont = font
        if (style.isNotEmpty()) mStyle = style
    }

    companion object {
        private var mFont = mDefaultFont
        private var mStyle = mDefaultStyle
        // Each font file is read once and shared by every view
        private val typefaces = HashMap<String, Typeface>()

        /**
         * Gives the view the app font; the android:textStyle of its XML (bold, italic) is kept on
         * top of it.
         */
        @JvmStatic
        fun setTypography(view: TextView, attrs: AttributeSet) {
            // Only textStyle is requested, so it sits at index 0. The TypedArray is recycled
            // before the typeface is set.
            val a = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textStyle))
            val textStyle = a.getInt(0, Typeface.NORMAL)
            a.recycle()
            view.setTypeface(getTypeface(view.context), textStyle)
        }

        private fun getTypeface(context: Context): Typeface {
            val path = "fonts/$mFont-$mStyle.ttf"
            // The cache is keyed by path, so each font and style pair is created once. A missing
            // asset makes createFromAsset throw, and nothing is cached for it.
            return typefaces.getOrPut(path) { Typeface.createFromAsset(context.assets, path) }
        }
    }
}
