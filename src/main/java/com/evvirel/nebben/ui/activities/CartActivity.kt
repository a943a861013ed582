/*
 * Shows the shopping cart. On create and on each swipe-to-refresh it asks NebbenWS.getCart for the
 * items, and fillData and setData then show either the item list with its checkout card or the
 * empty message. The adapter calls back into changeQty and updateTotal, so quantity changes and
 * removals go to the server. The subtotal label is computed from the adapter's own sumaTotal, not
 * from the total string the server sends. Each successful reply replaces mCookie, which the
 * checkout card hands to CheckoutActivity.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.CartAdapter
import com.evvirel.nebben.adapters.CartAdapterListener
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.customDialog
import com.evvirel.nebben.ws.CartDataResponseListener
import com.evvirel.nebben.ws.CartItemResponse
import com.evvirel.nebben.ws.NebbenWS

/**
 * Acts as its own CartAdapterListener, so the adapter it builds sends quantity changes and
 * subtotal updates back to changeQty and updateTotal.
 */
class CartActivity : TransparentBarActivity(), CartAdapterListener {

    private var ctx = this
    /**
     * Holds the cookie from the latest successful cart reply; getData and both changeQty replies
     * overwrite it, and the checkout click reads it.
     */
    private var mCookie : String = ""
    /**
     * Starts as an adapter over an empty list; setData later either swaps in a new adapter or
     * updates this one in place.
     */
    private var mAdapter: CartAdapter = CartAdapter(ctx, arrayListOf(), this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_detail)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.cart_title)
        setControls()
        // Shows the refresh spinner for the first load; fillData, setData or onError turn it off
        // again.
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
        getData()
    }

    /**
     * Passing false hides the loading layout with GONE, so it takes no space; each request sets it
     * to true before starting and false in both callbacks.
     */
    private fun loading(visibility: Boolean){
        findViewById<View>(R.id.layoutLoading).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun getData() {
        loading(true)
        NebbenWS.getCart(this, object : CartDataResponseListener {
            // The total argument is not used here; the subtotal shown always comes from the
            // adapter.
            override fun onOk(list : List<CartItemResponse>, total: String, cookie: String) {
                loading(false)
                mCookie = cookie
                fillData(list)
            }

            // A failure hides the list and shows the empty message, but leaves the checkout card
            // in whatever state it was.
            override fun onError(msg: String) {
                loading(false)
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
            }
        })
    }

    private fun fillData(list : List<CartItemResponse>){
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        // An empty list never reaches setData here, so its branch hides the checkout card itself.
        if(list.isNotEmpty()){
            setData(list)
            findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty).visibility = View.GONE
        }else{
            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            findViewById<CardView>(R.id.card_inferior).visibility = View.GONE
            findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
        }
    }

    /**
     * For a non-empty list it fills the adapter and shows the list and checkout card; updateTotal
     * and the spinner reset run in both branches.
     */
    private fun setData(list: List<CartItemResponse>) {
        if (list.isEmpty()) {
            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            findViewById<CardView>(R.id.card_inferior).visibility = View.GONE
            findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
        } else {
            run {

                // A zero total means the adapter has not been filled yet, so it is created and attached
                if (mAdapter.sumaTotal == 0f) {
                    mAdapter = CartAdapter(ctx, list.toMutableList(), this)
                    findViewById<RecyclerView>(R.id.list).adapter = mAdapter
                } else {
                    mAdapter.updateData(list.toMutableList())
                }

                findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                findViewById<CardView>(R.id.card_inferior).visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty).visibility = View.GONE
            }

        }
        // Runs after the adapter is replaced or updated, so the label reads the new sumaTotal.
        updateTotal()
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    private fun setControls(){

        findViewById<ImageView>(R.id.back).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.round_close_white_24dp))

        // Scales the spinner in and places it between 100 and 500 pixels from the top of the
        // layout.
        findViewById<SwipeRefreshLayout>(R.id.swipe).setProgressViewOffset(true, 100, 500)

        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })

        findViewById<CardView>(R.id.checkout).setOnClickListener {
            CheckoutActivity.open(this,mCookie)
        }
    }

    companion object {
        /**
         * Builds the Intent that callers start to open this screen; it carries no extras.
         */
        fun newInstance(context: Context): Intent = Intent(context, CartActivity::class.java)
    }

    override fun updateTotal() {
        // Formats with two decimals and a euro sign in the default locale, so 12.5 shows as
        // 12.50€, or as 12,50€ where the locale uses a comma.
        findViewById<CustomTextView>(R.id.subtotal_value).text = String.format(
            "%.2f\u20ac", mAdapter.sumaTotal
        )
    }

    /**
     * Called by the adapter with the item id, its row position and the requested quantity. A
     * quantity below 1, such as 0 after decrementing from 1, asks for confirmation and removes the
     * item; any other quantity is sent as is.
     */
    override fun changeQty(id: Int, position: Int, newQty: Int) {
        if (newQty < 1) {

            customDialog(ctx,getString(R.string.lng_time_delete), getString(R.string.cart_delete_text), object : View.OnClickListener {
                override fun onClick(it : View?) {
                    loading(true)
                    NebbenWS.removeItemFromCart(this@CartActivity,id,object : CartDataResponseListener{
                        override fun onOk(
                            list: List<CartItemResponse>,
                            total: String,
                            cookie: String
                        ) {
                            loading(false)
                            mCookie = cookie
                            // An empty reply skips fillData, so the screen stays as the local
                            // removal below already set it.
                            if(list.isNotEmpty()){
                                fillData(list)
                            }
                        }

                        override fun onError(msg: String) {
                            loading(false)
                            findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
                        }
                    })
                    // These run right after the request starts, without waiting for its reply: the
                    // row is dropped locally and the subtotal recomputed. If it was the last item,
                    // setData then shows the empty message.
                    mAdapter.removeItem(position)
                    updateTotal()
                    setData(mAdapter.cartList)

                }

            }, true)


        } else {
            loading(true)
            NebbenWS.setQtyToCart(this,id,newQty,object : CartDataResponseListener{
                override fun onOk(
                    list: List<CartItemResponse>,
                    total: String,
                    cookie: String
                ) {
                    mCookie = cookie
                    loading(false)
                    // When the server returns no items, the screen keeps its previous content.
                    if(list.isNotEmpty()){
                        fillData(list)
                    }
                }

                override fun onError(msg: String) {
                    loading(false)
                    findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                    findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                    findViewById<TextView>(R.id.empty).visibility = View.VISIBLE
                }
            })
        }
    }
}
