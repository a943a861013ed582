/*
 * Screen where the signed-in user sets a new password by typing it twice. onCreate builds the
 * layout and resolves two colours, then setClicks wires the fields and the Done action. Done
 * compares both fields with passAreEqual: a match sends a change request through NebbenWS and
 * shows a result dialog, and a mismatch marks both fields with showError. Typing in a marked field
 * clears its own mark, so the error state lasts only until the user edits again.
 */
package com.evvirel.nebben.ui.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.ShortHeaderActivity
import com.evvirel.nebben.ui.widgets.CustomEditTextView
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.ChangePass
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.UserChangePass

import kotlinx.android.synthetic.main.view_activity_change_pass.*

class ChangePassActivity : ShortHeaderActivity() {

    // Both colours stay 0 until onCreate resolves them, so showError should only run after
    // onCreate.
    private var redColor: Int = 0
    private var darkBlueColor: Int = 0
    // Keeps the activity reachable inside the anonymous listeners below, where `this` would mean
    // the listener itself.
    private val ctx: ChangePassActivity = this

    companion object {
        /**
         * Only builds the explicit intent; the caller must start it.
         */
        fun newInstance(context: Context): Intent {
            return Intent(context, ChangePassActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so both values are already in place while the base class's
        // onCreate runs.
        title = getString(R.string.lng_profile_password)
        showTvAction = true
        super.onCreate(savedInstanceState)

        setScrollableContent(R.layout.view_activity_change_pass)
        setBackgroundColor(R.color.white)

        redColor = ContextCompat.getColor(ctx, R.color.red)
        darkBlueColor = ContextCompat.getColor(ctx, R.color.darkBlueGrey)

        setClicks()
    }

    private fun setClicks() {

        etNewPass.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Styling is reset only when an error is showing, so ordinary typing does no extra
                // work.
                if (tvNewPassError.visibility != View.VISIBLE) return

                showError(etNewPass, tvNewPassError, false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })



        etRepeatPass.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tvRepeatPassError.visibility != View.VISIBLE) return

                showError(etRepeatPass, tvRepeatPassError, false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        tvDone.setOnClickListener {

            // A plain string comparison, so two empty fields count as equal and the request is
            // still sent.
            if (passAreEqual()) {
                // The request carries the stored user email plus both typed values, the repeat
                // included.
                NebbenWS.changePass(ctx, UserChangePass(ChangePass(PreferencesHelper(ctx).userEmail,
                        etNewPass.text.toString(),
                        etRepeatPass.text.toString())), object : BasicListener {
                    override fun onOk() {
                        // Not cancelable, so the user must press OK, which closes the screen.
                        AlertDialog.Builder(ctx)
                                .setTitle("")
                                .setMessage(R.string.changepass_ok_text)
                                .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                                .setCancelable(false)
                                .show()
                    }

                    // msg is not shown; the user gets a fixed failure text, and the dismissible
                    // dialog leaves them on this screen to retry.
                    override fun onError(msg: String) {
                        AlertDialog.Builder(ctx)
                                .setTitle("")
                                .setMessage(R.string.changepass_ko_text)
                                .setPositiveButton(android.R.string.ok, { dialog, _ -> dialog.dismiss() })
                                .setCancelable(true)
                                .show()
                    }

                })

            } else {
                // Both fields are marked because the code cannot tell which one is wrong.
                showError(etNewPass, tvNewPassError, true)
                showError(etRepeatPass, tvRepeatPassError, true)
            }
        }

        etRepeatPass.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Unlike the Done button, this path marks only the repeat field.
                    if (!passAreEqual()) {
                        showPassAreNotEquals()
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs.
                return false
            }

        })
    }

    private fun showPassAreNotEquals() {
        showError(etRepeatPass, tvRepeatPassError, true)
    }

    internal fun passAreEqual(): Boolean {
        return (etNewPass.text.toString() == etRepeatPass.text.toString())
    }

    // Passing true paints the text and underline red and shows the label; false restores dark
    // blue-grey and removes the label from the layout with GONE.
    internal fun showError(et: EditText, tv: TextView, error: Boolean) {
        if (error) {
            et.setTextColor(redColor)
            tv.visibility = View.VISIBLE

            // SRC_ATOP tints the field's background drawable with the colour wherever the drawable
            // is drawn, recolouring the underline without changing its shape.
            et.background.colorFilter =
                    BlendModeColorFilterCompat
                            .createBlendModeColorFilterCompat(redColor, BlendModeCompat.SRC_ATOP
                            )

        } else {
            et.setTextColor(darkBlueColor)
            tv.visibility = View.GONE

            et.background.colorFilter =
                    BlendModeColorFilterCompat
                            .createBlendModeColorFilterCompat(darkBlueColor, BlendModeCompat.SRC_ATOP
                            )

        }
    }
}
