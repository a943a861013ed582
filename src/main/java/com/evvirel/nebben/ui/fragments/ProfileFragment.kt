/*
 * Runs the user's profile screen. It inflates the layout, shows the stored locale, name and email
 * from PreferencesHelper, and wires each row to open another activity or flip a switch. Logout
 * asks for confirmation through customDialog. It then clears the stored session, calls
 * NebbenDB.logout, opens the splash screen and finishes the host activity. Every view lookup goes
 * through requireView(), so the click wiring only works once onViewCreated has run.
 */
package com.evvirel.nebben.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.evvirel.nebben.R
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.ui.activities.ChangePassActivity
import com.evvirel.nebben.ui.activities.FAQSActivity
import com.evvirel.nebben.ui.activities.PrivacyPolicyActivity
import com.evvirel.nebben.ui.activities.SelectLangActivity
import com.evvirel.nebben.ui.activities.SplashActivity
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.utilities.customDialog

class ProfileFragment :
    Fragment() {
    /**
     * Holds the locale read in onViewCreated and stays empty before then.
     */
    var locale = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater
            .inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        locale = PreferencesHelper(requireContext()).userLocale

        view.findViewById<CustomTextView>(R.id.tvLangSelected).text = locale

        // Called here rather than from onCreateView because requireView() throws until
        // onCreateView has returned its view.
        setViewClicks()
    }

    private fun setViewClicks() {
        // Name and email are filled only while the fragment is attached; a null context skips
        // both.
        context?.let {
            requireView().findViewById<CustomTextView>(R.id.txtName).text =
                PreferencesHelper(it).userName
            requireView().findViewById<CustomTextView>(R.id.txtMail).text =
                PreferencesHelper(it).userEmail
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBtnPsw).setOnClickListener {
            startActivity(ChangePassActivity.newInstance(context!!))
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBtnLang).setOnClickListener {
            context?.let {
                // Request code 0 routes the language screen's result back to this fragment's
                // onActivityResult.
                startActivityForResult(SelectLangActivity.newInstance(it), 0)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBtnNotifications).setOnClickListener {
            // Tapping anywhere on the row flips the switch by writing the negation of its current
            // state; nothing is saved here.
            requireView().findViewById<SwitchCompat>(R.id.swNotifications).isChecked =
                !requireView().findViewById<SwitchCompat>(
                    R.id.swNotifications
                ).isChecked
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBtnFAQS).setOnClickListener {
            context?.let {
                startActivity(FAQSActivity.newInstance(it))
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBtnPolicy).setOnClickListener {
            context?.let {
                startActivity(PrivacyPolicyActivity.newInstance(it))
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBtnLogout).setOnClickListener {
            context?.let { ctx ->
                // Clears the stored session and restarts from the splash screen
                val logout = View.OnClickListener {
                    // Each line builds its own PreferencesHelper to clear one stored field.
                    PreferencesHelper(ctx).userEmail = ""
                    PreferencesHelper(ctx).userId = ""
                    PreferencesHelper(ctx).userToken = ""
                    // The stored devices, LED presets and shop go with the account
                    NebbenDB.logout(ctx)
                    // The splash screen starts before the host finishes, and the cast below throws
                    // ClassCastException if the context is not an Activity.
                    SplashActivity.open(ctx)
                    (ctx as Activity).finish()
                }

                // The listener is handed to the dialog instead of being run, so the session is
                // cleared only from the dialog's action.
                customDialog(
                    ctx,
                    getString(R.string.logout_title),
                    getString(R.string.logout_message),
                    logout,
                    true
                )
            }
        }
    }

    /**
     * Adds nothing beyond the default teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
