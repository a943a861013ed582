/*
 * Lets a user ask for a password-recovery email. The recover button first checks the email field
 * locally, and only a valid address is sent to NebbenWS.recoverPass. Its listener hides the
 * loading state and shows a dialog: on success the dialog leads back to login, and on failure it
 * shows the server message. showError switches the field between error and normal looks using
 * colors cached in onCreate, so those colors must be loaded before any click or edit can reach it.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.LoginBaseActivity
import com.evvirel.nebben.utilities.customDialog
import com.evvirel.nebben.utilities.isEmailValid
import com.evvirel.nebben.utilities.openKeyboard
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.RecoverPass

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : LoginBaseActivity() {
    // Both colors stay 0 until onCreate resolves them from resources, so showError relies on
    // onCreate having run.
    private var darkBlueColor = 0
    private var redColor = 0
    // Keeps a reference to the activity for use inside listeners and anonymous objects, where a
    // bare this would mean the inner object.
    private var ctx = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        redColor = ContextCompat.getColor(ctx, R.color.red)
        darkBlueColor = ContextCompat.getColor(ctx, R.color.darkBlueGrey)
        setClicks()
    }

    private fun setClicks() {
        txtEmail.setOnClickListener {
            // The keyboard opens only if the field actually accepted focus.
            if (etEmail.requestFocus()) {
                openKeyboard(etEmail)
            }
        }
        cvRecoverPass.setOnClickListener {
            // checkMail has already shown or cleared the error, so an invalid address just stops
            // here without a network call.
            if (checkMail(etEmail, txtEmailError)) {
                //WS call
                NebbenWS.recoverPass(
                    this@ForgotPasswordActivity,
                    RecoverPass(etEmail.text.toString()),
                    object : BasicListener {
                        override fun onOk() {
                            showLoading(false)
                            customDialog(
                                this@ForgotPasswordActivity,
                                getString(R.string.recovery_title),
                                getString(R.string.recovery_message),
                                View.OnClickListener {
                                    // Finishing after starting login removes this screen from the
                                    // back stack.
                                    startActivity(
                                        LoginActivity.newInstance(
                                            ctx
                                        )
                                    ); finish()
                                },
                                false
                            )
                        }

                        override fun onError(msg: String) {
                            showLoading(false)
                            // The listener is null, so the error dialog has no follow-up action.
                            customDialog(ctx, ctx.getString(R.string.error), msg, null, false)
                        }
                    })
            }
        }
        txtLogin.setOnClickListener { startActivity(LoginActivity.newInstance(ctx));finish() }
        txtSignUp.setOnClickListener { startActivity(SignupActivity.newInstance(ctx));finish() }
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Returning early means the normal look is restored only once, after an error was
                // showing, and not on every keystroke.
                if (txtEmailError.visibility != View.VISIBLE) return

                showError(etEmail, txtEmailError, false)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Check Mail Address
     */
    private fun checkMail(etFieldView: EditText, tvErrorView: TextView): Boolean {
        // Blank and malformed input both mark the field as an error. Only an address that passes
        // isEmailValid clears the error and returns true.
        if (etFieldView.text.toString().isBlank()) {
            showError(etFieldView, tvErrorView, true)
        } else if (isEmailValid(etFieldView.text.toString())) {
            showError(etFieldView, tvErrorView, false)
            return true
        } else {
            showError(etFieldView, tvErrorView, true)
        }
        return false
    }

    /**
     * Show EditText error if error is true or set normal
     * state if it is false
     */
    private fun showError(et: EditText, tv: TextView, error: Boolean) {
        if (error) {
            et.setTextColor(redColor)
            tv.visibility = View.VISIBLE
            // The SRC_ATOP filter recolors the field background to match the text color.
            et.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(redColor, BlendModeCompat.SRC_ATOP)
            // Only the error branch takes focus and opens the keyboard; clearing the error leaves
            // focus where it is.
            et.requestFocus()
            openKeyboard(et)
        } else {
            et.setTextColor(darkBlueColor)
            tv.visibility = View.GONE
            et.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(darkBlueColor, BlendModeCompat.SRC_ATOP)
        }
    }

    companion object {

        fun newInstance(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }
    }
}
