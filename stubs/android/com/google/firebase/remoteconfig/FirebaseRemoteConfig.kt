// Stand-in for Firebase Remote Config (not served): the members SplashActivity calls. There is no remote
// service here, so a fetch succeeds with nothing new and every value is the default that was set.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, Any>()
    private var activated: Map<String, Any> = emptyMap()

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void?> {
        defaults.putAll(values)
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> = Tasks.forResult(null)

    fun activate(): Task<Boolean> {
        // Changed defaults count as a change here, whereas Firebase's activate reports true only
        // for newly fetched values.
        val changed = activated != defaults
        activated = HashMap(defaults)
        return Tasks.forResult(changed)
    }

    fun getDouble(key: String): Double = (activated[key] ?: defaults[key])?.toString()?.toDoubleOrNull() ?: 0.0

    companion object {
        private val instance = FirebaseRemoteConfig()
        @JvmStatic fun getInstance() = instance
    }
}
