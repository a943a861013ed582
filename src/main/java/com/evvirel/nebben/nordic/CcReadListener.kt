/*
 * Runs the challenge-response step of device initialization. It reads CC, then reads the HASH
 * characteristic as CR, has the shared Device derive its challenge and response, writes SR back to
 * HASH, and continues with the manager's hashWrited. The calls are nested, so each step starts
 * only after the previous read succeeds. A failed read closes the connection and reports failure
 * to the initialization listener.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.nordic.NordicBleManager.Companion.Attributes
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.utilities.logE
import com.evvirel.nebben.utilities.toHexByteArray

class CcReadListener(
    val manager: NordicBleManager,
    val device: Device,
    val listener: NordicBleManager.InitializationListener
) : NordicBleManager.ReadCharacteristicListener {

    override fun onReaded(cc: String) {
        logD("bluetoothconnect", "cc read OK: $cc")

        // Stored before the nested HASH read so that both cc and cr are on the device when
        // setChallenge runs.
        device.cc = cc.toHexByteArray()
        manager.readChar(
            Attributes.HASH,
            object : NordicBleManager.ReadCharacteristicListener {
                override fun onReaded(cr: String) {
                    logD("bluetoothconnect", "cr read OK: $cr")
                    device.cr = cr.toHexByteArray()
                    device.setChallenge()

                    logE("LOG-->","challenge should be =  ${device.challenge.toString(Charsets.UTF_8)}")
                    // setResponse follows setChallenge, and sr is written only after both have
                    // run.
                    device.setResponse()
                    manager.writeChar(
                        Attributes.HASH,
                        device.sr,
                        object : NordicBleManager.WriteCharacteristicListener {
                            // Success and failure both continue to hashWrited, so a failed SR
                            // write does not stop the flow here.
                            override fun onWrited() {
                                manager.hashWrited(listener)
                            }

                            override fun onFailed() {
                                manager.hashWrited(listener)
                            }
                        }
                    )
                }

                override fun onFailed() {
                    logD("bluetoothconnect", "cr read FAIL")
                    // The connection is closed before the listener hears of the failure.
                    manager.closeConnection()
                    listener.onFailed()
                }

            }
        )
    }

    override fun onFailed() {
        logD("bluetoothconnect", "cc read FAIL")
        manager.closeConnection()
        listener.onFailed()
    }

}
