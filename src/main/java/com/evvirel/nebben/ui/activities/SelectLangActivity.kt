/*
 * Lets the user pick an app language from a list and applies it only when the choice is confirmed.
 * onCreate sets up the header action, reads the stored user locale as the starting selection,
 * fills the list and wires the done button. The adapter reports each pick through langSelected,
 * which only records it in selectedLang. On done, a pick that differs from the stored locale runs
 * setLang and the application's setAppLocale, and sets RESULT_FIRST_USER before finishing.
 */
package com.evvirel.nebben.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.AppApplication
import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.LangSelectedListener
import com.evvirel.nebben.adapters.LanguageListAdapter
import com.evvirel.nebben.ui.base.ShortHeaderActivity
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.utilities.setLang
import java.util.Locale

/**
 * Select user language.
 */
class SelectLangActivity : ShortHeaderActivity(), LangSelectedListener {

    private var ctx = this
    private var redColor = 0
    private var darkBlueColor = 0
    private var selectedLang = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        title = getString(R.string.lng_settings_language)

        // Assigned before super.onCreate, so these header settings are in place when the base
        // class's onCreate runs.
        showTvAction = true
        tvActionStringId = R.string.lng_alerts_accept_button

        super.onCreate(savedInstanceState)

        removeSideMargins()
        setNotScrollableContent(R.layout.view_activity_change_language)

        redColor = ContextCompat.getColor(ctx, R.color.red)
        darkBlueColor = ContextCompat.getColor(ctx, R.color.darkBlueGrey)


        // Lowercased the same way as the comparison in setClicks, so a stored "EN" and a picked
        // "en" count as the same language.
        selectedLang = PreferencesHelper(ctx).userLocale.toLowerCase(Locale.getDefault())
        showLanguages()
        setClicks()
    }


    private fun setClicks() {
        findViewById<CustomTextView>(R.id.tvDone).setOnClickListener {
            // Picking the current language again, or nothing at all, skips the change and sets no
            // result, so the caller sees Android's default RESULT_CANCELED.
            if (selectedLang != PreferencesHelper(ctx).userLocale.toLowerCase(Locale.getDefault())) {
                changeLanguage(selectedLang)
                setResult(Activity.RESULT_FIRST_USER)
            }
            finish()
        }
    }


    private fun showLanguages() {
        val languages = resources.getStringArray(R.array.app_languages)
        findViewById<RecyclerView>(R.id.rvLanguages).let {
            it.layoutManager = LinearLayoutManager(ctx)
            it.adapter = LanguageListAdapter(this, languages, selectedLang, this)
            it.adapter?.notifyDataSetChanged()
        }
    }


     /**
      * Called by LanguageListAdapter on each pick; the last pick wins and nothing is applied until
      * done is pressed.
      */
     override fun langSelected(lang: String) {
        selectedLang = lang
    }


    private fun changeLanguage(lang: String) {
        setLang(ctx, lang)
        (application as AppApplication).setAppLocale(ctx)
    }


    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, SelectLangActivity::class.java)
        }
    }

}
