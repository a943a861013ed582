/*
 * Shows a checkout web page for a cart session: open passes the session value as the "cookie"
 * extra, and onCreate stores it as a cookie for the checkout URL before loading that URL in the
 * layout's WebView.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.evvirel.nebben.R

class CheckoutActivity : AppCompatActivity() {

    companion object {
        fun open(context: Context, cookie: String) {
            context.startActivity(Intent(context, CheckoutActivity::class.java).putExtra("cookie", cookie))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        intent.let {
            // With no extras, or no "cookie" entry, the activity stays open with the WebView never
            // loaded.
            it.extras?.let {
                 when (val cart = it.getString("cookie")) {
                     null -> {
                         return
                     }
                    "" -> {
                        // An empty value closes the activity and shows an error toast instead.
                        finish()
                        Toast.makeText(this,"Error recovering cart",Toast.LENGTH_SHORT).show()
                        return
                    }
                    else -> {
                        // Both cookies are set before loadUrl so the page request can carry the
                        // session and the from_mobile flag.
                        CookieManager.getInstance().setCookie("https://store.example/checkout", "_e_commerce_nebbula_session=$cart; path=/")
                        CookieManager.getInstance().setCookie("https://store.example/checkout", "from_mobile=true; path=/")
                        findViewById<WebView>(R.id.webview).loadUrl("https://store.example/checkout")
                    }
                }
            }
        }
    }
}
