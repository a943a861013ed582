/*
 * Shows a list of ShopPod items in a RecyclerView as cards with an image, a title, a subtitle and
 * a description. onCreateViewHolder inflates the item layout through its view binding.
 * onBindViewHolder then hands the item at that position and the shared listener to the holder's
 * bind, which fills the views and sends card taps back to the listener.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evvirel.nebben.R
import com.evvirel.nebben.databinding.ShoppodItemBinding
import com.evvirel.nebben.db.models.ShopPod

class ShopPodAdapter(
    private val context: Context,
    private val items: MutableList<ShopPod>,
    private val listener: ShopPodListener
): RecyclerView.Adapter<ShopPodAdapter.PodViewHolder>() {
    class PodViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: ShopPod, listener: ShopPodListener) {
            // With no images the picture a recycled view still shows is cleared.
            if (item.images.isNotEmpty()) {
                // Only the first image is shown; the remaining entries are ignored.
                Glide.with(itemView)
                    .load(item.images.get(0))
                    .into(itemView.findViewById<ImageView>(R.id.image))
            } else {
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.image))
            }

            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.subtitle).text = item.subtitle
            itemView.findViewById<TextView>(R.id.description).text = item.description

            // The click listener is set again on each bind, so a recycled card reports the item it
            // shows now rather than the one it showed before.
            itemView.findViewById<CardView>(R.id.card).setOnClickListener {
                listener.itemClick(item)
            }
        }

    }

    override fun onBindViewHolder(holder: PodViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodViewHolder {
        // Passing false leaves the view unattached, because RecyclerView adds it to the parent
        // itself.
        val binding = ShoppodItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return PodViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
