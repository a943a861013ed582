/*
 * Keeps the user's session, profile and app version values in one private preferences file, with
 * each property reading or writing its own key on every access. Typed reads and writes go through
 * the get and set operator extensions, which pick the SharedPreferences call that matches the type
 * and store any other type as a Gson JSON string. The saveUserData overloads copy a login response
 * into the token properties, and needTokenRefresh compares the stored expiry with the clock.
 */
package com.evvirel.nebben.utilities

import android.content.Context
import android.content.SharedPreferences
import com.evvirel.nebben.ws.UserResponse
import com.evvirel.nebben.ws.UserSocial
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PreferencesHelper(val context: Context) {

    var userName: String
        get() = prefs().get("userName", "")
        set(newValue) = prefs().set("userName", newValue)

    var userEmail: String
        get() = prefs().get("userEmail", "")
        set(mail) = prefs().set("userEmail", mail)

    var affiliationCode: String
        get() = prefs().get("affiliationCode", "")
        set(newValue) = prefs().set("affiliationCode", newValue)

    var userLocale: String
        get() = prefs().get("userLocale", "")
        set(newValue) = prefs().set("userLocale", newValue)

    var userId: String
        get() = prefs().get("userId", "")
        set(id) = prefs().set("userId", id)

    var userToken: String
        get() = prefs().get("userToken", "")
        set(newValue) = prefs().set("userToken", newValue)

    var refreshToken: String
        get() = prefs().get("refreshToken", "")
        set(newValue) = prefs().set("refreshToken", newValue)

    /**
     * Holds an epoch time in milliseconds; when nothing is stored, the read falls back to the
     * current clock.
     */
    private var tokenExpireDate: Long
        get() = prefs().get("tokenExpireDate", System.currentTimeMillis())
        set(id) = prefs().set("tokenExpireDate", id)

    private var tokenType: String
        get() = prefs().get("tokenType", "Bearer")
        set(newValue) = prefs().set("tokenType", newValue)

    fun saveUserData(mail: String, userResponse: UserResponse) {
        userEmail = mail
        userToken = userResponse.access_token
        refreshToken = userResponse.refresh_token
        // Treats created_at plus expires_in as seconds and scales the sum to milliseconds, so
        // 1,000 + 3,600 is stored as 4,600,000.
        tokenExpireDate = (userResponse.created_at + userResponse.expires_in) * 1000 //Saved in milliseconds
        tokenType = userResponse.token_type
        // A null affiliation code leaves any previously stored code in place.
        userResponse.affiliation_code?.let { affiliationCode = it }
    }

    /**
     * Mirrors the UserResponse overload field for field, so both response types write the same
     * keys.
     */
    fun saveUserData(mail: String, userResponse: UserSocial) {
        userEmail = mail
        userToken = userResponse.access_token
        refreshToken = userResponse.refresh_token
        tokenExpireDate = (userResponse.created_at + userResponse.expires_in) * 1000 //Saved in milliseconds
        tokenType = userResponse.token_type
        userResponse.affiliation_code?.let { affiliationCode = it }
    }

    fun needTokenRefresh(): Boolean {
        // Becomes true once the clock reaches the stored expiry, for example at 4,600,000 ms for
        // the value above.
        return System.currentTimeMillis() >= tokenExpireDate
    }

    var appCurrentVersion: Int
        get() = prefs().get("appCurrentVersion", 1)
        set(newValue) = prefs().set("appCurrentVersion", newValue)

    var appMinVersion: Int
        get() = prefs().get("appMinVersion", 1)
        set(newValue) = prefs().set("appMinVersion", newValue)

    //Return a SharedPreferences instance pointing to the file that contains the values of
    //preferences stored with the name "com.evvirel.nebben"
    private fun prefs(): SharedPreferences {
        // Fetched by name on every property access rather than held in a field.
        return context.getSharedPreferences("com.evvirel.nebben", Context.MODE_PRIVATE)
    }

    //Run an arbitrary block of code passing it a SharedPreferences.Editor as argument and
    //applying at the end to write all changes to preferences
    private inline fun SharedPreferences.edit(operation: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        operation(editor)
        // apply updates the in-memory values at once and saves to disk in the background, so
        // setters do not block.
        editor.apply()
    }

    /**
     * String? is tested first, so a null value goes through putString rather than Gson; types not
     * listed are stored as their JSON text.
     */
    operator fun SharedPreferences.set(key: String, value: Any?) = when (value) {
        is String? -> edit { putString(key, value) }
        is Int -> edit { putInt(key, value) }
        is Boolean -> edit { putBoolean(key, value) }
        is Float -> edit { putFloat(key, value) }
        is Long -> edit { putLong(key, value) }
        else -> {
            val jsonString = Gson().toJson(value)   //Other kinds of elements are stored as JSON
            edit { putString(key, jsonString) }
        }
    }

    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T {

        return when (T::class) {
            String::class -> getString(key, defaultValue as? String) as T
            // Each primitive branch uses a fixed fallback (-1, false, -1f) when no default of that
            // type is given; every property in this class passes its own default.
            Int::class -> getInt(key, (defaultValue as? Int) ?: -1) as T
            Boolean::class -> getBoolean(key, (defaultValue as? Boolean) ?: false) as T
            Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f) as T
            Long::class -> getLong(key, (defaultValue as? Long) ?: -1) as T
            else -> {
                // The anonymous TypeToken subclass captures the reified T together with its type
                // arguments, which lets Gson rebuild generic types such as lists from the stored
                // JSON.
                val founderSetType = object : TypeToken<T>() {}.type //From SharedPreferences
                val nameString = getString(key, defaultValue as String)
                Gson().fromJson(nameString, founderSetType)
            }
        }
    }
}


/**
 * These key names repeat the literals used inside PreferencesHelper, which does not read them, so
 * a renamed key must be changed in both places.
 */
const val CUSTOM_PREFS_FILENAME = "com.evvirel.nebben"
const val USER_TOKEN = "userToken"
const val TOKEN_TYPE = "tokenType"
const val TOKEN_EXPIRE = "tokenExpireDate"
const val REFRESH_TOKEN = "refreshToken"
const val USER_LOCALE = "userLocale"
const val APP_MIN_VERSION = "appMinVersion"
const val APP_CURRENT_VERSION = "appCurrentVersion"

const val AFFILIATION_CODE = "affiliationCode"

const val USER_ID = "userId"
const val USER_NAME = "userName"
const val USER_EMAIL = "userEmail"
