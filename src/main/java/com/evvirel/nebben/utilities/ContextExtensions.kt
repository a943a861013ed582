/*
 * Reports whether the device has an active network that the system has validated as reaching the
 * internet, judged from that network's capabilities; it is a Context extension declared inside a
 * companion object, so callers import it from there.
 */
package com.evvirel.nebben.utilities

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi

class ContextExtensions {
    companion object {
        @RequiresApi(api = Build.VERSION_CODES.M)
        fun Context.isNetworkConnected(): Boolean {
            val connectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)

            // A missing active network or missing capabilities gives false instead of throwing.
            return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
        }
    }
}
