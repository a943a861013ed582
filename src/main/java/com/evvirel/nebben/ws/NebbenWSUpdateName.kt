package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.updateNameTask(context: Context, mac: String, name: String, listener: BasicListener) {
    val call = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).updateName(UpdateNameRequest(mac, UpdateName(name))).execute()
    val userResponse = call.body()
    launch(Dispatchers.Main) {
        if (userResponse != null) {
            if (call.code() == 200 && call.isSuccessful) {
                listener.onOk()
            } else listener.onError(context.getString(R.string.error_nointernet))
        } else listener.onError(context.getString(R.string.error_nointernet))

    }
}
