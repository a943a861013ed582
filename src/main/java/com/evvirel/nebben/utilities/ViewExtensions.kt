/*
 * Snackbar helpers for any View. The resource-id overloads resolve their text through the view's
 * context. The plain-message overload passes a null action label. All of them end in the
 * four-argument version, which builds and shows the Snackbar.
 */
package com.evvirel.nebben.utilities

import android.view.View

import com.google.android.material.snackbar.Snackbar

internal fun View.showSnackbar(
    msgId: Int,
    length: Int
) {
    showSnackbar(context.getString(msgId), length)
}


internal fun View.showSnackbar(
    msg: String,
    length: Int
) {
    showSnackbar(msg, length, actionMessage = null, action = {})
}

internal fun View.showSnackbar(
    msgId: Int,
    length: Int,
    actionMessageId: Int,
    action: (View) -> Unit
) {
    showSnackbar(
        context.getString(msgId), length, context.getString(actionMessageId),
        action
    )
}

internal fun View.showSnackbar(
    msg: String,
    length: Int,
    actionMessage: CharSequence?,
    action: (View) -> Unit
) {
    Snackbar.make(this, msg, length).apply {
        // An action button is added only when a label is given. Clicking it runs the callback with
        // the view the Snackbar was made from, not with the button.
        actionMessage?.let {
            setAction(actionMessage) {
                action(this@showSnackbar)
            }
        }
        show()
    }
}
