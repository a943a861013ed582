/*
 * Lists devices in a RecyclerView. Each row shows the device name and a picture chosen from its
 * model string. Tapping a row forwards that row's Device to DeviceSelectedListener. The list comes
 * in through the constructor, and this adapter only reads from it when binding rows and handling
 * clicks.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.ui.widgets.CustomTextView

class ConnectDeviceListAdapter constructor(
    private val context: Context,
    private var deviceList: ArrayList<Device>,
    private val deviceSelectedListener: DeviceSelectedListener
) : RecyclerView.Adapter<ConnectDeviceListAdapter.DeviceListViewHolder>() {

    override fun onBindViewHolder(holder: DeviceListViewHolder, position: Int) {
        // Destructuring skips the first component of Device and takes the second and third as the
        // display name and the model key.
        val (_, deviceName, deviceModel) = deviceList[position]
        holder.tvDeviceName.text = deviceName
        // Model keys must match exactly. Any other string falls back to the onix picture, so every
        // row gets an image.
        when (deviceModel) {
            "nebbula_gold_plus" -> {
                holder.imgDevice.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.nebbula_gold_plus
                    )
                )
            }
            "nebbula_onix" -> {
                holder.imgDevice.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.nebbula_onix
                    )
                )
            }
            "nebbula_chrome_plus" -> {
                holder.imgDevice.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.nebbula_chrome_plus
                    )
                )
            }
            "nebbula_onix_plus" -> {
                holder.imgDevice.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.nebbula_onix_plus
                    )
                )
            }
            else -> {
                holder.imgDevice.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.nebbula_onix
                    )
                )
            }
        }
        // At click time the handler reads deviceList at the position captured during binding,
        // rather than reusing the destructured values.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                deviceSelectedListener.deviceSelected(deviceList.get(position))
            }
        })
    }

    /**
     * Rows come from view_li_device_connect and are not attached to parent, because RecyclerView
     * adds them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(this.context)
        val view: View = inflater.inflate(R.layout.view_li_device_connect, parent, false)
        return DeviceListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    inner class DeviceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imgDevice: ImageView = itemView.findViewById(R.id.imgDevice)

        val tvDeviceName: CustomTextView = itemView.findViewById(R.id.tvDeviceName)

    }

    fun addDevice(dev: Device) {
        notifyDataSetChanged()
    }
}
