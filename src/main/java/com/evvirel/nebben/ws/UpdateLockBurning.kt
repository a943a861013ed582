package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import retrofit2.Response

/**
 * Must run on a background dispatcher because execute() blocks. A network failure is reported as
 * no internet.
 */
fun CoroutineScope.updateLockBurningTask(context: Context, mac: String, lock_burning: Boolean, listener: BasicListener){
    // Blocking request; the listener is then notified on the main thread
    val response: Response<UpdateShishaResponse> = try { NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).updateLockBurning(
        UpdateLockBurningRequest(mac,
        UpdateLockBurning(lock_burning))).execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    launch(Dispatchers.Main){
        // Retrofit gives a null body for non-2xx responses, so this also covers server errors.
        if(response.body()==null) listener.onError(context.getString(R.string.error_nointernet))
        else{
            // Only status 200 counts as success. Other 2xx codes get the same no-internet error.
            if(response.code()==200) if(response.isSuccessful) listener.onOk()
            else listener.onError(context.getString(R.string.error_nointernet))
            else listener.onError(context.getString(R.string.error_nointernet))
        }
    }
}

/**
 * Snake case name kept so the serialized key reads lock_burning.
 */
data class UpdateLockBurning(
    val lock_burning: Boolean
)
