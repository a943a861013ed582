/*
 * Shows the details of one shop pod and lets the user add a chosen quantity of it to the cart.
 * onCreate reads the pod and category ids from the launch intent, then calls the web service for
 * pod categories, and only when that succeeds loads the category from the local database and looks
 * for the pod among its items. Once the pod is found, the slider, texts, price rows, quantity
 * picker and add-to-cart button are set up from it. The picker value is mirrored in mUnits and
 * drives the subtotal. Service and database errors show a toast and close the screen.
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
import com.evvirel.nebben.db.ShopPodCategoryListener
import com.evvirel.nebben.db.models.ShopPod
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.ui.widgets.ChangeListener
import com.evvirel.nebben.utilities.formatPrice
import com.evvirel.nebben.utilities.getPriceFor
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.PodCategoryResponseListener
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import kotlinx.android.synthetic.main.activity_shop_pod_detail.*

class ShopPodDetailActivity : TransparentBarActivity() {
    // Assigned only when the pod is found in the category, and only the views set up in that
    // branch read it, so reading it elsewhere before that would throw.
    private lateinit var mPod: ShopPod
    // Quantity shown in the picker; starts at 1, the same as the picker's minimum.
    private var mUnits = 1

    companion object {
        /**
         * With a null context nothing is started. -1 is the value onCreate treats as a missing id,
         * so both ids must be real values.
         */
        fun open(context: Context?, idPod: Int, idCategory: Int) {
            context?.startActivity(
                Intent(context, ShopPodDetailActivity::class.java)
                    .putExtra("idPod", idPod)
                    .putExtra("idCategory", idCategory)
            )
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the value is already in place while the base class runs
        // its onCreate.
        enabledCart = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_pod_detail)
        var idPod = -1
        var idCat = -1
        intent.extras?.let {extras->
            idPod = extras.getInt("idPod", -1)
            idCat = extras.getInt("idCategory", -1)
        }
        // A missing extra reads as -1, and either missing id closes the screen at once without a
        // message.
        if (idPod == -1) finish()
        else if (idCat == -1) finish()
        else
        {
            loading(true)
            // Only a successful reply here leads on to the database lookup for idCat; an error
            // ends the screen.
            NebbenWS.getPodCategories(this@ShopPodDetailActivity, object : PodCategoryResponseListener {
                override fun onOk(items: List<ShopPodCategory>) {
                    NebbenDB.getShopPodCategory(this@ShopPodDetailActivity, idCat, object : ShopPodCategoryListener
                    {
                        override fun onOk(shoppodcategory: ShopPodCategory) {
                            loading(false)
                            var found = false
                            // Linear search that stops at the first match. With item ids [4, 7, 7]
                            // and idPod 7, the pod at index 1 is taken.
                            for (i in 0  until shoppodcategory.items.size) {
                                if (found)
                                    break
                                else
                                {
                                    val pod = shoppodcategory.items.get(i)
                                    if (pod.id == idPod)
                                    {
                                        mPod = pod
                                        found = true
                                    }
                                }
                            }
                            // If no item matches, the loading overlay is already hidden and the
                            // screen stays open with empty views and no message.
                            if (found)
                            {
                                if (mPod.images.isEmpty())
                                {
                                    // INVISIBLE keeps the slider's space in the layout, so the
                                    // rest of the content does not move up.
                                    imageSlider.visibility = View.INVISIBLE
                                }
                                else
                                {
                                    imageSlider.setSliderAdapter(StoreDetailSliderAdapter(mPod.images))
                                    imageSlider.startAutoCycle()
                                    imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM) //set indicator animation
                                    imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                                    imageSlider.setAutoCycle(false)
                                }
                                tvItemName.setText(getString(R.string.pod_slash, mPod.title))
                                tvItemDesc.setText(mPod.description)
                                // Sets the lower bound before the value, so the starting value of
                                // 1 is within range.
                                customNumberPicker.setMinim(1)
                                customNumberPicker.value = mUnits
                                tvSubtotalValue.setText(getPriceFor(mUnits, mPod.volume_pricings, mPod.price))
                                // Keeps mUnits and the subtotal in step with each picker change,
                                // using the pod's volume pricings and base price.
                                customNumberPicker.setListener(object : ChangeListener {
                                    override fun valueChanged(value: Int) {
                                        mUnits = value
                                        tvSubtotalValue.setText(getPriceFor(mUnits, mPod.volume_pricings, mPod.price))
                                    }
                                })
                                // Inflated with no parent; each row is attached to the prices
                                // container with addView.
                                val mainprice = layoutInflater.inflate(R.layout.prices_item, null);
                                mainprice.findViewById<TextView>(R.id.title).setText(getString(R.string.precio_base))
                                // A missing base price is formatted as 0.0.
                                mainprice.findViewById<TextView>(R.id.price_tv).setText(formatPrice(mPod.price ?: 0.0))
                                prices.addView(mainprice)
                                // When volume_pricings is null, only the base price row is shown;
                                // otherwise there is one row per pricing, with its name and
                                // amount.
                                mPod.volume_pricings?.forEach { volumePricing ->
                                    val viewPrice = layoutInflater.inflate(R.layout.prices_item, null);
                                    viewPrice.findViewById<TextView>(R.id.title).setText(volumePricing.name)
                                    viewPrice.findViewById<TextView>(R.id.price_tv).setText(formatPrice(volumePricing.amount))
                                    prices.addView(viewPrice)
                                }
                                cvAddToCart.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        // Reads the picker at click time, which matches mUnits
                                        // because the listener updates it on every change.
                                        val quantity = customNumberPicker.value
                                        // The activity closes whether adding to the cart succeeds
                                        // or fails; a failure is reported first.
                                        NebbenWS.addItem(this@ShopPodDetailActivity, object : BasicListener {
                                            override fun onOk() {
                                                finish()
                                            }

                                            override fun onError(msg: String) {
                                                Toast.makeText(this@ShopPodDetailActivity, "Error!", Toast.LENGTH_SHORT).show()
                                                finish()
                                            }
                                        }, idPod, quantity)
                                    }
                                })
                            }
                        }

                        override fun onError(msg: String) {
                            loading(false)
                            Toast.makeText(
                                this@ShopPodDetailActivity,
                                "Error!",
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    })
                }

                override fun onError(msg: String) {
                    loading(false)
                    Toast.makeText(
                        this@ShopPodDetailActivity,
                        "Error!",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            })

        }
    }

    private fun loading(visible: Boolean)
    {
        // GONE removes the overlay from the layout entirely while it is hidden.
        layoutLoading.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
