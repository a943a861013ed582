/*
 * Binds a list of ShopAccessory items into cards that show an image, a title and a description,
 * and reports card taps to a ShopAccessoriesListener. onCreateViewHolder inflates the card through
 * view binding but keeps only its root view, so the holder looks up each child view by id on every
 * bind. The adapter reads the list it was given and never changes it.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evvirel.nebben.R
import com.evvirel.nebben.databinding.ShopaccesoryItemBinding
import com.evvirel.nebben.db.models.ShopAccessory

class ShopAccesoriesAdapter(
    private val context: Context,
    private val items: List<ShopAccessory>,
    private val listener: ShopAccessoriesListener
) : RecyclerView.Adapter<ShopAccesoriesAdapter.AccessoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccessoryViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemBinding = ShopaccesoryItemBinding.inflate(inflater, parent, false)
        return AccessoryViewHolder(itemBinding.root)
    }

    override fun onBindViewHolder(holder: AccessoryViewHolder, position: Int) {
        // The listener is handed over on each bind because the holder is a nested class with no
        // access to the adapter's fields.
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class AccessoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * with(itemView) makes each findViewById search inside this card.
         */
        fun bind(item: ShopAccessory, listener: ShopAccessoriesListener) = with(itemView) {
            // Only the first image is shown, and loading is skipped when the list is empty or that
            // entry is null or empty; the picture a recycled card showed is cleared first.
            Glide.with(itemView).clear(findViewById<ImageView>(R.id.image))
            if (item.images.isNotEmpty()){
                if (!TextUtils.isEmpty(item.images.first())){
                    Glide.with(itemView).load(item.images.first()).into(findViewById<ImageView>(R.id.image))
                }
            }

            findViewById<TextView>(R.id.title).text = item.title
            findViewById<TextView>(R.id.description).text = item.description
            // The click listener is replaced on every bind, so a recycled card reports the item it
            // shows now.
            findViewById<CardView>(R.id.card).setOnClickListener {
                listener.itemClick(item)
            }
        }
    }
}
