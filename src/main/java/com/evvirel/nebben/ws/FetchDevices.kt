/*
 * Fetches the device list from the web service with a blocking call inside a coroutine, then
 * switches to the main thread to store and report it. On success the devices are saved to NebbenDB
 * before the listener hears of them. On an IOException, a non-200 reply or no device list, the
 * listener gets a no-internet error and then the locally stored devices.
 */
package com.evvirel.nebben.ws

import android.content.Context

import com.evvirel.nebben.R
import com.evvirel.nebben.db.DevicesListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

suspend fun CoroutineScope.getDevicesTask(context: Context, listener: DevicesListener){
    try { NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).get_devices().execute() } catch (e: IOException) {
        launch(Dispatchers.Main) {
            listener.onError(context.getString(R.string.error_nointernet))
            NebbenDB.getDevices(context, listener)
        }
        return
    }.also { response ->
        val resp = response.body()

        launch(Dispatchers.Main) {
            val devices = resp?.data?.devices
            if (response.code() == 200 && response.isSuccessful && devices != null) {
                val savedDevices = arrayListOf<Device>()

                devices.forEach {
                    // The device's mac fills two Device fields, and the remaining counters and
                    // flags start at zero or false.
                    savedDevices.add(Device(it.mac, it.name, it.type, it.mac, 0, 0, false, false, false, false, it.serial_number))
                }

                NebbenDB.saveDevices(context, savedDevices, DevicesSavedListener(savedDevices, listener))
            } else {
                listener.onError(context.getString(R.string.error_nointernet))
                NebbenDB.getDevices(context, listener)
            }
        }
    }
}
