/*
 * Scans for BLE devices while the screen is in front, adding one row per new address, and stops
 * the scan in onPause. A tapped row is first checked with the server. Only when the server reports
 * the shisha as free is the device saved locally, after which the activity finishes with
 * RESULT_OK. The loading indicator covers the whole check and save, and each path out hides it.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.ConnectDeviceListAdapter
import com.evvirel.nebben.adapters.DeviceSelectedListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.utilities.customDialog
import com.evvirel.nebben.utilities.newDeviceId
import com.evvirel.nebben.ws.BooleanListener
import com.evvirel.nebben.ws.NebbenWS

import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Lists the shishas found by a BLE scan; the chosen one is linked to the user, stored and returned
 * to the caller under newDeviceId.
 */
class AddDeviceActivity : TransparentBarActivity(), DeviceSelectedListener {

    /**
     * Holds the rows found so far; it is handed to the adapter and searched to skip addresses
     * already listed.
     */
    private val mDevices: ArrayList<Device> = arrayListOf()
    private lateinit var mAdapter: ConnectDeviceListAdapter

    companion object {
        fun newInstance(context: Context): Intent = Intent(context, AddDeviceActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_device)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lng_dashboard_add_shisha)
        mAdapter = ConnectDeviceListAdapter(this, mDevices, this)
        findViewById<RecyclerView>(R.id.rvDevices).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvDevices).adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // A new scan starts on each resume, so returning to the screen keeps the existing rows and
        // only adds new addresses.
        NordicBleManager.manager.scan(null, 3000, object : NordicBleManager.ScanListener {
            override fun newDevice(device: ScanResult?) {
                device ?: return
                // One row per address; the id of a device is its MAC, as in the device list.
                val mac = device.device.address
                if (mDevices.any { it.deviceAddress == mac }) return
                // A device that advertises no name is listed by its address.
                val name = device.scanRecord?.deviceName ?: mac
                mDevices.add(Device(mac, name, "", mac, 0, 0, false, false, false, false))
                mAdapter.addDevice(mDevices.last())
            }
        })
    }

    override fun onPause() {
        // Each scan started in onResume is stopped here, before the activity loses focus.
        NordicBleManager.manager.stopScan()
        super.onPause()
    }

    override fun deviceSelected(device: Device?) {
        device ?: return
        showLoading(true)
        NebbenWS.checkShisha(this, device.deviceAddress, device.deviceName, object : BooleanListener {
            override fun onOk(value: Boolean) {
                // false: the shisha belongs to another user
                if (!value) {
                    showLoading(false)
                    customDialog(this@AddDeviceActivity, getString(R.string.warning), getString(R.string.device_not_free), null, false)
                    return
                }
                // Saving runs only after the server has confirmed the shisha is free.
                NebbenDB.saveDevice(this@AddDeviceActivity, device, object : FinishListener {
                    override fun onFinish() {
                        // runOnUiThread keeps the UI calls on the main thread, whatever thread
                        // onFinish runs on.
                        runOnUiThread {
                            showLoading(false)
                            // The caller reads the new device's id from this extra.
                            setResult(RESULT_OK, Intent().putExtra(newDeviceId, device.id))
                            finish()
                        }
                    }
                })
            }

            override fun onError(error: String) {
                showLoading(false)
                customDialog(this@AddDeviceActivity, getString(R.string.error), error, null, false)
            }
        })
    }

    /**
     * Long clicks have no action on this screen.
     */
    override fun deviceLongClick(device: Device?) {
    }
}
