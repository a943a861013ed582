/*
 * Lets the user choose a usage time on a dial, writes it to the device through NordicBleManager,
 * and then stores it on the device record. onCreate loads the device using the id passed in the
 * launching Intent. The dial and label are filled, and the handlers attached, only after that load
 * succeeds, because they read the lateinit mDevice. The dial reports each change through
 * timeChanged, which keeps hours and minutes current for the Start handler. Start and Delete both
 * write the timer in minutes, save the new time only after the write succeeds, and close the
 * screen whether the write succeeds or fails.
 */
package com.evvirel.nebben.ui.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evvirel.nebben.R
import com.evvirel.nebben.db.DeviceListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.base.ShortHeaderActivity
import com.evvirel.nebben.ui.widgets.TimeChangedListener
import kotlinx.android.synthetic.main.view_activity_device_time.*

class DeviceTimeActivity: ShortHeaderActivity(), TimeChangedListener {

    companion object {
        /**
         * Builds the Intent that opens this screen; onCreate reads the id back under the same
         * extra key.
         */
        fun newInstance(context: Context, deviceId: String) : Intent {
            val intent = Intent(context, DeviceTimeActivity::class.java)
            intent.putExtra("PARAM_DEVICE_ID", deviceId)
            return intent
        }
    }

    private lateinit var mDevice: Device
    // Holds the dial's current selection, set first by setData and then by each timeChanged call.
    private var hours: Int = 0
    private var minutes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        title = getString(R.string.lng_time_time)
        super.onCreate(savedInstanceState)
        removeSideMargins()
        removeContentPadding()
        setNotScrollableContent(R.layout.view_activity_device_time)
        setBackgroundResource(R.drawable.gradient_blue_bg)

        // The id extra must be present, or the !! throws. If the lookup reports an error, the
        // screen closes without showing anything.
        NebbenDB.getDevice(this, intent.extras?.getString("PARAM_DEVICE_ID")!!, object: DeviceListener {
            override fun onOk(device: Device) {
                mDevice = device
                setData()
                setClicksAndListener()
            }

            override fun onError(msg: String) {
                finish()
            }
        })
    }

    private fun setData() {
        // The stored status time is in minutes; an unknown (negative) time starts at 00:00
        val secondsTime = (mDevice.status?.time?.coerceAtLeast(0)?.times(60)) ?: 0
        // Splits the total minutes into hours and a remainder. For example, 135 stored minutes
        // give 8100 above, then 135 minutes here, 2 hours and 15 minutes.
        minutes = (secondsTime / 60).toInt()
        hours = minutes / 60
        minutes -= hours * 60
        timeDial.setTime(hours, minutes)
        showTime(hours, minutes)
    }

    private fun setClicksAndListener() {
        timeDial.setListener(this)

        txtDelete.setOnClickListener {
            // Delete clears the timer by writing 0 minutes, then records 0 as the stored time.
            NordicBleManager.getManager().writeUsageTimer(0 , object: NordicBleManager.WriteCharacteristicListener {
                override fun onWrited() {
                    mDevice.status!!.time = 0
                    // The screen closes only once the database update finishes, so the stored
                    // status matches what was written to the device.
                    NebbenDB.updateDeviceStatus(this@DeviceTimeActivity, mDevice.id, mDevice.status!!, object : FinishListener {
                        override fun onFinish() {
                            finish()
                        }
                    })
                }

                override fun onFailed() {
                    // The dialog cannot be dismissed by tapping outside it, so the screen closes
                    // only through its OK button.
                    AlertDialog.Builder(this@DeviceTimeActivity)
                        .setTitle(R.string.settimeerror_title)
                        .setMessage(R.string.settimeerror_text)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            finish()
                        }
                        .setCancelable(false)
                        .show()
                }
            })
        }

        cvStart.setOnClickListener {
            // Fold the selected hours into a total number of minutes
            var valueMinutes = minutes
            // For example, 2 h 15 m becomes 135 minutes, and the loop leaves hours at 0.
            while(hours > 0) {
                valueMinutes += 60
                hours -= 1
            }

            NordicBleManager.getManager().writeUsageTimer(valueMinutes , object: NordicBleManager.WriteCharacteristicListener {
                override fun onWrited() {
                    mDevice.status!!.time = valueMinutes.toLong()
                    NebbenDB.updateDeviceStatus(this@DeviceTimeActivity, mDevice.id, mDevice.status!!, object : FinishListener {
                        override fun onFinish() {
                            finish()
                        }
                    })
                }
                override fun onFailed() {
                    AlertDialog.Builder(this@DeviceTimeActivity)
                        .setTitle(R.string.settimeerror_title)
                        .setMessage(R.string.settimeerror_text)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            finish()
                        }
                        .setCancelable(false)
                        .show()
                }
            })
        }
    }

    // Called by the dial on each change, so the Start handler always writes the latest selection.
    override fun timeChanged(h: Int, m: Int) {
        hours = h
        minutes = m
        showTime(h, m)
    }

    private fun showTime(h: Int, m: Int) {
        // Zero-pads to at least two digits, so 5 h 7 m shows as 05:07.
        val hString = String.format("%02d", h)
        val mString = String.format("%02d", m)
        val time: String = "$hString:$mString"
        txtTimeSelected.text = time
    }
}
