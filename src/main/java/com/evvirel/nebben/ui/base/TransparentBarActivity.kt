/*
 * Base activity for screens with a custom top bar: it lets the window draw system bar backgrounds,
 * and on every resume it wires the back button and, when a subclass has set enabledCart, shows a
 * cart icon that opens CartActivity. In the cart case it also asks NebbenWS for the cart count and
 * shows or hides a badge from the reply. Subclass layouts supply the views by id (imgBack,
 * imgAction, tvCartNumber, tvTitle, rlLoading). showMessage and showLoading are helpers for
 * subclasses and other callers.
 */
package com.evvirel.nebben.ui.base

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.activities.CartActivity
import com.evvirel.nebben.ws.IntListener
import com.evvirel.nebben.ws.NebbenWS

open class TransparentBarActivity : AppCompatActivity() {
    /**
     * Subclasses set this before onResume runs; while false, the cart icon, its click handler and
     * the cart count request are all skipped.
     */
    protected var enabledCart = false
    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }

    override fun onResume() {
        super.onResume()
        // Wired again on every resume, so a back handler is set even if the subclass set its
        // layout late.
        setBackClick()
        if (enabledCart) {
            findViewById<ImageView>(R.id.imgAction).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.shopping_cart
                )
            )
            findViewById<ImageView>(R.id.imgAction).visibility = View.VISIBLE
            setCartClick()
            // A count of 3 shows the badge with "3"; zero or a negative count hides the badge.
            NebbenWS.getCartNum(this, object : IntListener {
                override fun onOk(num: Int) {
                    if (num > 0) {
                        val cartNum = findViewById<TextView>(R.id.tvCartNumber)
                        cartNum.visibility = View.VISIBLE
                        cartNum.text = num.toString()
                    } else {
                        findViewById<TextView>(R.id.tvCartNumber)?.visibility = View.GONE
                    }
                }
            })
        }
    }

    private fun setCartClick() {
        findViewById<ImageView>(R.id.imgAction)?.setOnClickListener {
            val intent =
                CartActivity.newInstance(this@TransparentBarActivity)
            startActivity(intent)
        }
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    protected fun setBackClick() {
        findViewById<ImageView>(R.id.imgBack)?.setOnClickListener {
            // Gives the caller RESULT_OK on back, whatever happened on the screen.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    protected fun centerTitle() {
        findViewById<TextView>(R.id.tvTitle).gravity = Gravity.CENTER_HORIZONTAL
    }

    fun showLoading(show: Boolean) {
        // Posting to the UI thread lets callers toggle the loading overlay from any thread.
        runOnUiThread {
            findViewById<RelativeLayout>(R.id.rlLoading)?.apply { visibility = if (show) View.VISIBLE else View.GONE }
        }
    }
}
