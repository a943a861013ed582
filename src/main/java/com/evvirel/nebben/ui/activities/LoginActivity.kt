/*
 * The login screen checks the email and password fields on the device, then sends them to the web
 * service. On success it saves the email and opens the splash screen. onCreate reads the two
 * colors that showError uses before it sets the layout and adds the listeners, so no listener can
 * run while the colors are still zero. A layout listener picks one of two footers, and the click
 * and text listeners drive the checks and clear errors as the user types.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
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
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : LoginBaseActivity() {

    // Both colors are zero until onCreate sets them, and showError tints the field text and
    // background with one of them.
    private var redColor: Int = 0
    private var darkBlueColor: Int = 0
    // This is the activity itself, kept so listener lambdas can pass it where a Context is needed.
    private val ctx = this

    companion object {
        fun newInstance(context: Context) = Intent(context, LoginActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redColor = ContextCompat.getColor(ctx, R.color.red)
        darkBlueColor = ContextCompat.getColor(ctx, R.color.darkBlueGrey)
        setContentView(R.layout.activity_login)
        setVisibleButtons()
        setClicks()
    }

    // This reads the default display's size into a Point and returns its height in pixels, which
    // is compared with the content height.
    private fun getScreenHeight(): Int {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    // Shows the footer inside the scroll view when the content is taller than the screen
    private fun setVisibleButtons() {
        // The listener is never removed, so it runs on every global layout pass and the footer
        // choice follows later changes in content height.
        clContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (clContent.height > getScreenHeight()) {
                    llFooter.visibility = View.GONE
                    llFooterInScroll.visibility = View.VISIBLE
                } else {
                    llFooter.visibility = View.VISIBLE
                    llFooterInScroll.visibility = View.GONE
                }
            }
        })
    }

    private fun setClicks() {
        // The top sign-up link finishes this activity, so Back does not return here; the in-scroll
        // link below leaves it on the stack.
        txtSignUp.setOnClickListener {
            startActivity(SignupActivity.newInstance(ctx))
            finish()
        }
        txtSignUpInScroll.setOnClickListener {
            startActivity(SignupActivity.newInstance(ctx))
        }
        cvLoginWithEmail.setOnClickListener {
            if (checkFields()) {
                // The keyboard is hidden before the loading state is shown and the request is
                // sent.
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(cvLoginWithEmail.windowToken, 0)
                showLoading(true)
                loginUser()
            }
        }

        txtForgotYourPassword.setOnClickListener {
            startActivity(ForgotPasswordActivity.newInstance(ctx))
        }

        txtEmail.setOnClickListener {
            if (etEmail.requestFocus()) {
                openKeyboard(etEmail)
            }
        }

        txtPassword.setOnClickListener {
            if (etPassword.requestFocus()) {
                openKeyboard(etPassword)
            }
        }

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The error is cleared only while its label is visible, so ordinary typing does
                // not repaint the field on every keystroke.
                if (txtEmailError.visibility == View.VISIBLE) {
                    showError(etEmail, txtEmailError, false)
                }
            }
        })

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (txtPasswordError.visibility == View.VISIBLE) {
                    showError(etPassword, txtPasswordError, false)
                }
            }
        })
    }

    private fun loginUser() {
        // The field values are read again when the request is made; the callbacks below end the
        // loading state in both outcomes.
        NebbenWS.userLogin(this, etEmail.text.toString(), etPassword.text.toString(), object : BasicListener {
            override fun onOk() {
                showLoading(false)
                // The email stored on success is read from the field again when the request
                // succeeds.
                PreferencesHelper(this@LoginActivity).userEmail = etEmail.text.toString()
                SplashActivity.open(this@LoginActivity)
                finish()
            }

            override fun onError(msg: String) {
                showLoading(false)
                // An empty server message falls back to the generic error string, so the dialog
                // body always has text.
                customDialog(this@LoginActivity, getString(R.string.error), if (!TextUtils.isEmpty(msg)) {
                    msg
                } else {
                    getString(R.string.error)
                }, null, false)
            }
        })
    }

    // Because of short-circuiting, the password is checked only when the email passes, so an
    // invalid email leaves the password field's error state as it was.
    private fun checkFields(): Boolean =
            if (checkMail()) {
                checkPassWord()
            } else {
                false
            }

    private fun checkMail() : Boolean {
        // The error is shown when the email is blank or fails isEmailValid, and the return value
        // below follows the same rule. For example, "   " is blank, so the error shows and the
        // method returns false without reaching isEmailValid.
        showError(etEmail, txtEmailError, etEmail.text.toString().isBlank() || !isEmailValid(etEmail.text.toString()))

        return if (etEmail.text.toString().isBlank()) {
            false
        } else {
            isEmailValid(etEmail.text.toString())
        }
    }

    private fun checkPassWord() : Boolean {
        // A password of only spaces counts as blank, so it shows the error and fails.
        showError(etPassword, txtPasswordError, etPassword.text.toString().isBlank())
        return !etPassword.text.toString().isBlank()
    }

    private fun showError(et: EditText, tv: TextView, error: Boolean) {
        et.setTextColor(if (error) redColor else darkBlueColor)
        tv.visibility = if (error) View.VISIBLE else View.GONE
        // SRC_ATOP tints the field's background drawable with the same color as its text, red on
        // error and dark blue otherwise.
        et.background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(if (error) redColor else darkBlueColor, BlendModeCompat.SRC_ATOP))
    }

}
