/*
 * Adds an Authorization bearer header to each outgoing OkHttp request before passing it on down
 * the chain.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.utilities.PreferencesHelper
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor(val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val oldRequest = chain.request()

        // A new PreferencesHelper is created on every request to get the token, and the header
        // goes on a copy of the original request.
        val newRequest = oldRequest.newBuilder()
            .addHeader("Authorization", "Bearer " +PreferencesHelper(context).userToken)
            .build()

        return chain.proceed(newRequest)
    }

}
