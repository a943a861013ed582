/*
 * Narrows scan results, whether batched or single, to devices whose advertised name contains NEB
 * in any letter case, and passes each match to the listener. When mac is null or empty, every such
 * device is forwarded. Otherwise only the device with exactly that address is forwarded. A null
 * listener makes matches be logged only.
 */
package com.evvirel.nebben.nordic

import android.text.TextUtils

import com.evvirel.nebben.utilities.logD

import java.util.Locale

import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult

internal class NordicScanCallback(
    private val mac: String?,
    private val listener: NordicBleManager.ScanListener?
) : ScanCallback() {

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        logD("Shisha connection", "----onScanFailed $errorCode")
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>) {
        super.onBatchScanResults(results)
        for (result in results) {
            // A missing scan record or name gives null, which fails the == true test and skips the
            // result. For example, the name "Neb-01" becomes "NEB-01" and matches.
            if (result.scanRecord?.deviceName?.uppercase(Locale.getDefault())?.contains("NEB") == true) {
                logD("bluetooth marta", "device name ${result.device.name}, ${result.device.address}")
                if (TextUtils.isEmpty(mac) || mac == result.device.address) {
                    listener?.newDevice(result)
                }
            }
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)
        if (result.scanRecord?.deviceName?.uppercase(Locale.getDefault())?.contains("NEB") == true) {
            logD("bluetooth marta NEW", "device name ${result.device.name}, ${result.device.address}")
            if (TextUtils.isEmpty(mac) || mac == result.device.address) {
                listener?.newDevice(result)
            }
        }
    }

}
