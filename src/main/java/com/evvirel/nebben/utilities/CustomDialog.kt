/*
 * Builds and shows a full-screen alert dialog from a shared layout, fills in its title and
 * message, and wires its close, OK and cancel controls. customDialog creates the dialog and
 * applies fitScreen to its window before showing it. It uses setOrHide so that a missing text
 * collapses its view. The cancellable flag decides whether back or outside taps dismiss the
 * dialog, and it also hides the close icon and the cancel button, so when it is false OK is the
 * only way to leave.
 */
package com.evvirel.nebben.utilities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.widgets.CustomTextView

@SuppressLint("InflateParams")
fun customDialog(ctx: Context, title: String, message: String, clickOK: View.OnClickListener?, cancellable: Boolean) {
    val dialogBuilder = AlertDialog.Builder(ctx, R.style.MyDialogTheme) // dialog
    val dialogView = LayoutInflater.from(ctx).inflate(R.layout.view_custom_alertdialog, null) // views
    dialogBuilder.setView(dialogView)
    val customDialog = dialogBuilder.create()
    // The window exists only after create(), and its settings are applied before show(), so the
    // dialog opens already full screen.
    customDialog.fitScreen(ctx)
    customDialog.setCancelable(cancellable)
    val imgClose = dialogView.findViewById<ImageView>(R.id.imgClose)
    val tvTitle = dialogView.findViewById<CustomTextView>(R.id.tvAlertTitle)
    val tvMessage = dialogView.findViewById<CustomTextView>(R.id.tvAlertMessage)
    val btnOk = dialogView.findViewById<CardView>(R.id.cvOk)
    val btnCancel = dialogView.findViewById<CardView>(R.id.cvCancel)

    tvTitle.setOrHide(title)
    tvMessage.setOrHide(message)

    imgClose.visibility = if (cancellable) View.VISIBLE else View.GONE
    imgClose.setOnClickListener {
        customDialog.dismiss()
    }
    // The caller's listener runs before the dialog is dismissed. A null listener makes OK simply
    // close the dialog.
    btnOk.setOnClickListener {
        clickOK?.onClick(it)
        customDialog.dismiss()
    }
    btnCancel.visibility = if (cancellable) View.VISIBLE else View.GONE
    btnCancel.setOnClickListener {
        customDialog.dismiss()
    }
    customDialog.show()
}

private fun TextView.setOrHide(str: String?) {
    // Null or empty text hides the view and leaves its layout text in place; non-empty text is set
    // but never changes visibility.
    if (str.isNullOrEmpty()) visibility = View.GONE else text = str
}

/**
 * Gives the window a tinted background, sets the fullscreen flag and makes it fill the screen.
 */
private fun AlertDialog.fitScreen(activity: Context) {
    val lWindowParams = WindowManager.LayoutParams()
    // If the dialog has no window, nothing is changed.
    window?.let { lWindow ->
        lWindow.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.darkBlueGrey50)))
        lWindow.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Copies the current attributes so that only width and height differ, then assigns them
        // back, because edits to a copy take effect only when set on the window.
        lWindowParams.copyFrom(lWindow.attributes)
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        lWindow.attributes = lWindowParams
    }
}
