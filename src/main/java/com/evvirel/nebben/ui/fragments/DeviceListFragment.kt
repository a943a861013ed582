/*
 * Shows the user's linked devices from the web service in a list and keeps each one's status
 * current from Bluetooth LE advertisements while the fragment is resumed. The scan listener parses
 * each advertisement into a DeviceStatus stored per address in mScannedDevicesList. A main-thread
 * runnable started in onResume runs every 5 seconds, matches those entries against the adapter's
 * devices by address, saves each status through NebbenDB and then empties the list. A tap connects
 * through NordicBleManager, initializes the device and opens the detail screen with request code
 * 42. A long press unlinks the device on the server, deletes it locally and reloads the list,
 * while request code 1000 asks the system to enable Bluetooth and restarts the scan when granted.
 */
package com.evvirel.nebben.ui.fragments

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.DeviceListAdapter
import com.evvirel.nebben.adapters.DeviceSelectedListener
import com.evvirel.nebben.db.DevicesListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.DeviceStatus
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.activities.AddDeviceActivity
import com.evvirel.nebben.ui.activities.DeviceDetailActivity
import com.evvirel.nebben.ui.activities.MainDashboardActivity
import com.evvirel.nebben.utilities.customDialog
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.utilities.requestDeviceCode
import com.evvirel.nebben.utilities.toHex
import com.evvirel.nebben.ws.BooleanListener
import com.evvirel.nebben.ws.NebbenWS

import no.nordicsemi.android.support.v18.scanner.ScanResult

class DeviceListFragment : Fragment(),
    DeviceSelectedListener {

    /**
     * Set in onViewCreated, which runs before onResume and before the refresh runnable that reads
     * it.
     */
    private lateinit var mAdapter: DeviceListAdapter

    /**
     * Holds each distinct BluetoothDevice reported by the scan, in first-seen order. Entries are
     * only ever added here.
     */
    private var mBleDevices: MutableList<BluetoothDevice> = mutableListOf()
    /**
     * Holds the latest parsed status per advertised address, with at most one entry per address.
     * The refresh runnable replaces it with an empty list after each update, so each tick sees
     * only what arrived since the previous one.
     */
    private var mScannedDevicesList: MutableList<Pair<String, DeviceStatus>> = mutableListOf()
    /**
     * Bound to the main looper, so the refresh runnable and its adapter notifications run on the
     * UI thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Cleared when the detail screen returns RESULT_OK. The next failed connection report then
     * shows no dialog and sets the flag back to true.
     */
    var showDialog = true

    /**
     * Gates the refresh chain: it is set true by onViewCreated and onResume, and false by onPause,
     * onStop and onDestroyView.
     */
    var isFragmentVisible: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shisha_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvShishas).layoutManager =
            LinearLayoutManager(context)

        // The adapter starts empty; getData fills it once the web service answers.
        mAdapter = DeviceListAdapter(requireContext(), mutableListOf(), this)
        requireView().findViewById<RecyclerView>(R.id.rvShishas).adapter = mAdapter

        isFragmentVisible = true
    }

    /**
     * Copies each scanned status onto the adapter device with the same address and persists it.
     * Devices absent from mScannedDevicesList get a null status, stored as DeviceStatus(-1, -1,
     * -1, ""). Example: the list holds A and B and the scanned list holds only A's address. A
     * takes the scanned status, and its row redraws after the database write. B runs through the
     * scanned list without a match and is saved with the -1 status.
     */
    private fun updateDevicesStatus() {
        activity ?: return
        if (requireActivity().isFinishing || !isAdded) return

        // The cast makes no copy, so newList is the very object the getter returned, and
        // assignments into it replace elements in place.
        val newList: MutableList<Device> = mAdapter.deviceList as MutableList<Device>

        mAdapter.deviceList.forEachIndexed { index, device ->
            activity ?: return@forEachIndexed
            // Labelled returns skip only the current element; the loop goes on and repeats the
            // detached check for each remaining one.
            if (requireActivity().isFinishing || !isAdded) return@forEachIndexed

            var found = false
            mScannedDevicesList.forEach { updatedDevice ->
                activity ?: return@forEach
                if (requireActivity().isFinishing || !isAdded) return@forEach

                // Addresses are compared as plain strings, so the scan address and the stored
                // deviceAddress must match exactly, case included.
                if (updatedDevice.first == device.deviceAddress) {
                    found = true
                    device.status = updatedDevice.second

                    // The row is redrawn in onFinish, and only if the fragment is still attached
                    // when the database call reports back.
                    NebbenDB.updateDeviceStatus(
                        requireContext(),
                        device.id,
                        updatedDevice.second,
                        object : FinishListener {
                            override fun onFinish() {
                                if (activity == null ||
                                    requireActivity().isFinishing ||
                                    !isAdded
                                ) {
                                    return
                                }

                                mAdapter.notifyItemChanged(index)
                            }
                        })
                }

                // This check runs for each scanned entry. Until a match is met the status is reset
                // to null; once found is true it keeps the value set above.
                if (!found) {
                    device.status = null
                }
                if (index > -1) {
                    newList[index] = device
                    activity ?: return@forEach
                    if (requireActivity().isFinishing || !isAdded) return@forEach
                    mAdapter.deviceList = newList
                    mAdapter.notifyItemChanged(index)
                }
            }

            // Devices not seen in the last scan get an empty status
            if (!found) {
                device.status = null
                NebbenDB.updateDeviceStatus(
                    requireContext(),
                    device.id,
                    DeviceStatus(-1, -1, -1, ""),
                    object : FinishListener {
                        override fun onFinish() {
                            if (activity == null ||
                                requireActivity().isFinishing ||
                                !isAdded
                            ) {
                                return
                            }
                            mAdapter.notifyItemChanged(index)
                        }
                    })
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on mainHandler, including the next
     * refresh run.
     */
    override fun onPause() {
        super.onPause()
        isFragmentVisible = false
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        isFragmentVisible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isFragmentVisible = false
    }

    override fun onResume() {
        isFragmentVisible = true
        // With Bluetooth off, the dialog's button asks the system to enable it under request code
        // 1000. onActivityResult then starts the scan when that request returns RESULT_OK.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
            scan()
        } else {
            customDialog(
                requireContext(),
                getString(R.string.error),
                getString(R.string.error_nobluetooth),
                View.OnClickListener {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, 1000)
                },
                false
            )
        }
        // Emptying the list before the fetch keeps rows from the last visit off screen while
        // getData waits for the server.
        mAdapter.deviceList = mutableListOf()
        getData()

        // Refresh the statuses every 5 seconds while the fragment is visible
        mainHandler.post(object : Runnable {
            override fun run() {
                // onPause, onStop and onDestroyView clear this flag, which ends the chain, and
                // onPause removes the pending run; onResume sets it again and starts a new chain.
                if (!isFragmentVisible) return

                logD("joeltest", "updating devices status!")
                updateDevicesStatus()
                // The next run is queued before the scanned list is reset. The reset comes after
                // the update, so the next tick judges devices only on reports that arrive after
                // this one.
                mainHandler.postDelayed(this, 5000)
                mScannedDevicesList = mutableListOf()
            }
        })

        super.onResume()
    }

    private fun scan() {
        // The scan runs until it is stopped; 3000 ms is its report delay, so the devices seen
        // arrive in batches every 3 seconds, at least one within each 5 second refresh.
        NordicBleManager.manager.scan(
            null,
            3000,
            object : NordicBleManager.ScanListener {
                override fun newDevice(device: ScanResult?) {
                    device ?: return
                    val scanRecord = device.scanRecord
                    scanRecord ?: return
                    val data = scanRecord.bytes
                    data ?: return
                    logD("bluetooth log", "new device!")

                    // BluetoothDevice equality compares addresses, so repeated reports of the same
                    // device add it only once.
                    if (!mBleDevices.contains(device.device)) {
                        mBleDevices.add(device.device)
                    }

                    // An address already in the list has its status overwritten, so only the
                    // latest report per address is kept until the next refresh.
                    val index = mScannedDevicesList.indexOfFirst { pair ->
                        pair.first == device.device.address
                    }
                    if (index != -1) {
                        // The status is read from fixed positions in the raw record: the signed
                        // value of byte 13, a constant second field, hex characters 32 to 35
                        // parsed as a base-16 number, and hex characters 36 to 39 kept as text.
                        // The record therefore has to hold at least 14 bytes, and its hex form at
                        // least 40 characters.
                        mScannedDevicesList[index] = Pair<String, DeviceStatus>(
                            device.device.address,
                            DeviceStatus(
                                data[13].toInt(),
                                42,
                                data.toHex().substring(32, 36).toLong(16),
                                data.toHex().substring(36, 40)
                            )
                        )
                    } else {
                        mScannedDevicesList.add(
                            Pair<String, DeviceStatus>(
                                device.device.address,
                                DeviceStatus(
                                    data[13].toInt(),
                                    42,
                                    data.toHex().substring(32, 36).toLong(16),
                                    data.toHex().substring(36, 40)
                                )
                            )
                        )
                    }
                }
            })
    }

    /**
     * Does nothing once the fragment has no context. Otherwise it replaces the whole adapter list
     * with the server's devices, each with its status cleared, so statuses appear only after a
     * later refresh matches a scan.
     */
    private fun getData() {
        NebbenWS.getDevices(context ?: return, object : DevicesListener {
            override fun onOk(devices: List<Device>) {
                devices.forEach {
                    it.status = null
                }
                mAdapter.deviceList = devices.toMutableList()
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(msg: String) {
                // An empty message is treated as no error and shows nothing, as is an error that
                // arrives after the fragment was detached.
                val isError = msg.isNotEmpty()
                if (!isError || context == null) return
                customDialog(
                    requireContext(),
                    getString(R.string.warning),
                    msg, null, false
                )
            }

        })
    }

    /**
     * A null device opens AddDeviceActivity under requestDeviceCode; any other device goes through
     * the connect flow.
     */
    override fun deviceSelected(device: Device?) {
        val sharedDevice = NordicBleManager.manager.getBluetoothDevice()
        // A connection to another device than the one selected is closed first.
        sharedDevice?.let {
            if (device != null && device.deviceAddress != it.address) {
                NordicBleManager.manager.closeConnection()
            }
        }

        if (device == null || context == null) {
            startActivityForResult(AddDeviceActivity.newInstance(requireContext()), requestDeviceCode)
        } else {
            tryToConnectAndGoToDetail(context!!, device)
        }
    }

    /**
     * Asks for confirmation first. The server unlink must report true before the local row is
     * deleted and the list reloaded. A false answer and an error both show the not-deleted
     * warning.
     */
    override fun deviceLongClick(device: Device?) {
        val nonNullDevice = device ?: return
        val context = context ?: return
        customDialog(
            context,
            getString(R.string.warning),
            getString(R.string.removedevice),
            View.OnClickListener {
                NebbenWS.unlink_shisha(
                    context,
                    nonNullDevice.deviceAddress,
                    object : BooleanListener {
                        override fun onOk(value: Boolean) {
                            if (value) {
                                NebbenDB.deleteDevice(
                                    context,
                                    nonNullDevice.id,
                                    object : FinishListener {
                                        override fun onFinish() {
                                            getData()
                                        }
                                    })
                            } else {
                                notabletodelete(context)
                            }
                        }

                        override fun onError(error: String) {
                            notabletodelete(context)
                        }

                    })
            },
            true
        )
    }

    /**
     * Shows nothing once the fragment has lost its activity.
     */
    private fun notabletodelete(context: Context) {
        activity ?: return
        customDialog(
            context,
            getString(R.string.warning),
            getString(R.string.notdeleted),
            null, false
        )
    }

    /**
     * The steps run in order: a Bluetooth check, then an existing connection to this address opens
     * the detail screen at once. Otherwise the method connects, stops the scan, runs initDevice
     * and opens the detail screen on success. Each outcome hides the loading indicator again while
     * the fragment still has its activity.
     */
    private fun tryToConnectAndGoToDetail(
        ctx: Context,
        device: Device
    ) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            (activity as MainDashboardActivity).showLoading(false)
            customDialog(
                ctx,
                getString(R.string.error),
                getString(R.string.error_nobluetooth),
                View.OnClickListener {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, 1000)
                },
                false
            )
            return
        }
        (activity as MainDashboardActivity).showLoading(true)
        // An existing connection skips connecting and initialization. Request code 42 is the one
        // onActivityResult matches to close the connection afterwards.
        if (NordicBleManager.manager.isConnected(device.deviceAddress)) {
            (activity as MainDashboardActivity).showLoading(false)
            startActivityForResult(
                DeviceDetailActivity.newInstance(
                    ctx,
                    NordicBleManager.manager.getBluetoothDevice()!!.address,
                    true
                ),
                42
            )
            return
        }
        // An empty address cannot be connected, so it gets the same not-enabled warning as a
        // failed connection.
        if (device.deviceAddress.isNotEmpty()) {
            NordicBleManager.manager.connectTo(
                device.deviceAddress,
                object : NordicBleManager.NordicListener {
                    override fun isConnected(bledevice: BluetoothDevice?, connected: Boolean) {
                        if (connected && bledevice != null) {
                            // The scan stops once a connection is made. Within this class, only
                            // onResume or an enabled-Bluetooth result starts it again.
                            NordicBleManager.manager.stopScan()
                            NordicBleManager.manager.initDevice(
                                device,
                                object : NordicBleManager.InitializationListener {
                                    override fun onSuccess() {
                                        if (activity != null) {
                                            (activity as MainDashboardActivity).showLoading(false)
                                            startActivityForResult(
                                                DeviceDetailActivity.newInstance(
                                                    ctx,
                                                    bledevice.address
                                                        ?: device.deviceAddress,
                                                    true
                                                ),
                                                42
                                            )
                                        }
                                    }

                                    override fun onFailed() {
                                        if (activity != null) {
                                            (activity as MainDashboardActivity).showLoading(false)
                                            customDialog(
                                                ctx,
                                                getString(R.string.error),
                                    getString(R.string.error_device_notenabled),
                                                null,
                                                false
                                            )
                                        }
                                    }
                                })
                        } else {
                            if (activity != null) {
                                (activity as MainDashboardActivity).showLoading(false)
                                if (showDialog) {
                                    customDialog(
                                        ctx,
                                        getString(R.string.attention),
                                        getString(R.string.error_device_notenabled),
                                        null,
                                        false
                                    )
                                } else {
                                    showDialog = true
                                }
                            }
                        }
                    }
                })
        } else {
            (activity as MainDashboardActivity).showLoading(false)
            customDialog(
                ctx,
                getString(R.string.attention),
                getString(R.string.error_device_notenabled),
                null,
                false
            )
        }
    }

    /**
     * The two when blocks are independent. RESULT_OK from the detail screen (42) closes the
     * connection and mutes the next failed-connection dialog. RESULT_OK from the Bluetooth prompt
     * (1000) restarts the scan. Every request code and result still reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    42 -> {
                        NordicBleManager.manager.closeConnection()
                        showDialog = false
                    }
                }
            }
        }
        when (requestCode) {
            1000 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        scan()
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
