/*
 * Builds a two-row drawer menu from a fixed array of icon and label pairs and sends taps to the
 * DrawerMenuListener. When isAdmin is false, rows are drawn in a faded colour and taps do nothing.
 * Row 0 calls openConfig directly. The other row first shows a warning dialog, and only its
 * confirm action calls requestDelete.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.widgets.NavDrawerItem
import com.evvirel.nebben.utilities.customDialog

class AdminSettingsDrawerAdapter(
    private val context: Context,
    private val deviceId: String,
    private val isAdmin: Boolean,
    private val drawerMenuListener: DrawerMenuListener
) : RecyclerView.Adapter<AdminSettingsDrawerAdapter.DrawerViewHolder>() {

    /**
     * Click handling is keyed on position, so index 0 must stay the settings entry and index 1 the
     * delete entry, or taps will run the wrong action.
     */
    private val data = arrayOf(
        NavDrawerItem(-1, R.string.drawer_enable_settings),
        NavDrawerItem(R.drawable.trash, R.string.drawer_delete_shisha)
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_drawer_item, parent, false)
        return DrawerViewHolder(view)
    }

    override fun onBindViewHolder(holder: DrawerViewHolder, position: Int) {
        holder.tvName.text = context.getString(data[position].name)
        holder.tvName.setTextColor(ContextCompat.getColor(context, if (isAdmin) R.color.darkBlueGrey else R.color.darkBlueGrey30Fake))
        // -1 means no icon; clearing the drawable also removes a trash icon left over on a
        // recycled holder.
        when (data[position].icon) {
            -1 -> holder.imgIcon.setImageDrawable(null)
            else -> {
                holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, data[position].icon))
            }
        }
        // Item 0 opens the settings, any other item asks to delete the device
        holder.itemView.setOnClickListener {
            // The position captured at bind time is reliable here because the array is fixed and
            // the adapter never changes its items.
            when (position) {
                0 -> if (isAdmin) {
                    drawerMenuListener.openConfig()
                }
                else -> {
                    if (isAdmin) {
                        customDialog(context,
                            context.getString(R.string.warning),
                            context.getString(R.string.removedevice),object :
                                View.OnClickListener { override fun onClick(view: View) {
                                    drawerMenuListener.requestDelete()
                                }
                            } , true
                        )
                    }
                }
            }

        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Both views are looked up once per holder, so each bind reuses them instead of searching the
     * layout again.
     */
    inner class DrawerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tvDrawerName)
        val imgIcon = itemView.findViewById<ImageView>(R.id.imgDrawerIcon)
    }
}
