/*
 * Long-header screen whose action icon opens a side drawer. It reuses LongHeaderActivity's header
 * fields and configureView, but swaps in a layout that places the header inside a DrawerLayout.
 */
package com.evvirel.nebben.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView

import androidx.drawerlayout.widget.DrawerLayout

import com.evvirel.nebben.R

open class LongHeaderWithDrawerActivity : LongHeaderActivity() {

    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, LongHeaderWithDrawerActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This replaces the layout set by super.onCreate, so this layout must also contain
        // imgAction, tvTitle and drawer_layout.
        setContentView(R.layout.activity_long_header_with_drawer)
        findViewById<ImageView>(R.id.imgAction).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
        }
    }

    override fun onResume() {
        super.onResume()
        configureView()
    }
}
