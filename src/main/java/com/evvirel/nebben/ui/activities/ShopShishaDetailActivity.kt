/*
 * Shows the detail of one shop shisha and lets the user add a chosen quantity to the cart.
 * onCreate reads the id from the launch intent and calls the web service's getShishas. Only when
 * that succeeds does it load the item by id from NebbenDB. It then fills the image slider, the
 * texts, a quantity picker with a live subtotal, and a price list. The loaded item is kept in
 * mShisha and the picked count in mUnits, which the picker listener reads after the load. A
 * failure in either load, or in adding to the cart, shows a short toast and closes the screen.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.StoreDetailSliderAdapter
import com.evvirel.nebben.db.BasicListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.ShopShishaListener
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.ui.widgets.ChangeListener
import com.evvirel.nebben.utilities.formatPrice
import com.evvirel.nebben.utilities.getPriceFor
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.ShishasResponseListener

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations

import kotlinx.android.synthetic.main.activity_shop_shisha_detail.*

class ShopShishaDetailActivity : TransparentBarActivity() {
    // Assigned only when the database lookup succeeds. The picker listener that reads it is
    // attached after that assignment, so it never sees it uninitialised.
    private lateinit var mShisha: ShopShisha
    // Starts at 1, matching the picker's minimum, so the first subtotal is for one unit.
    private var mUnits : Int = 1
    companion object {
        /**
         * A null context starts nothing. The id is passed as the "idShisha" extra that onCreate
         * reads back.
         */
        fun open(context: Context?, idShisha: Int) {
            context?.let {
                it.startActivity(Intent(it, ShopShishaDetailActivity::class.java).
                putExtra("idShisha", idShisha))
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        enabledCart = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_shisha_detail)
        // Both missing extras and a missing key yield -1. Because -1 stands for "no id", a caller
        // passing -1 also closes the screen.
        val idShisha = intent.extras?.run {
            this.getInt("idShisha", -1)
        } ?: -1
        if (idShisha == -1) {
            this.finish()
            return
        }

        // Every callback of the two nested loads hides the spinner again, whether it succeeds or
        // fails.
        loading(true)
        NebbenWS.getShishas(this, object : ShishasResponseListener {
            override fun onOk(items: List<ShopShisha>) {
                // The list returned by the web call is not used here; the displayed item comes
                // from the database lookup by id.
                NebbenDB.getShisha(this@ShopShishaDetailActivity, idShisha, object : ShopShishaListener {
                    override fun onOk(shopshisha: ShopShisha) {
                        loading(false)
                        mShisha = shopshisha

                        // A null image list counts as zero. The slider is then made INVISIBLE, so
                        // it keeps its space in the layout.
                        val size = shopshisha.images?.size ?: 0
                        if (size==0) {
                            imageSlider.visibility = View.INVISIBLE
                        } else {
                            shopshisha.images?.let {
                                imageSlider.setSliderAdapter(StoreDetailSliderAdapter(it))
                            }
                            imageSlider.startAutoCycle()
                            imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM)
                            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                            imageSlider.setAutoCycle(false)
                        }

                        tvItemName.text = getString(R.string.shisha_slash, shopshisha.title)
                        tvItemDesc.text = shopshisha.description

                        // number picker
                        customNumberPicker.min = 1
                        customNumberPicker.value = mUnits
                        // The subtotal comes from getPriceFor, which gets the unit count, the
                        // volume pricings and the base price. It is recomputed on each picker
                        // change.
                        tvSubtotalValue.text = getPriceFor(mUnits, shopshisha.volume_pricings, shopshisha.price)
                        customNumberPicker.setListener(object : ChangeListener {
                            override fun valueChanged(value: Int) {
                                // Storing the value keeps mUnits equal to the picker.
                                mUnits = value
                                tvSubtotalValue.text = getPriceFor(
                                    mUnits,
                                    mShisha.volume_pricings,
                                    mShisha.price
                                )
                            }
                        })
                        // pricing list
                        val mainprice = layoutInflater.inflate(R.layout.prices_item, null)
                        mainprice.findViewById<TextView>(R.id.title).text = getString(R.string.precio_base)
                        // A null base price is shown as 0.0.
                        mainprice.findViewById<TextView>(R.id.price_tv).text = formatPrice(shopshisha.price ?: 0.0)
                        // The base price row is always added first. After it comes one row per
                        // volume pricing in list order; a null list adds none.
                        prices.addView(mainprice)
                        shopshisha.volume_pricings?.forEach { volumePricing ->
                            val viewPrice = layoutInflater.inflate(R.layout.prices_item, null)
                            viewPrice.findViewById<TextView>(R.id.title).text = volumePricing.name
                            viewPrice.findViewById<TextView>(R.id.price_tv).text = formatPrice(volumePricing.amount)
                            prices.addView(viewPrice)
                        }

                        // add to cart button
                        cvAddToCart.setOnClickListener(object: View.OnClickListener {
                            /**
                             * Called when a view has been clicked.
                             *
                             * @param v The view that was clicked.
                             */
                            override fun onClick(v: View) {
                                // The quantity is read from the picker at click time rather than
                                // from mUnits.
                                val quantity = customNumberPicker.value

                                // The activity finishes whether adding the item succeeds or fails,
                                // and a failure is reported to the user first.
                                NebbenWS.addItem(this@ShopShishaDetailActivity, object : BasicListener {
                                    override fun onOk() {
                                        finish()
                                    }

                                    override fun onError(msg: String) {
                                        error()
                                        finish()
                                    }
                                }, idShisha, quantity)
                            }

                        })

                    }

                    // A failed database lookup shows the toast and closes the screen before any
                    // view is filled.
                    override fun onError(msg: String) {
                        loading(false)
                        error()
                        finish()
                    }

                })
            }

            // If the web call fails, the database is never queried.
            override fun onError(msg: String) {
                loading(false)
                error()
                finish()
            }

        })
    }

    private fun error() {
        Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show()
    }

    private fun loading(visible:Boolean) {
        // The safe call means nothing happens when layoutLoading is null.
        layoutLoading?.run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
