/*
 * Attaches a scroll listener to a RecyclerView that switches a SwipeRefreshLayout's enabled flag
 * by the list's scroll state.
 */
package com.evvirel.nebben.utilities

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

// Disables the swipe-to-refresh parent while the list is being dragged
fun RecyclerView.hardScroll(swipeParent: SwipeRefreshLayout) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when(newState) {
                RecyclerView.SCROLL_STATE_IDLE -> swipeParent.isEnabled = true
                RecyclerView.SCROLL_STATE_DRAGGING -> swipeParent.isEnabled = false
                // Settling, the fling that continues after the finger lifts, re-enables the parent
                // just as idle does; only an active drag turns it off.
                RecyclerView.SCROLL_STATE_SETTLING -> swipeParent.isEnabled = true
            }
        }
    })
}
