package com.evvirel.nebben.db

import android.content.Context
import com.evvirel.nebben.db.models.LedConfig
import com.evvirel.nebben.db.models.ShopShisha
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Wraps database reads so callers pass a listener instead of blocking the calling thread on the
 * queries.
 */
class NebbenDB {

    companion object {

        fun getLedConfigs(context: Context, deviceId: String, listener: LedConfigsListener){
            // The queries run inside a background coroutine, and the listener is invoked later.
            GlobalScope.launch {
                // A zero count for this device triggers the seeding below.
                val n = getDB(context).ledConfigDao().count(deviceId)
                // Seed the default LED presets the first time a device is seen
                if(n == 0) {
                    var ledConfigs = arrayListOf<LedConfig>()
                    ledConfigs.add(LedConfig(deviceId, "de12a7de12a7", "Pink", 0))
                    ledConfigs.add(LedConfig(deviceId, "55c74455c744", "Green", 1))
                    ledConfigs.add(LedConfig(deviceId, "ffffffffffff", "Day", 2))
                    getDB(context).ledConfigDao().insertLedConfigs(ledConfigs)
                }
                val result = getDB(context).ledConfigDao().getAll()
                // The result is delivered on the main dispatcher, so the listener may touch UI.
                launch(Dispatchers.Main) {
                    listener.onFinish(result)
                }
            }
        }
        fun getShisha(context: Context, id: Int, listener: ShopShishaListener) {
            GlobalScope.launch {
                val result: ShopShisha = getDB(context).shopShishaDao().get(id)
                launch(Dispatchers.Main) {
                    listener.onOk(result)
                }
            }
        }

        fun getShishas(context: Context, listener: ShopShishasListener) {
            GlobalScope.launch {
                val result = getDB(context).shopShishaDao().getAll()
                launch(Dispatchers.Main) {
                    // An empty table is reported through onError with an empty message, never as
                    // onOk with an empty list.
                    if(result.isNotEmpty()) listener.onOk(result)
                    else listener.onError("")
                }
            }
        }

    }
}
