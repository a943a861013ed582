package com.evvirel.nebben.adapters

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.db.models.ShopPod
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.db.models.ShopTopSales
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ws.CartItemResponse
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
    fun shopCardsShowTheirItemsAndReportTheTappedOne() {
        val pods = listOf(ShopPod(1, listOf(), null, "Mint", "Fresh", "d1", 2.0), ShopPod(2, listOf(), null, "Lemon", "Sour", "d2", 3.0))
        rows(ShopPodAdapter(activity, pods.toMutableList(), object : ShopPodListener {
            override fun itemClick(pod: ShopPod) { taps.add(pod) }
        })).let { assertEquals("Lemon", text(it[1], R.id.title)); assertEquals("Sour", text(it[1], R.id.subtitle)); it[1].findViewById<View>(R.id.card).performClick() }

        val categories = listOf(ShopPodCategory(1, listOf(), "Fruit", "c1", listOf()), ShopPodCategory(2, listOf(), "Ice", "c2", listOf()))
        rows(ShopPodCategoriesAdapter(activity, categories.toMutableList(), object : ShopPodCategoriesListener {
            override fun itemClick(podCategory: ShopPodCategory) { taps.add(podCategory) }
        })).let { assertEquals("Ice", text(it[1], R.id.title)); it[0].findViewById<View>(R.id.card).performClick() }

        val accessories = listOf(ShopAccessory(1, "Hose", null, "long", 9.0, listOf()), ShopAccessory(2, "Bowl", null, "clay", 5.0, listOf()))
        rows(ShopAccesoriesAdapter(activity, accessories, object : ShopAccessoriesListener {
            override fun itemClick(accesory: ShopAccessory) { taps.add(accesory) }
        })).let { assertEquals("clay", text(it[1], R.id.description)); it[1].findViewById<View>(R.id.card).performClick() }

        val topSales = listOf(ShopTopSales(1, listOf(), 0, "Shisha", 7, null, "Onix", ""), ShopTopSales(2, listOf(), 1, "Pod", 8, 3, "Mint", ""))
        rows(ShopTopSalesAdapter(activity, topSales, object : ShopTopSalesListener {
            override fun itemClick(topSale: ShopTopSales) { taps.add(topSale) }
        })).let { assertEquals("Pod", text(it[1], R.id.category)); it[0].findViewById<View>(R.id.card).performClick() }

        assertEquals(listOf(pods[1], categories[0], accessories[1], topSales[0]), taps)
    }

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

    @Test
    fun cartRowsAskForTheNewQuantity() {
        val items = mutableListOf(CartItemResponse(11, "", 3, 2.5, "Mint"), CartItemResponse(12, "", 1, 1.0, "Hose"))
        val adapter = CartAdapter(activity, items, object : CartAdapterListener {
            override fun changeQty(id: Int, position: Int, newQty: Int) { taps.add("$id@$position=$newQty") }
            override fun updateTotal() {}
        })
        val rows = rows(adapter)
        assertEquals("Hose", text(rows[1], R.id.name))
        assertEquals(String.format("%.2f€", 7.5f), text(rows[0], R.id.price))
        rows[0].findViewById<View>(R.id.more).performClick()
        rows[1].findViewById<View>(R.id.less).performClick()
        rows[1].findViewById<View>(R.id.remove).performClick()
        assertEquals(listOf("11@0=4", "12@1=0", "12@1=0"), taps)
        assertEquals(8.5f, adapter.sumaTotal, 0.001f)
    }

    @Test
    fun deviceAndLanguageRowsReportTheChosenOne() {
        val devices = arrayListOf(Device("1", "Kitchen", "nebbula_onix", "AA", 0, 0, false, false, false, false),
            Device("2", "Garden", "nebbula_gold_plus", "BB", 0, 0, false, false, false, false))
        rows(ConnectDeviceListAdapter(activity, devices, object : DeviceSelectedListener {
            override fun deviceSelected(device: Device?) { taps.add(device) }
            override fun deviceLongClick(device: Device?) {}
        })).let { assertEquals("Garden", text(it[1], R.id.tvDeviceName)); it[1].performClick() }

        val adapter = LanguageListAdapter(activity, arrayOf("English", "Español"), "en", object : LangSelectedListener {
            override fun deviceSelected(lang: String) { taps.add(lang) }
        })
        var rows = rows(adapter)
        rows[1].performClick()
        rows = rows(adapter)
        assertEquals(listOf(false, true), rows.map { it.findViewById<CheckBox>(R.id.checkBox).isChecked })
        assertEquals(listOf(devices[1], "Español"), taps)
    }

    @Test
    fun drawerOpensSettingsAndDeletesOnlyAfterConfirming() {
        val request = object : MenuDetailRequest {
            override fun requestDelete() { taps.add("delete") }
            override fun openConfig() { taps.add("config") }
        }
        val rows = rows(AdminSettingsDrawerAdapter(activity, "1", true, request))
        assertEquals(activity.getString(R.string.drawer_delete_shisha), text(rows[1], R.id.tvDrawerName))
        rows[0].performClick()
        rows[1].performClick()
        assertEquals(listOf("config"), taps)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<View>(R.id.cvOk).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("config", "delete"), taps)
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

    @Test
    fun deviceListEndsWithTheAddRowWhichReportsNoDevice() {
        NordicBleManager.setManager(NordicBleManager(activity.application))
        val devices = listOf(Device("1", "Kitchen", "nebbula_onix", "AA:01", 0, 0, false, false, false, false),
            Device("2", "Garden", "nebbula_chrome_plus", "AA:02", 0, 0, false, false, false, false))
        val rows = rows(DeviceListAdapter(activity, devices, object : DeviceSelectedListener {
            override fun deviceSelected(device: Device?) { taps.add(device) }
            override fun deviceLongClick(device: Device?) { taps.add("long ${device?.deviceName}") }
        }))
        assertEquals(listOf("Kitchen", "Garden", activity.getString(R.string.lng_dashboard_add_shisha)), rows.map { text(it, R.id.tvShishaName) })
        assertEquals("AA:02", text(rows[1], R.id.tvMacShisha))
        rows[1].performClick()
        rows[2].performClick()
        rows[0].performLongClick()
        assertEquals(listOf(devices[1], null, "long Kitchen"), taps)
    }
}
