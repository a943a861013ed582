/*
 * Feeds a RecyclerView with one row per ShopTopSales in items. Each row shows the item's first
 * image through Glide, its type name and its title. A tap on the row's card passes that item to
 * the listener given at construction.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evvirel.nebben.databinding.ShoptopsalesItemBinding
import com.evvirel.nebben.db.models.ShopTopSales

import kotlinx.android.synthetic.main.shoptopsales_item.view.*

class ShopTopSalesAdapter(
    private val context: Context,
    private val items: List<ShopTopSales>,
    private val listener: ShopTopSalesListener
) :
    RecyclerView.Adapter<ShopTopSalesAdapter.TopSaleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopSaleViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself. Only the root
        // view is kept, and bind later reaches the row's views through synthetic accessors on
        // itemView.
        val binding = ShoptopsalesItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return TopSaleViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: TopSaleViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TopSaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ShopTopSales, listener: ShopTopSalesListener) {
            // An empty image list or an empty first URL skips loading; the image a recycled row
            // showed before is cleared first.
            Glide.with(itemView).clear(itemView.image)
            if (item.images.isNotEmpty()) {
                item.images.first().takeIf { !TextUtils.isEmpty(it) }?.let {
                    Glide.with(itemView)
                        .load(item.images.first())
                        .into(itemView.image)
                }
            }
            itemView.category.text = item.typeName
            itemView.title.text = item.title
            // A new click handler is set on every bind, so a recycled card reports the item it
            // shows now and not the one it was bound to before.
            itemView.card.setOnClickListener {
                listener.itemClick(item)
            }
        }
    }
}
