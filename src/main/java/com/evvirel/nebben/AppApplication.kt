package com.evvirel.nebben

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.widgets.typography.FontLoader
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.utilities.setLang
import java.util.Locale

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Registers the shared BLE manager before anything else runs, built on the application
        // context so it outlives every activity.
        NordicBleManager.setManager(NordicBleManager(this))
        FontLoader("","")
        setAppLocale(applicationContext)
    }

    /**
     * Applies the stored user locale to the given context's configuration,
     * storing the device language first when no user locale is set
     */
    fun setAppLocale(ctx:Context):Unit {
        var language =PreferencesHelper(ctx).userLocale
        if (language.isBlank()){
            language= Locale.getDefault().language
            setLang(applicationContext,language)
            // Reads the value back so the locale applied below is whatever setLang stored, not
            // just the raw device language.
            language =PreferencesHelper(ctx).userLocale
        }

        val config: Configuration = Configuration(ctx.resources.configuration)
        val newLocale= Locale(language)
        Locale.setDefault(newLocale)
        config.setLocale(newLocale)
        // Updating the resources after Locale.setDefault keeps default-locale formatting and
        // resource lookup on the same language.
        ctx.resources.updateConfiguration(config, ctx.resources.displayMetrics)
    }
}
