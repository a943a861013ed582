/*
 * Shows cart items in a RecyclerView. Each row binds a Glide-loaded image, the name, the line
 * total and the quantity. Its plus, minus and remove buttons do not edit the list themselves; they
 * report the wanted quantity to CartAdapterListener. The adapter holds cartList, which updateData
 * and removeItem change in place before a full refresh, and sumaTotal sums that same list.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.ws.CartItemResponse

class CartAdapter constructor(
    private val context: Context,
    var cartList: MutableList<CartItemResponse>,
    private val cartItemSelectedListener: CartAdapterListener
) : RecyclerView.Adapter<CartAdapter.CartAdapterViewHolder>() {

    override fun onBindViewHolder(holder: CartAdapterViewHolder, position: Int) {
        val item = cartList[position]
        Glide.with(holder.imgShisha.context).load(item.image).into(holder.imgShisha)
        holder.name.text = item.name
        // The line total is the unit price as a Float times qty, formatted to two decimals with a
        // euro sign. A price of 2.5 with qty 3 shows as 7.50€, and the decimal separator follows
        // the default locale.
        holder.price.text =
            String.format("%.2f€", (item.price.toFloat() * item.qty))
        holder.qty.text = String.format("%d", item.qty)

        // Each button sends the item id, the position captured when the row was bound, and a
        // target quantity: qty+1 here, qty-1 for less, and 0 for remove. So pressing less at qty 1
        // sends 0, the same as remove.
        holder.more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                cartItemSelectedListener.changeQty(item.id, position, item.qty + 1)
            }
        })

        holder.less.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                cartItemSelectedListener.changeQty(item.id, position, item.qty - 1)
            }
        })

        holder.remove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                cartItemSelectedListener.changeQty(item.id, position, 0)
            }
        })
    }

    /**
     * The row is inflated with parent for layout params but not attached, because RecyclerView
     * attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartAdapterViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(this.context)
        val view: View = inflater.inflate(R.layout.view_cart_item, parent, false)
        return CartAdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cartList.size
    }

    /**
     * Recomputed from cartList on every read with the same price-times-qty rule as each row, so an
     * empty cart gives 0.
     */
    val sumaTotal: Float get() {
        var sumaTotal: Float = 0F
        cartList.forEach { product ->
            sumaTotal += (product.price.toFloat() * product.qty)
        }
        return sumaTotal
    }

    /**
     * removeAt throws if position is outside the list. The full refresh rebinds every row, so the
     * click handlers capture their new positions.
     */
    fun removeItem(position: Int) {
        cartList.removeAt(position)
        notifyDataSetChanged()
    }

    inner class CartAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imgShisha: ImageView = itemView.findViewById(R.id.imgShisha)

        val name: CustomTextView = itemView.findViewById(R.id.name)

        val desc: CustomTextView = itemView.findViewById(R.id.desc)

        val price: CustomTextView = itemView.findViewById(R.id.price)

        val more: CardView = itemView.findViewById(R.id.more)

        val qty: CustomTextView = itemView.findViewById(R.id.qty)

        val less: CardView = itemView.findViewById(R.id.less)

        val remove: ImageView = itemView.findViewById(R.id.remove)
    }

    /**
     * Clears and refills the existing cartList object rather than replacing it, then redraws all
     * rows.
     */
    fun updateData(items: List<CartItemResponse>) {
        cartList.clear()
        cartList.addAll(items)
        notifyDataSetChanged()
    }
}
