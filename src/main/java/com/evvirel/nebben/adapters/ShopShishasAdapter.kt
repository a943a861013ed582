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
import com.evvirel.nebben.databinding.ShopshishaItemBinding
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.utilities.formatPrice

/**
 * Shows each ShopShisha as a card with optional image and price; items is read at bind time.
 */
class ShopShishasAdapter(
    private val context: Context,
    private val items: MutableList<ShopShisha>,
    private val listener: ShopShishaListener
): RecyclerView.Adapter<ShopShishasAdapter.ShishaViewHolder>() {
    class ShishaViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: ShopShisha, listener: ShopShishaListener) {
            // A null image list counts as size 0, so Glide loads only when at least one image
            // exists; otherwise it clears the picture a recycled card still shows.
            if ((item.images?.size ?: 0) > 0) {
                Glide.with(itemView)
                    .load(item.images?.get(0))
                    .into(itemView.findViewById<ImageView>(R.id.image))
            } else {
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.image))
            }

            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.model).text = item.model

            // A missing price hides the view; a price shows it again on a recycled card.
            if (item.price == null) {
                itemView.findViewById<TextView>(R.id.price).visibility = View.GONE
            } else {
                // The null check above guards the !!.
                itemView.findViewById<TextView>(R.id.price).text = formatPrice(item.price!!)
                itemView.findViewById<TextView>(R.id.price).visibility = View.VISIBLE
            }

            // Rebinding replaces the listener so the tap reports the shisha currently bound.
            itemView.findViewById<CardView>(R.id.card).setOnClickListener {
                listener.itemClick(item)
            }
        }

    }

    override fun onBindViewHolder(holder: ShishaViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShishaViewHolder {
        // attachToRoot is false; RecyclerView attaches the view after creation.
        val binding = ShopshishaItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ShishaViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
