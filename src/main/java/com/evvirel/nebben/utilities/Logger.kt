/*
 * Writes debug and error log lines under a shared default tag, but only in debug builds, so
 * release builds log nothing.
 */
package com.evvirel.nebben.utilities

import android.util.Log
import com.evvirel.nebben.BuildConfig

fun logD(title: String = "nebbentag", message: String) {
    if (BuildConfig.DEBUG) {
        Log.d(title, message)
    }
}

fun logE(title: String = "nebbentag", message: String) {
    if (BuildConfig.DEBUG) {
        Log.e(title, message)
    }
}
