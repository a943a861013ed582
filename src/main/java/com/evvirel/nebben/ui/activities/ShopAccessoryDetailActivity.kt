/*
 * Shows one shop accessory by its id, lets the user choose a quantity, and adds it to the cart.
 * onCreate reads the id from the intent, waits for NebbenWS.getAccesories to succeed, then loads
 * that accessory from NebbenDB and only then fills the slider, texts, subtotal and price rows.
 * mUnits is shared by the number picker listener and the subtotal text. A failure at any step
 * hides the spinner, shows a toast and closes the screen; open starts it with the id extra.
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
import com.evvirel.nebben.db.ShopAccesoryListener
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.ui.widgets.ChangeListener
import com.evvirel.nebben.utilities.formatPrice
import com.evvirel.nebben.utilities.getPriceFor
import com.evvirel.nebben.ws.AccesoriesResponseListener
import com.evvirel.nebben.ws.NebbenWS
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import kotlinx.android.synthetic.main.activity_shop_accessory_detail.*

class ShopAccessoryDetailActivity : TransparentBarActivity() {

    // Chosen quantity. It starts at 1 to match the picker minimum set later, and the picker
    // listener updates it.
    private var mUnits = 1

    // Assigned only in the NebbenDB callback. The picker listener and cart button that read it are
    // attached after the assignment.
    private lateinit var mAccesory: ShopAccessory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is already true while the base class's onCreate runs.
        enabledCart = true

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_accessory_detail)


        // -1 means no id. The same default goes to getInt, so missing extras and a missing key
        // both end in finish.
        var idAccesory: Int = -1;
        val extras = intent.extras
        if (extras != null) {
            idAccesory = extras.getInt("idAccessory", -1)
        }

        if (idAccesory == -1) {
            // finish does not stop onCreate, so the return keeps the network calls from starting.
            finish()
            return
        }

        // The spinner stays up across both nested calls. Every success and error branch below
        // hides it again.
        loading(true)

        // The returned list is not read here. Its success only gates the database lookup.
        NebbenWS.getAccesories(this,object : AccesoriesResponseListener {
            override fun onOk(items: List<ShopAccessory>) {
                NebbenDB.getAccesory(this@ShopAccessoryDetailActivity, idAccesory, object : ShopAccesoryListener {
                    override fun onOk(shopaccesory: ShopAccessory) {
                        loading(false)
                        mAccesory = shopaccesory
                        if (mAccesory.images.isEmpty()) {
                            // INVISIBLE keeps the slider's space in the layout, unlike GONE.
                            imageSlider.visibility = View.INVISIBLE
                        } else {
                            imageSlider.setSliderAdapter(StoreDetailSliderAdapter(mAccesory.images));
                            imageSlider.startAutoCycle()
                            imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM) //set indicator animation by using IndicatorAnimationType
                            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                            imageSlider.setAutoCycle(false);

                        }

                        tvItemName.text = getString(R.string.accesory_slash, mAccesory.title)
                        tvItemDesc.text = mAccesory.description

                        customNumberPicker.setMinim(1)
                        customNumberPicker.value = mUnits
                        // The subtotal comes from the unit count, the volume pricings and the base
                        // price. On first display it is computed for mUnits = 1.
                        tvSubtotalValue.text = getPriceFor(mUnits, mAccesory.volume_pricings, mAccesory.price)

                        customNumberPicker.setListener(object : ChangeListener {
                            override fun valueChanged(value: Int) {
                                mUnits = value
                                tvSubtotalValue.text = getPriceFor(mUnits, mAccesory.volume_pricings, mAccesory.price)
                            }

                        })

                        // The base price row comes first. A null price is shown as 0.0.
                        val mainprice = layoutInflater.inflate(R.layout.prices_item, null)
                        mainprice.findViewById<TextView>(R.id.title).text = getString(R.string.precio_base)
                        mainprice.findViewById<TextView>(R.id.price_tv).text = formatPrice(mAccesory.price ?: 0.0)
                        prices.addView(mainprice)


                        // One row is added per volume pricing, after the base row. A null list
                        // adds none.
                        mAccesory.volume_pricings?.forEach {
                            val view_price = layoutInflater.inflate(R.layout.prices_item, null)
                            view_price.findViewById<TextView>(R.id.title).text = it.name
                            view_price.findViewById<TextView>(R.id.price_tv).text = formatPrice(it.amount)
                            prices.addView(view_price)
                        }



                        cvAddToCart.setOnClickListener {
                            // The quantity is read from the picker at click time, not from mUnits.
                            val quantity = customNumberPicker.value
                            loading(true)
                            NebbenWS.addItem(this@ShopAccessoryDetailActivity, object : BasicListener {
                                override fun onOk() {
                                    loading(false)
                                    finish()
                                }

                                // The screen closes whether or not adding to the cart succeeded;
                                // a failure is reported first.
                                override fun onError(msg: String) {
                                    loading(false)
                                    error()
                                    finish()
                                }
                            }, idAccesory, quantity)
                        }

                    }

                    // The accessory could not be loaded from NebbenDB, so the screen closes
                    // without showing it.
                    override fun onError(msg: String) {
                        loading(false)
                        error()
                        finish()
                    }
                })
            }

            // The web service call failed, so the database lookup is never attempted.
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

    private fun loading(visible: Boolean) {
        // GONE removes the overlay from layout entirely when hidden.
        layoutLoading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        fun open(context: Context?, idAccessory: Int) {
            // With a null context nothing is started. The extra key must match the one read in
            // onCreate.
            context?.startActivity(Intent(context, ShopAccessoryDetailActivity::class.java).putExtra("idAccessory", idAccessory))
        }
    }
}
