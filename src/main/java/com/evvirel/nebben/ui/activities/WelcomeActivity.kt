/*
 * Entry screen offering Facebook, Google and email login, plus links to password reset and
 * sign-up. onCreate inflates the layout, installs a layout listener that picks one of two footers,
 * and then attaches click handlers. Each sign-up link exists twice, once in each footer.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.LoginBaseActivity
import com.facebook.login.LoginManager
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : LoginBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        setVisibleButtons()
        setClicks()

    }

    // Gives the display height in pixels, which setVisibleButtons compares with clContent's
    // height.
    private fun getScreenHeight(): Int {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    // Shows the footer inside the scroll when the content is taller than the screen
    private fun setVisibleButtons() {
        // This listener runs after every layout pass, not only the first, so the footer choice
        // follows later size changes. For example, content 2400 px tall on a 1920 px screen puts
        // the footer inside the scroll, while 1500 px keeps the fixed footer.
        clContent.viewTreeObserver.addOnGlobalLayoutListener {
            if (clContent.height > getScreenHeight()) {
                llFooter.visibility = View.GONE
                llFooterInScroll.visibility = View.VISIBLE
            } else {
                llFooter.visibility = View.VISIBLE
                llFooterInScroll.visibility = View.GONE
            }
        }
    }

    fun setClicks() {
        setFBClicksAndCallbacks()
        cvFB.setOnClickListener {
            // The loading state is turned on before the request, and nothing in this method turns
            // it off.
            showLoading(true)
            LoginManager.getInstance().logInWithReadPermissions(
                this,
                listOf("public_profile", "user_location", "user_age_range", "email")
            )
        }

        cvGLogin.setOnClickListener {
            startGoogleLogin()
        }

        cvLoginWithEmail.setOnClickListener {
            startActivity(LoginActivity.newInstance(this))
        }

        txtForgotYourPassword.setOnClickListener {
            startActivity(ForgotPasswordActivity.newInstance(this))
        }

        txtSignUp.setOnClickListener {
            // Only the copy that setVisibleButtons left visible starts sign-up, so a hidden footer
            // cannot react to a click.
            if (txtSignUp.visibility != View.VISIBLE) return@setOnClickListener
            startActivity(SignupActivity.newInstance(this))
        }

        txtSignUpInScroll.setOnClickListener {
            if (txtSignUpInScroll.visibility != View.VISIBLE) return@setOnClickListener
            startActivity(SignupActivity.newInstance(this))
        }
    }

    companion object {
        fun newInstance(context: Context): Intent = Intent(context, WelcomeActivity::class.java)
    }
}
