/*
 * Looks up a flavor's name by its code in the device language using a blocking Retrofit call. It
 * then reports either the name or an error message to the listener on the main thread.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.db.FlavorListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Locale

internal suspend fun CoroutineScope.getFlavorByCodeTask(context: Context, code: String, listener: FlavorListener) {
    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)
    val language = Locale.getDefault().language
    // If the network call throws an IOException, the listener gets the no-internet message and the
    // function returns early.
    val call = try { nwi.getFlavorByCode(code, language).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val response = call.body()
    // Deliver the result to the listener on the main thread
    launch(Dispatchers.Main) {
        val data = response?.data
        // A status other than 200 or a missing data field also gives the no-internet message.
        if (call.code() == 200 && call.isSuccessful && data != null)
            listener.onOk(data.name)
        else
            listener.onError(context.getString(R.string.error_nointernet))
    }
}
