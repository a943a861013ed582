/*
 * Shows ShopPodCategory entries in a RecyclerView as cards with an image, a name and a
 * description. onCreateViewHolder inflates the card through its view binding. onBindViewHolder
 * passes the category at the given position, together with the one shared listener, to the
 * holder's bind. bind fills the views and forwards card taps to the listener with that category.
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
import com.evvirel.nebben.databinding.ShoppodcategoryItemBinding
import com.evvirel.nebben.db.models.ShopPodCategory

class ShopPodCategoriesAdapter(
    private val context: Context,
    private val items: MutableList<ShopPodCategory>,
    private val listener: ShopPodCategoriesListener
): RecyclerView.Adapter<ShopPodCategoriesAdapter.PodCategoryViewHolder>() {
    class PodCategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: ShopPodCategory, listener: ShopPodCategoriesListener) {
            // Only the first image is loaded; an empty list clears whatever image the recycled
            // view held.
            if (item.image.isNotEmpty()) {
                Glide.with(itemView)
                    .load(item.image.first())
                    .into(itemView.findViewById<ImageView>(R.id.image))
            } else {
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.image))
            }

            // The category's name goes into the title view.
            itemView.findViewById<TextView>(R.id.title).text = item.name
            itemView.findViewById<TextView>(R.id.description).text = item.description

            // The listener is replaced on every bind, so a reused card never reports the category
            // it held earlier.
            itemView.findViewById<CardView>(R.id.card).setOnClickListener {
                listener.itemClick(item)
            }
        }

    }

    override fun onBindViewHolder(holder: PodCategoryViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodCategoryViewHolder {
        // The inflated view stays detached; RecyclerView attaches it when it places the row.
        val binding = ShoppodcategoryItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return PodCategoryViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
