/*
 * Runs a two-tab sign-up screen: tab 0 for a private ("Particular") account and tab 1 for a
 * business account, each with its own name, last name, address, city, email and two password
 * fields. On submit, checkParticularFields or checkBusinessFields validates the current tab
 * through showError, which tints a field and shows or hides its error label. Text watchers re-run
 * a field's check only while its error label is visible, so errors clear as the user types. When
 * every check passes, signup sends a RegisterBody through NebbenWS.register and shows either the
 * completed panel or an error dialog.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TabHost
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.LoginBaseActivity
import com.evvirel.nebben.utilities.customDialog
import com.evvirel.nebben.utilities.isEmailValid
import com.evvirel.nebben.utilities.openKeyboard
import com.evvirel.nebben.utilities.openUrl
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.RegisterBody
import com.evvirel.nebben.ws.UserRegisterBody

import kotlinx.android.synthetic.main.activity_signup.*
import kotlinx.android.synthetic.main.view_tab.view.*

import java.util.Locale

class SignupActivity : LoginBaseActivity() {

    private var ctx: SignupActivity = this
    /**
     * Holds 0 until onCreate loads it; showError reads this and darkBlueColor, so no field may be
     * validated before onCreate has run.
     */
    private var redColor: Int = 0
    private var darkBlueColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // The colours are loaded before setTabBar, whose first tab switch already runs
        // setTabConfig.
        redColor = ContextCompat.getColor(ctx, R.color.red)
        darkBlueColor = ContextCompat.getColor(ctx, R.color.darkBlueGrey)

        setTabBar()
        setVisibleButtons()
        setClicks()
    }

    /**
     * Returns the full display height in pixels, read through the default display;
     * setVisibleButtons compares the content height against it.
     */
    private fun getScreenHeight(): Int {
        val wm = windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    private fun setVisibleButtons() {

        // This listener is never removed, so it runs on every layout pass and picks the footer
        // again whenever clContent changes height, for example when error labels appear. With
        // content 2100 px tall on a 1920 px screen, the in-scroll footer is shown and the fixed
        // one is hidden.
        clContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (clContent.height > getScreenHeight()) {
                    llFooter.isVisible = false
                    llFooterInScroll.isVisible = true
                } else {
                    llFooter.isVisible = true
                    llFooterInScroll.isVisible = false
                }
            }
        })

    }

    private fun setTabBar() {
        tabHost.setup()

        val locale = Locale.getDefault()

        // Tab order matters: index 0 is the private form and index 1 the business form, and
        // setTabConfig, the submit handler and signup all branch on currentTab == 0.
        setNewTab(tabHost, "tag1", getString(R.string.lng_signin_form_particular).toUpperCase(locale), android.R.drawable.star_off, R.id.tab1)
        setNewTab(tabHost, "tag2", getString(R.string.lng_signin_form_business).toUpperCase(locale), android.R.drawable.star_on, R.id.tab2)

        //Change tab config on change tab selected
        tabHost.setOnTabChangedListener { _ ->

            for (i in 0 until tabHost.tabWidget.tabCount) {
                val color = ContextCompat.getColor(ctx, R.color.gray)
                // getChildAt can return null, and ?.apply then skips that tab. txtTabLabel and
                // rlLine resolve inside the inflated view_tab indicator.
                tabHost.tabWidget.getChildAt(i)?.apply {
                    txtTabLabel.setTextColor(color)
                    rlLine.setBackgroundColor(color)
                }
            }

            // Every tab is first reset to gray, then only the selected tab's label and underline
            // get the highlight colour.
            val color = ContextCompat.getColor(ctx, R.color.uglyBlue)
            tabHost.currentTabView?.apply {
                txtTabLabel.setTextColor(color)
                rlLine.setBackgroundColor(color)
            }

            // Installs the text watchers and the policy checkbox listener for the fields of the
            // tab that was just selected.
            setTabConfig()

        }

        //Default selected; switching away first makes the listener run for the first tab
        tabHost.currentTab = 1
        tabHost.currentTab = 0

    }

    private fun setNewTab(tabHost: TabHost, tag: String, title: String, icon: Int, contentID: Int) {
        val tabSpec: TabHost.TabSpec = tabHost.newTabSpec(tag)
        tabSpec.setIndicator(getTabIndicator(tabHost.context, title, icon))
        tabSpec.setContent(contentID)
        tabHost.addTab(tabSpec)
    }

    /**
     * Inflates view_tab with no parent and sets only its label text. The returned view becomes the
     * tab indicator that the change listener later recolours.
     */
    private fun getTabIndicator(context: Context, title: String, icon: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_tab, null)
        val tv = view.findViewById<TextView>(R.id.txtTabLabel)
        tv.text = title
        return view
    }

    private fun setTabConfig() {
        if (tabHost.currentTab == 0) { //Particular
            //ET Listener
            addTextChangeListener(etName, txtNameError)
            addTextChangeListener(etLastName, txtLastNameError)
            addTextChangeListener(etAdress, txtAdressError)
            addTextChangeListener(etCity, txtCityError)
            addTextChangeListener(etEmail, txtEmailError)

            // This watcher only clears the first password's error. It does not compare the
            // password with the confirmation field.
            etPassword.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    if (txtPasswordError.visibility != View.VISIBLE) {
                        return
                    }

                    // The double negation returns when the text is blank, so the error stays
                    // visible until a non-blank character is typed.
                    if (!etPassword.text!!.isNotBlank()) {
                        return
                    }

                    showError(etPassword, txtPasswordError, false)
                }

            })

            // Re-runs the full two-field check, so typing into the confirmation updates the
            // mismatch error on either field.
            etPassword2.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    if (txtPassword2Error.visibility != View.VISIBLE) {
                        return
                    }

                    checkPassWord(etPassword, txtPasswordError, etPassword2, txtPassword2Error)
                }

            })

        } else { //Business
            //ET Listener
            addTextChangeListener(etNameBusiness, txtNameBusinessError)
            addTextChangeListener(etLastNameBusiness, txtLastNameBusinessError)
            addTextChangeListener(etAdressBusiness, txtAdressBusinessError)
            addTextChangeListener(etCityBusiness, txtCityBusinessError)
            addTextChangeListener(etEmailBusiness, txtEmailBusinessError)

            // Unlike the private tab, the business first password re-runs the full two-field
            // comparison instead of only clearing its own error.
            etPasswordBusiness.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    if (txtPasswordBusinessError.visibility != View.VISIBLE) {
                        return
                    }

                    checkPassWord(etPasswordBusiness, txtPasswordBusinessError, etPassword2Business, txtPassword2BusinessError)
                }

            })

            etPassword2Business.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    if (txtPassword2BusinessError.visibility != View.VISIBLE) {
                        return
                    }

                    checkPassWord(etPasswordBusiness, txtPasswordBusinessError, etPassword2Business, txtPassword2BusinessError)
                }

            })

        }

        //Policy check marked
        cbPolicy.setOnCheckedChangeListener { _, isChecked ->
            if(!isChecked) return@setOnCheckedChangeListener
            // The return value is ignored here. Checking the box recolours the policy texts back
            // to dark blue-grey. Unchecking changes nothing until the next submit.
            policyAccepted()
        }

    }

    /**
     * Attaches a watcher that revalidates the field as non-blank, but only while its error label
     * is showing. A field that has never failed is not checked while the user types.
     */
    private fun addTextChangeListener(idEt: EditText, idTvError: TextView) {
        idEt.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (idTvError.visibility != View.VISIBLE) {
                    return
                }

                // If the field becomes blank again, showError runs with error set and the field
                // takes focus again.
                checkGeneralFields(idEt, idTvError)
            }

        })
    }

    private fun setClicks() {
        tvLegalCondLink.setOnClickListener {
            // Both legal texts open the same fixed address through openUrl.
            openUrl(ctx, "http://www.google.com")
        }

        txtPolicy.setOnClickListener {
            openUrl(ctx, "http://www.google.com")
        }

        cvLoginWithEmail.setOnClickListener {

            if (tabHost.currentTab == 0) { //Particular

                // The check stops at the first failing field, and nothing is sent and no loading
                // state is shown.
                if (!checkParticularFields()) return@setOnClickListener


                // The loading state is turned off in both the onOk and onError callbacks of
                // signup.
                showLoading(true)

                signup(
                        etName.text.toString(),
                        etLastName.text.toString(),
                        etAdress.text.toString(),
                        etCity.text.toString(),
                        etEmail.text.toString(),
                        etPassword.text.toString())

            } else { //Business

                if (!checkBusinessFields()) return@setOnClickListener


                showLoading(true)

                signup(
                        etNameBusiness.text.toString(),
                        etLastNameBusiness.text.toString(),
                        etAdressBusiness.text.toString(),
                        etCityBusiness.text.toString(),
                        etEmailBusiness.text.toString(),
                        etPasswordBusiness.text.toString())
            }

        }

        cvLogin.setOnClickListener {
            // finish removes this screen from the back stack, so Back from the login screen does
            // not return here. All three login triggers behave the same.
            startActivity(LoginActivity.newInstance(ctx))
            finish()
        }

        txtLogin.setOnClickListener {
            startActivity(LoginActivity.newInstance(ctx))
            finish()
        }

        txtLoginInScroll.setOnClickListener {
            startActivity(LoginActivity.newInstance(ctx))
            finish()
        }
    }

    private fun signup(sName: String, sLastName: String, sAdress: String,
                       sCity: String, sEmail: String, sPassword: String) {

        // RegisterBody is filled by position. The private tab puts the name and last name in the
        // first two slots and empty strings in the next two, and the business tab does the
        // reverse. The account type is "b2c" or "b2b". The password is passed for both final
        // arguments because checkPassWord has already required the two fields to match.
        val rb = if (tabHost.currentTab == 0) { //Particular
            RegisterBody(sName, sLastName, "", "",
                    "b2c", sEmail, sPassword,
                    sPassword)
        } else { //Business
            RegisterBody("", "", sName, sLastName,
                    "b2b", sEmail, sPassword,
                    sPassword)
        }

        val body = UserRegisterBody(rb)

        NebbenWS.register(ctx, body, object : BasicListener {
            override fun onOk() {
                showLoading(false)
                showSignupEnded(true)
            }

            // Only an empty message falls back to the generic error text; a whitespace-only
            // message is shown as it is.
            override fun onError(msg: String) {

                showLoading(false)
                customDialog(
                        ctx,
                        getString(R.string.error),
                        if (!msg.isEmpty()) msg else getString(R.string.error),
                        null,
                        false
                )
            }
        })
    }

    /**
     * Checks run in form order and return at the first failure, so only that field shows an error
     * and gets focus. Fields after it keep whatever error state they had.
     */
    private fun checkParticularFields(): Boolean {

        if (!checkGeneralFields(etName, txtNameError)) return false

        if (!checkGeneralFields(etLastName, txtLastNameError)) return false

        if (!checkGeneralFields(etAdress, txtAdressError)) return false

        if (!checkGeneralFields(etCity, txtCityError)) return false

        if (!checkMail(etEmail, txtEmailError)) return false

        if (!checkPassWord(etPassword, txtPasswordError, etPassword2, txtPassword2Error)) return false

        // The policy is checked last, so its red highlight appears only once every text field is
        // valid.
        if (!policyAccepted()) return false

        return true
    }

    private fun checkBusinessFields(): Boolean {

        if (!checkGeneralFields(etNameBusiness, txtNameBusinessError)) return false

        if (!checkGeneralFields(etLastNameBusiness, txtLastNameBusinessError)) return false

        if (!checkGeneralFields(etAdressBusiness, txtAdressBusinessError)) return false

        if (!checkGeneralFields(etCityBusiness, txtCityBusinessError)) return false

        if (!checkMail(etEmailBusiness, txtEmailBusinessError)) return false

        if (!checkPassWord(etPasswordBusiness, txtPasswordBusinessError, etPassword2Business, txtPassword2BusinessError)) return false

        if (!policyAccepted()) return false

        return true
    }

    /**
     * Both checks and restyles: it turns the checkbox tint and all four policy texts red when
     * unchecked, and dark blue-grey when checked.
     */
    private fun policyAccepted(): Boolean {

        if (!cbPolicy.isChecked) {
            val red = ContextCompat.getColor(ctx, R.color.red)

            cbPolicy.buttonTintList = ColorStateList.valueOf(red)

            tvIveRead.setTextColor(red)
            tvLegalCondLink.setTextColor(red)
            txtAnd.setTextColor(red)
            txtPolicy.setTextColor(red)

            return false
        }

        val darkBlueGrey = ContextCompat.getColor(ctx, R.color.darkBlueGrey)

        cbPolicy.buttonTintList = ColorStateList.valueOf(darkBlueGrey)

        tvIveRead.setTextColor(darkBlueGrey)
        tvLegalCondLink.setTextColor(darkBlueGrey)
        txtAnd.setTextColor(darkBlueGrey)
        txtPolicy.setTextColor(darkBlueGrey)

        return true
    }

    /**
     * isBlank treats whitespace-only input such as "   " as empty, so that input fails and is
     * marked as an error.
     */
    private fun checkGeneralFields(etFieldView: EditText, tvErrorView: TextView): Boolean {
        if (etFieldView.text.toString().isBlank()) {

            showError(etFieldView, tvErrorView, true)
            return false
        }

        showError(etFieldView, tvErrorView, false)
        return true
    }

    /**
     * The blank case is handled before isEmailValid, so an empty field fails without calling it.
     * Both failure paths mark the same error label.
     */
    private fun checkMail(etFieldView: EditText, tvErrorView: TextView): Boolean {
        if (etFieldView.text.toString().isBlank()) {

            showError(etFieldView, tvErrorView, true)
            return false
        }

        if (isEmailValid(etFieldView.text.toString())) {
            showError(etFieldView, tvErrorView, false)
            return true
        }

        showError(etFieldView, tvErrorView, true)
        return false
    }

    /**
     * The order decides which field is flagged. If the first field is blank, the first is flagged.
     * If the second is blank, the second is flagged. For "abc" and "abd" the mismatch flags only
     * the second field. Only success clears both.
     */
    private fun checkPassWord(etFieldView: EditText, tvErrorView: TextView, etFieldView2: EditText, tvErrorView2: TextView): Boolean {
        if (etFieldView.text.toString().isBlank()) {

            showError(etFieldView, tvErrorView, true)
            return false
        }

        if (etFieldView2.text.toString().isBlank()) {
            showError(etFieldView2, tvErrorView2, true)
            return false
        }

        if (etFieldView.text.toString() != etFieldView2.text.toString()) {

            showError(etFieldView2, tvErrorView2, true)
            return false
        }

        // On success both fields are reset, which also clears an error left on the first field by
        // an earlier blank check.
        showError(etFieldView, tvErrorView, false)
        showError(etFieldView2, tvErrorView2, false)
        return true
    }

    /**
     * The error path moves focus to the field and opens the keyboard. When a watcher triggers an
     * error, focus jumps to that field. The success path leaves focus where it is.
     */
    private fun showError(et: EditText, tv: TextView, error: Boolean) {
        if (error) {
            et.setTextColor(redColor)
            tv.visibility = View.VISIBLE
            // SRC_ATOP tints the field's background drawable, such as its underline, in the same
            // colour as the text.
            et.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    redColor,
                    BlendModeCompat.SRC_ATOP
            )
            et.requestFocus()
            openKeyboard(et)
        } else {
            et.setTextColor(darkBlueColor)
            tv.visibility = View.GONE
            et.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                darkBlueColor,
                BlendModeCompat.SRC_ATOP
            )
        }
    }

    private fun showSignupEnded(show: Boolean) {
        // Shows or hides the completed-registration panel. It is only ever called with true, after
        // a successful register response.
        clRegisterCompleted.isVisible = show
    }

    companion object {
        /**
         * Builds an explicit intent for this screen; the caller is responsible for starting it.
         */
        fun newInstance(context: Context): Intent = Intent(
                context, SignupActivity::class.java
        )
    }
}
