/*
 * Runs the main tabbed dashboard: a bottom navigation bar drives a navigation controller, and the
 * custom selection listener also switches between a long and a short header, sets the title,
 * adjusts the title margin and slides a separate indicator under the chosen tab. The user's locale
 * is read from preferences in onCreate and checked again in onActivityResult, where a change makes
 * the activity open the user tab again.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController

import com.evvirel.nebben.R
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.ui.widgets.bnindicator.BottomNavigationViewIndicator
import com.evvirel.nebben.utilities.dpToPx
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.utilities.PreferencesHelper
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainDashboardActivity : TransparentBarActivity() {
    companion object {
        /**
         * Clearing the task and starting a new one makes the dashboard the only activity in its
         * task, so going back from it does not return to the screen that launched it.
         */
        fun newInstance(context : Context) = Intent(context, MainDashboardActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    /**
     * Locale captured at creation and updated in onActivityResult, used only to detect a change in
     * preferences.
     */
    var locale : String = ""
    var ctx : MainDashboardActivity = this
    override fun onBackPressed() {
        // The indicator is moved to the first tab before the default back handling runs.
        findViewById<BottomNavigationViewIndicator>(R.id.navIndicator).moveTo(0)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate, so it already holds true while the base class's onCreate
        // runs.
        enabledCart = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_dashboard)
        findViewById<ImageView>(R.id.imgBack).visibility = View.GONE
        findViewById<CustomTextView>(R.id.tvTitle).text = getString(R.string.lng_dashboard_title)
        val prefs = PreferencesHelper(ctx)
        locale = prefs.userLocale
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        navView.setupWithNavController(navController)
        // This listener replaces the one installed by setupWithNavController, so it swaps the
        // header and title and then navigates itself.
        navView.setOnNavigationItemSelectedListener { menuItem ->
            findViewById<ImageView>(R.id.imgBack).visibility = View.GONE
            // findViewById returns the first matching view, so the back icon inside shortHeader
            // needs its own lookup to be hidden too.
            findViewById<View>(R.id.shortHeader).findViewById<ImageView>(R.id.imgBack).visibility = View.GONE
            when (menuItem.itemId) {
                R.id.navigation_shop -> {
                    showLoading(false)
                    findViewById<View>(R.id.longHeader).visibility = View.VISIBLE
                    findViewById<View>(R.id.shortHeader).visibility = View.GONE
                    findViewById<CustomTextView>(R.id.tvTitle).text =  getString(R.string.lng_store_title)
                }
                R.id.navigation_favs -> {
                    showLoading(false)
                    findViewById<View>(R.id.longHeader).visibility = View.GONE
                    findViewById<View>(R.id.shortHeader).visibility = View.VISIBLE
                    // The short header has its own title view, reached through shortHeader for the
                    // same reason as the back icon.
                    findViewById<View>(R.id.shortHeader).findViewById<CustomTextView>(R.id.tvTitle).text =  getString(R.string.lng_settings_invite)
                }
                R.id.navigation_user -> {
                    showLoading(false)
                    findViewById<View>(R.id.longHeader).visibility = View.VISIBLE
                    findViewById<View>(R.id.shortHeader).visibility = View.GONE
                    findViewById<CustomTextView>(R.id.tvTitle).text = getString(R.string.lng_settings_title)
                }
                R.id.navigation_home -> {
                    findViewById<View>(R.id.longHeader).visibility = View.VISIBLE
                    findViewById<View>(R.id.shortHeader).visibility = View.GONE
                    findViewById<CustomTextView>(R.id.tvTitle).text =  getString(R.string.lng_dashboard_title)
                }
            }
            setTitleMargin()
            // The indicator position is the tapped item's index in the menu, so the third item
            // moves it to 2.
            findViewById<BottomNavigationViewIndicator>(R.id.navIndicator).moveTo(navView.menu.children.indexOf(menuItem))
            // Navigates to the tab's destination; true marks the tapped item selected in the bar.
            return@setOnNavigationItemSelectedListener NavigationUI.onNavDestinationSelected(menuItem, navController)
        }
        // Applies the margin once for the initial layout, since the listener only runs on later
        // tab taps.
        setTitleMargin()
    }

    /**
     * Gives the title a 30dp left margin when the back icon is gone and 10dp when it shows,
     * changing the existing ConstraintLayout params in place.
     */
    private fun setTitleMargin() {
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        if (imgBack.visibility == View.GONE)
            (tvTitle.layoutParams as ConstraintLayout.LayoutParams).leftMargin = dpToPx(30)
        else
            (tvTitle.layoutParams as ConstraintLayout.LayoutParams).leftMargin = dpToPx(10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logD("ProfileFrag", "locale = $locale      prefs=${PreferencesHelper(ctx).userLocale}")
        // Re-reads the stored locale on every result; only a difference from the cached value
        // triggers the reload.
        if (locale!= PreferencesHelper(ctx).userLocale) {
            locale = PreferencesHelper(ctx).userLocale
            // Navigating to home and then to the user destination opens the user screen again, so
            // it is shown after the locale change.
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController().navigate(R.id.navigation_home)
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController().navigate(R.id.navigation_user)
        }
    }

}
