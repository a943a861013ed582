package com.evvirel.nebben.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.widgets.typography.FontLoader

class CustomDropDown : AutoCompleteTextView {

    private var isDropDownShowing: Boolean = false

    constructor(context: Context) : super(context)
    /**
     * Only the constructors given XML attributes apply the font and lock editing.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setTypography(attrs)
        setNotEditable()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setTypography(attrs)
        setNotEditable()
    }

    /**
     * Set the typography for this view
     * @param attrs Attributes in where is defined the ttf
     * @see FontLoader
     */
    private fun setTypography(attrs: AttributeSet){
        FontLoader.setTypography(this, attrs)
    }

   // You can use this to prevent users from editing the edittext and lead them to click on the down icon to show the menu.
    private fun setNotEditable() {
        // With focus and cursor off, the field only reacts to clicks, so the list opens through
        // handleDropDownOnClick.
        background = null
        isCursorVisible = false
        isFocusable = false
    }

    /**
     * Toggles the drop down when the user clicks on the drop down edit text icon.
     */
    fun handleDropDownOnClick() {
        // The icon is chosen from the state before it flips, so when closed the up arrow is set as
        // the list opens.
        handleDropDownIcon()
        if (!isDropDownShowing) {
            showDropDown()
        } else {
            dismissDropDown()
        }
        // This flag is only updated here; if the list is dismissed by other means, it goes stale
        // until the next click.
        isDropDownShowing = !isDropDownShowing
    }

    /**
     * Responsible for Changing the drop down icon.
     */
    fun handleDropDownIcon() {
        // Showing means the list is about to close, so the down arrow is set.
        if (isDropDownShowing) {
            val collapseArrow = ContextCompat.getDrawable(
                    context,
                    R.drawable.down_arrow
            )
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, collapseArrow, null)
        } else {
            val expandArrow = ContextCompat.getDrawable(
                    context,
                    R.drawable.up_arrow
            )
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, expandArrow, null)
        }
    }
}
