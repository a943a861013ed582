/*
 * Supplies an image slider with one page per URL in mImages, so the page count always equals the
 * list size. Each page inflates its own image layout, and Glide loads the URL at that page's
 * position into it.
 */
package com.evvirel.nebben.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.evvirel.nebben.R
import com.smarteist.autoimageslider.SliderViewAdapter

class StoreDetailSliderAdapter(val mImages: List<String>) :
    SliderViewAdapter<StoreDetailSliderAdapter.SliderAdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val inflate: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_li_store_detail, null)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        // A position at or past the end of mImages returns early and leaves the page's image as it
        // was.
        if (mImages.size <= position) {
            return
        }
        Glide.with(viewHolder.itemView)
            .load(mImages[position])
            .into(viewHolder.imageViewBackground)
    }

    override fun getCount(): Int {
        return mImages.size
    }

    inner class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var imageViewBackground: ImageView
        var itemView: View

        init {
            imageViewBackground = itemView.findViewById(R.id.imgDetailImage)
            this.itemView = itemView
        }
    }
}
