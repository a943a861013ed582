/*
 * Displays each stored device as a row in a RecyclerView, followed by one extra trailing row that
 * stands for adding a device. Binding a device row fills the image, name, address and status
 * fields from the Device and its status. It then starts a flavour lookup through NebbenWS and, for
 * a connected device, a battery read through NordicBleManager. Both callbacks write into the same
 * holder later, so each first checks that tvMac still shows the device's address. Clicks on the
 * rows go to DeviceSelectedListener, with null meaning the add row.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evvirel.nebben.R
import com.evvirel.nebben.db.FlavorListener
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.getParsedTimeFromMinutes
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.ws.NebbenWS

/**
 * deviceList is a public var, but reassigning it does not notify the adapter. The new size only
 * takes effect when getItemCount is next queried.
 */
class DeviceListAdapter(
    private val context: Context,
    var deviceList: List<Device>,
    private val deviceSelectedListener: DeviceSelectedListener
) : RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder>() {

    /**
     * getItemViewType is not overridden, so every row, the add row included, uses the same
     * view_li_shisha layout. attachToRoot is false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListViewHolder {
        val inflater = LayoutInflater.from(context)
        val liShisha = inflater.inflate(R.layout.view_li_shisha, parent, false)
        return DeviceListViewHolder(liShisha)
    }

    override fun onBindViewHolder(holder: DeviceListViewHolder, position: Int) {
        // The last row is the "add device" entry
        if (position < itemCount-1) {
            val device = deviceList[position]

            // The model string picks the drawable. An unknown or null model falls back to the onix
            // image.
            when(device.deviceModel) {
                "nebbula_gold_plus" -> holder.imgShisha.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nebbula_gold_plus))
                "nebbula_onix" -> holder.imgShisha.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nebbula_onix))
                "nebbula_chrome_plus" -> holder.imgShisha.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nebbula_chrome_plus))
                "nebbula_onix_plus" -> holder.imgShisha.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nebbula_onix_plus))
                else -> holder.imgShisha.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nebbula_onix))
            }
            // Holders are recycled, so a holder last used for the add row would still show imgAdd
            // without this reset.
            holder.imgAdd.visibility = View.GONE
            holder.tvShishaName.text = device.deviceName
            holder.tvMac.text = device.deviceAddress

            // The status block is hidden only when both time and battery are missing. For example,
            // battery 80 with a null time still shows the block.
            if ((device.status?.time == 0L || device.status?.time == null) && (device.status?.batteryPercent == null)){
                holder.llDeviceStatus.visibility = View.GONE
                holder.batteryLow.visibility = View.GONE
                holder.timeLow.visibility = View.GONE
            }else {
                holder.llDeviceStatus.visibility = View.VISIBLE
                // The Int overload hides the battery field for null or 0 and otherwise shows, for
                // example, 40 as "40%".
                setImageTextField(holder.imgBattery, holder.tvBattery, device.status?.batteryPercent)
                logD(message = "name: ${device.deviceName} battery: ${device.status?.batteryPercent}")
                // Worked values: 24 shows the warning, 25 hides it, and -1 hides it.
                holder.batteryLow.visibility =
                    if ((device.status?.batteryPercent ?: 0) >= 25) View.GONE
                    else if ((device.status?.batteryPercent ?: 0) > -1) View.VISIBLE else View.GONE

                // Flavour lookup is asynchronous and writes into this holder when it completes,
                // unless the holder shows another device by then. A missing code is sent as "-1".
                NebbenWS.getFlavorByCode(context, device.status?.flavourCode ?: "-1", object : FlavorListener {
                    override fun onOk(name: String) {
                        if (holder.tvMac.text.toString() != device.deviceAddress) return
                        holder.imgFlavour.visibility = View.VISIBLE
                        holder.tvFlavour.visibility = View.VISIBLE
                        holder.tvFlavour.text = name
                    }

                    // The text is cleared as well as hidden, so a recycled holder cannot later
                    // reveal a previous device's flavour name.
                    override fun onError(msg: String) {
                        if (holder.tvMac.text.toString() != device.deviceAddress) return
                        holder.imgFlavour.visibility = View.GONE
                        holder.tvFlavour.visibility = View.GONE
                        holder.tvFlavour.text = ""
                    }
                })

                // A time of 0 or null becomes null, which the String overload hides. Any other
                // value is treated as minutes and formatted by getParsedTimeFromMinutes.
                setImageTextField(holder.imgTime, holder.tvTime, if(device.status?.time == 0L) null else if(device.status?.time != null) getParsedTimeFromMinutes(device.status?.time) else null)
                // Shows the low-time warning only when the status has a time that is above 0 and
                // below 5.
                holder.timeLow.visibility = if (device.status==null) View.GONE else if(device.status!!.time >= 5) View.GONE else if (device.status!!.time <= 0L) View.GONE else if (device.status!!.time > -1) View.VISIBLE else  View.GONE
            }

            // Connection state is looked up per address on the shared NordicBleManager.manager
            // instance. The readBattery call below takes no address.
            if(NordicBleManager.manager.isConnected(device.deviceAddress)) {
                holder.imgConnected.visibility = View.VISIBLE
                // Live battery reading overrides the stored one when the device is connected.
                // data.toInt() throws if the string is not an integer. As with the flavour
                // callback, a holder already showing another device is left alone.
                NordicBleManager.manager.readBattery(object: NordicBleManager.ReadBatteryListener {
                    override fun onReaded(data: String) {
                        if (holder.tvMac.text.toString() != device.deviceAddress) return
                        holder.llDeviceStatus.visibility = View.VISIBLE
                        setImageTextField(holder.imgBattery, holder.tvBattery, "${data}%")
                        holder.batteryLow.visibility = if (data.toInt()<25) View.VISIBLE else View.GONE
                        // The time field follows the battery icon's visibility (always visible here
                        // after the call above, unless data was empty) when the status has a time.
                        if (holder.imgBattery.visibility == View.VISIBLE && (device.status?.time ?: 0L) != 0L) {
                            holder.imgTime.visibility = View.VISIBLE
                            holder.tvTime.visibility = View.VISIBLE
                        }else{
                            holder.imgTime.visibility = View.GONE
                            holder.tvTime.visibility = View.GONE
                        }
                    }
                })
            }else {
                holder.imgConnected.visibility = View.GONE
            }
        }
        else {
            // The add row resets every field a device row may have set on this recycled holder.
            // Setting tvMac to "" also makes any pending callback for an earlier device see a
            // mismatch and return without writing.
            holder.llDeviceStatus.visibility = View.GONE
            holder.imgShisha.setImageDrawable(null)
            holder.imgAdd.visibility = View.VISIBLE
            holder.imgConnected.visibility = View.GONE
            holder.tvShishaName.text = context.getString(R.string.lng_dashboard_add_shisha)
            holder.tvMac.text = ""
        }


        // The position is captured when the row is bound. With three devices, itemCount is 4, so
        // position 3 reports null to the listener as the add row.
        holder.itemView.setOnClickListener {
            if (position < itemCount-1) {
                deviceSelectedListener.deviceSelected(deviceList[position])
            }
            else {
                deviceSelectedListener.deviceSelected(null)
            }
        }

        holder.itemView.setOnLongClickListener {
            if (position < itemCount-1) {
                deviceSelectedListener.deviceLongClick(deviceList[position])
            }
            else {
                deviceSelectedListener.deviceLongClick(null)
            }
            // Returning true marks the long press as consumed, so the ordinary click listener does
            // not also fire.
            return@setOnLongClickListener true
        }
    }



    /**
     * Used for numeric battery values. Zero is treated the same as absent, and any other value
     * gets a "%" suffix.
     */
    private fun setImageTextField(img: ImageView, txt: TextView, value: Int?) {
        if (value==null || value == 0) {
            img.visibility = View.GONE
            txt.visibility = View.GONE
        }
        else {
            img.visibility = View.VISIBLE
            txt.visibility = View.VISIBLE
            txt.text = "$value%"

        }
    }

    /**
     * Used for already formatted text, such as a live battery reading or a parsed time. The value
     * is shown as is, and null or empty hides both views.
     */
    private fun setImageTextField(img: ImageView, txt: TextView, value: String?) {
        if (value.isNullOrEmpty()) {
            img.visibility = View.GONE
            txt.visibility = View.GONE
        }
        else {
            img.visibility = View.VISIBLE
            txt.visibility = View.VISIBLE
            txt.text = value

        }
    }

    /**
     * The extra row is the add entry, so an empty deviceList still yields one row.
     */
    override fun getItemCount(): Int {
        return deviceList.size + 1
    }


    /**
     * Caches the view lookups once per inflated row. These views are reused across binds, so
     * onBindViewHolder must set every visibility it depends on each time.
     */
    inner class DeviceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgShisha: ImageView = itemView.findViewById(R.id.imgShisha)
        val imgAdd: ImageView = itemView.findViewById(R.id.imgAdd)
        val imgConnected: ImageView = itemView.findViewById(R.id.imgConnected)
        val tvShishaName: CustomTextView = itemView.findViewById(R.id.tvShishaName)
        val imgBattery: ImageView = itemView.findViewById(R.id.imgBattery)
        val tvBattery: CustomTextView = itemView.findViewById(R.id.tvBattery)
        val imgTime: ImageView = itemView.findViewById(R.id.imgTime)
        val tvTime: CustomTextView = itemView.findViewById(R.id.tvTime)
        val tvMac: CustomTextView = itemView.findViewById(R.id.tvMacShisha)
        val imgFlavour: ImageView = itemView.findViewById(R.id.imgFlavour)
        val tvFlavour: CustomTextView = itemView.findViewById(R.id.tvFlavour)
        val llDeviceStatus : LinearLayout = itemView.findViewById(R.id.llDeviceStatus)
        val batteryLow : TextView = itemView.findViewById(R.id.battery_low)
        val timeLow : TextView = itemView.findViewById(R.id.time_low)

    }
}
