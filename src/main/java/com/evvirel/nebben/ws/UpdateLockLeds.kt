package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import retrofit2.Response

/**
 * Call from a background dispatcher, since execute() blocks. A network failure is reported as no
 * internet.
 */
fun CoroutineScope.updateLockLedsTask(context: Context, mac: String, lock_leds: Boolean, listener: BasicListener){
    // Blocking request; the listener is then notified on the main thread
    val response: Response<UpdateShishaResponse> = try { NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).updateLockLeds(UpdateLockLedsRequest(mac, UpdateLockLeds(lock_leds))).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    launch(Dispatchers.Main){
        // A null body covers both an empty reply and any non-2xx status.
        if(response.body()==null) listener.onError(context.getString(R.string.error_nointernet))
        else{
            // Only 200 reports success. Every failure uses the same no-internet message.
            if(response.code()==200) if(response.isSuccessful) listener.onOk()
            else listener.onError(context.getString(R.string.error_nointernet))
            else listener.onError(context.getString(R.string.error_nointernet))
        }
    }
}

/**
 * Snake case name kept so the serialized key reads lock_leds.
 */
data class UpdateLockLeds(
    val lock_leds: Boolean
)
