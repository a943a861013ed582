/*
 * Shows the pods of one shop category, fetched by the id passed in the intent. onCreate reads
 * PARAM_CATEGORY, shows the loading overlay and asks NebbenDB.getShopPodCategory for the category.
 * On success, the callback hides the overlay, sets the title and fills the list with a
 * ShopPodAdapter whose clicks open ShopPodDetailActivity. On error, it hides the overlay, shows a
 * toast and finishes. open builds the intent with the same key that onCreate reads.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.ShopPodAdapter
import com.evvirel.nebben.adapters.ShopPodListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.ShopPodCategoryListener
import com.evvirel.nebben.db.models.ShopPod
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.ui.widgets.CustomTextView

/**
 * Show all pods by category.
 */

class ShopPodItemsCategoryActivity : TransparentBarActivity() {

    /**
     * Assigned only inside onOk, so reading it before the database callback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCategory: ShopPodCategory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_pod_items_category)

        var categoryId = -1

        intent?.extras?.let {
            categoryId = it.getInt("PARAM_CATEGORY", -1)
        }

        // A missing extra, or one with no PARAM_CATEGORY entry, leaves the -1 default, which is
        // treated as no category received.
        if (categoryId == -1) {
            Toast.makeText(this, "ITEM NOT RECEIVED", Toast.LENGTH_SHORT).show()
            finish()
        }


        loading(true)
        NebbenDB.getShopPodCategory(this, categoryId, object : ShopPodCategoryListener {
            override fun onOk(shoppodcategory: ShopPodCategory) {
                loading(false)
                mCategory = shoppodcategory

                findViewById<CustomTextView>(R.id.tvTitle).text = mCategory.name

                findViewById<RecyclerView>(R.id.list).adapter = ShopPodAdapter(
                    this@ShopPodItemsCategoryActivity,
                    mCategory.items.toMutableList(),
                    object : ShopPodListener {
                        override fun itemClick(pod: ShopPod) {
                            // Passes the category id from the callback's own object, which is the
                            // same instance stored in mCategory.
                            ShopPodDetailActivity.open(this@ShopPodItemsCategoryActivity, pod.id, shoppodcategory.id)
                        }
                    }
                )

            }

            override fun onError(msg: String) {
                loading(false)
                error()
                finish()
            }
        })
    }

    private fun error() {
        Toast.makeText(this, "Error recovering data", Toast.LENGTH_SHORT).show()
    }

    private fun loading(show: Boolean) {
        // The safe call means that if the layout has no layoutLoading view, the call does nothing
        // and does not crash.
        findViewById<View>(R.id.layoutLoading)?.visibility = if (show) View.VISIBLE else View.GONE
    }


    companion object {

        fun open(context: Context, categoryId: Int) {
            context.startActivity(Intent(context, ShopPodItemsCategoryActivity::class.java).putExtra("PARAM_CATEGORY", categoryId))
        }

    }
}
