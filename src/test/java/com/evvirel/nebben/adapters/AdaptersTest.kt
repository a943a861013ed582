package com.evvirel.nebben.adapters

import android.app.AlertDialog
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.db.models.ShopShisha
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val taps = mutableListOf<Any?>()

    /** Lays the adapter's rows out in a list and gives back each row's view. */
    private fun rows(adapter: RecyclerView.Adapter<*>): List<View> {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun shishaCardShowsThePriceAgainWhenReboundToAPricedShisha() {
        val shishas = mutableListOf(ShopShisha(1, null, "Onix", "onix", null, null, null), ShopShisha(2, null, "Gold", "gold", null, null, 10.0))
        val adapter = ShopShishasAdapter(activity, shishas, object : ShopShishaListener {
            override fun itemClick(shisha: ShopShisha) { taps.add(shisha) }
        })
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.price).visibility)
        // The recycled card now shows the priced shisha
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.price).visibility)
        assertEquals("gold", text(holder.itemView, R.id.model))
        holder.itemView.findViewById<View>(R.id.card).performClick()
        assertEquals(listOf(shishas[1]), taps)
    }

    // J18 from the detail's drawer (no screen test takes it): the delete item asks first, and deletes only once confirmed
    @Test
    fun drawerDeletesOnlyAfterConfirming() {
        val request = object : MenuDetailRequest {
            override fun requestDelete() { taps.add("delete") }
            override fun openConfig() { taps.add("config") }
        }
        val rows = rows(AdminSettingsDrawerAdapter(activity, "1", true, request))
        assertEquals(activity.getString(R.string.drawer_delete_shisha), text(rows[1], R.id.tvDrawerName))
        rows[1].performClick()
        assertEquals(listOf<Any?>(), taps)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<View>(R.id.cvOk).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("delete"), taps)
    }

    @Test
    fun sliderPagesShowEachImage() {
        val adapter = StoreDetailSliderAdapter(listOf("/nonexistent/a.png", "/nonexistent/b.png"))
        val pager = FrameLayout(activity)
        val pages = (0 until adapter.count).map { adapter.instantiateItem(pager, it) }
        assertEquals(2, pager.childCount)
        pages.forEachIndexed { i, page -> assertEquals(true, adapter.isViewFromObject(pager.getChildAt(i), page)) }
        assertEquals(true, pager.getChildAt(1).findViewById<View>(R.id.imgDetailImage) != null)
    }
}
