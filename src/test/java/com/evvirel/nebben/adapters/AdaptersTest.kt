/*
 * Checks the shop and drawer adapters inside a Robolectric activity. Rows are either laid out
 * through a real RecyclerView by rows, or bound by hand to one holder to imitate recycling. Every
 * listener writes into the shared taps list, so each test checks both what a row shows and what
 * reached the listener. pictureAfterRebind lets the first card's picture load, then binds that
 * same holder to the second item, which exposes a picture kept from the earlier bind.
 */
package com.evvirel.nebben.adapters

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.TestHost
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.db.models.ShopPod
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.db.models.ShopTopSales
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    /**
     * JUnit makes a new instance of the class for each test, so this activity and the taps list
     * never carry over from one test to another.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Listeners append the tapped item, or a string naming the drawer action, so an empty list
     * means no call reached any listener.
     */
    private val taps = mutableListOf<Any?>()

    /** Lays the adapter's rows out in a list and gives back each row's view. */
    private fun rows(adapter: RecyclerView.Adapter<*>): List<View> {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // The exact height of 20000 px makes the layout manager lay out every row at once.
        // findViewHolderForAdapterPosition only finds rows that are laid out, and the !! below
        // throws for any row left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Positions run from 0 until itemCount, so an empty adapter gives an empty list.
        return (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun shishaCardShowsThePriceAgainWhenReboundToAPricedShisha() {
        // The first shisha has a null price and the second has 10.0. The test relies on this
        // order: bind 0 must hide the price and bind 1 must show it again.
        val shishas = mutableListOf(ShopShisha(1, null, "Onix", "onix", null, null, null), ShopShisha(2, null, "Gold", "gold", null, null, 10.0))
        val adapter = ShopShishasAdapter(activity, shishas, object : ShopShishaListener {
            override fun itemClick(shisha: ShopShisha) { taps.add(shisha) }
        })
        // The holder is built by hand with a bare FrameLayout parent and view type 0, so the same
        // holder can be bound twice, as a RecyclerView does when it recycles a card.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.price).visibility)
        // The recycled card now shows the priced shisha
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.price).visibility)
        assertEquals("gold", text(holder.itemView, R.id.model))
        // The click on R.id.card must hand the listener the item of the latest bind, shishas[1],
        // and not the first item.
        holder.itemView.findViewById<View>(R.id.card).performClick()
        assertEquals(listOf(shishas[1]), taps)
    }

    /** The picture of the first card once loaded, after that card is bound again to the second item. */
    private fun <H : RecyclerView.ViewHolder> pictureAfterRebind(adapter: RecyclerView.Adapter<H>): Drawable? {
        // Only row 0 is checked, but the rebind uses position 1, so the adapter needs at least two
        // items.
        val row = rows(adapter)[0]
        val image = row.findViewById<ImageView>(R.id.image)
        // The picture loads while the looper runs, so the test waits for the drawable first.
        // Without this wait, a rebind before loading would find no picture even if the adapter
        // kept the old one.
        TestHost.idleUntil { image.drawable != null }
        @Suppress("UNCHECKED_CAST")
        adapter.onBindViewHolder((row.parent as RecyclerView).getChildViewHolder(row) as H, 1)
        return image.drawable
    }

    // J20, J21: a shop card recycled for an item without a picture shows none (it kept the earlier item's)
    @Test
    fun recycledShopCardsDropTheEarlierPicture() {
        // A real project drawable, found by a path resolved against the working directory, so
        // loading succeeds and leaves a picture that the rebind must drop.
        val pic = listOf(File("src/main/res/drawable/nebbula_onix.png").absolutePath)
        // Each adapter gets a first item with the picture and a second item without a usable one:
        // left out, an empty list, or, for accessories, a list holding an empty path. Every rebind
        // must end with a null drawable.
        assertEquals(null, pictureAfterRebind(ShopShishasAdapter(activity, mutableListOf(ShopShisha(1, pic), ShopShisha(2)),
            object : ShopShishaListener { override fun itemClick(shisha: ShopShisha) {} })))
        assertEquals(null, pictureAfterRebind(ShopPodAdapter(activity, mutableListOf(ShopPod(1, pic, null, "a", "", "", null), ShopPod(2, listOf(), null, "b", "", "", null)),
            object : ShopPodListener { override fun itemClick(pod: ShopPod) {} })))
        assertEquals(null, pictureAfterRebind(ShopPodCategoriesAdapter(activity, mutableListOf(ShopPodCategory(1, pic, "a", null, listOf()), ShopPodCategory(2, listOf(), "b", null, listOf())),
            object : ShopPodCategoriesListener { override fun itemClick(podCategory: ShopPodCategory) {} })))
        assertEquals(null, pictureAfterRebind(ShopAccesoriesAdapter(activity, listOf(ShopAccessory(1, "a", null, "", null, pic), ShopAccessory(2, "b", null, "", null, listOf(""))),
            object : ShopAccessoriesListener { override fun itemClick(accesory: ShopAccessory) {} })))
        assertEquals(null, pictureAfterRebind(ShopTopSalesAdapter(activity, listOf(ShopTopSales(1, pic, 0, "", 1, null, "a", ""), ShopTopSales(2, listOf(), 0, "", 2, null, "b", "")),
            object : ShopTopSalesListener { override fun itemClick(topSale: ShopTopSales) {} })))
    }

    // J18 from the detail's drawer (no screen test takes it): the delete item asks first, and deletes only once confirmed
    @Test
    fun drawerDeletesOnlyAfterConfirming() {
        // Both drawer actions record a string, so a stray openConfig call would also show up in
        // taps.
        val listener = object : DrawerMenuListener {
            override fun requestDelete() { taps.add("delete") }
            override fun openConfig() { taps.add("config") }
        }
        val rows = rows(AdminSettingsDrawerAdapter(activity, "1", true, listener))
        // With these arguments the delete entry sits in the second row. Its label is checked
        // before it is clicked.
        assertEquals(activity.getString(R.string.drawer_delete_shisha), text(rows[1], R.id.tvDrawerName))
        rows[1].performClick()
        // Nothing has been recorded yet: the click only opens a confirmation dialog.
        assertEquals(listOf<Any?>(), taps)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<View>(R.id.cvOk).performClick()
        // Idling the main looper after the OK click lets any posted work run before the listener's
        // call is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("delete"), taps)
    }

    @Test
    fun sliderPagesShowEachImage() {
        // These paths do not exist, so the test checks only that pages are created and matched to
        // their views, not that pictures load.
        val adapter = StoreDetailSliderAdapter(listOf("/nonexistent/a.png", "/nonexistent/b.png"))
        val pager = FrameLayout(activity)
        // instantiateItem must add each page to the container and return an object that
        // isViewFromObject pairs with that page's view, in the same order.
        val pages = (0 until adapter.count).map { adapter.instantiateItem(pager, it) }
        assertEquals(2, pager.childCount)
        pages.forEachIndexed { i, page -> assertEquals(true, adapter.isViewFromObject(pager.getChildAt(i), page)) }
        assertEquals(true, pager.getChildAt(1).findViewById<View>(R.id.imgDetailImage) != null)
    }
}
