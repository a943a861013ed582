package com.evvirel.nebben.shop

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvirel.nebben.R
import com.evvirel.nebben.TestHost
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.ui.activities.CartActivity
import com.evvirel.nebben.ui.activities.CheckoutActivity
import com.evvirel.nebben.ui.activities.MainDashboardActivity
import com.evvirel.nebben.ui.activities.ShopAccessoryDetailActivity
import com.evvirel.nebben.ui.activities.ShopPodDetailActivity
import com.evvirel.nebben.ui.activities.ShopPodItemsCategoryActivity
import com.evvirel.nebben.ui.activities.ShopShishaDetailActivity
import com.evvirel.nebben.ui.activities.ThankYouActivity
import com.evvirel.nebben.utilities.formatPrice
import com.evvirel.nebben.ws.NebbenWS
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The shop jobs (J20-J26) from the screens a user starts them on, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: WsServer

    @Before
    fun setUp() {
        // Each test gets its own server with one logged-in account; cartLines depends on there
        // being exactly one account.
        server = TestHost.startServer(app)
        TestHost.logIn(app, server)
    }

    @After
    fun tearDown() = server.stop()

    /** The dashboard with its shop tab tapped. */
    private fun openStore(): Activity = Robolectric.buildActivity(MainDashboardActivity::class.java).setup().get().also {
        // Selecting the item navigates; the idle that follows commits the shop fragment before the
        // test reads its views.
        it.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shop
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup() drives the activity through create, start and resume, so its first loads have
     * already been sent.
     */
    private fun <T : Activity> start(intent: Intent, type: Class<T>): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The activity the last tap started, as the app asked for it. */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /** The rows of a list once it has loaded (at least [count]), laid out so each row's views are there. */
    private fun rows(activity: Activity, listId: Int, count: Int = 1): List<View> {
        // Waits until the adapter holds at least count items, because rows arrive after the server
        // answers.
        TestHost.idleUntil { (activity.findViewById<RecyclerView>(listId)?.adapter?.itemCount ?: 0) >= count }
        val list = activity.findViewById<RecyclerView>(listId)
        // An exact 1080 x 20000 layout gives every row a view holder.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun titles(activity: Activity, listId: Int, count: Int = 1, id: Int = R.id.title) = rows(activity, listId, count).map { it.text(id) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps a view and lets the screen act on it (a tab switch commits its fragment). */
    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A product's detail screen once its data has loaded. */
    private fun <T : Activity> detail(type: Class<T>, vararg extras: Pair<String, Int>): T {
        val intent = Intent(app, type).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
        // The loading layout goes away only once the product's data has arrived, so the views are
        // filled when this returns.
        return start(intent, type).also { d -> TestHost.idleUntil { d.findViewById<View>(R.id.layoutLoading).visibility == View.GONE } }
    }

    private fun addToCart(activity: Activity) {
        activity.findViewById<View>(R.id.cvAddToCart).performClick()
        // A successful add closes the detail screen, so waiting on isFinishing waits for the
        // server's answer.
        TestHost.idleUntil { activity.isFinishing }
    }

    private fun cartWith(vararg items: Pair<Int, Int>): CartActivity {
        items.forEach { (id, qty) ->
            val detail = detail(ShopPodDetailActivity::class.java, "idPod" to id, "idCategory" to 1)
            // The detail starts at quantity 1, so qty - 1 taps reach qty.
            repeat(qty - 1) { detail.findViewById<View>(R.id.cvPlus).performClick() }
            addToCart(detail)
        }
        // The cart is opened after every add, so its first load sees all the lines.
        return start(CartActivity.newInstance(app), CartActivity::class.java)
    }

    /**
     * The server-side cart as (variantId, qty) pairs, independent of what the screen shows.
     */
    private fun cartLines() = server.accounts.values.single().cart.map { it.variantId to it.qty }

    // J20: the store opens on the shishas and top sales; a top sale opens its product by type
    @Test
    fun storeShowsShishasAndTopSalesAndOpensATopSale() {
        val store = openStore()
        assertEquals(listOf("Nebbula Onix", "Nebbula Gold Plus"), titles(store, R.id.list, 2))
        val topSales = rows(store, R.id.list_topsales, 2)
        assertEquals(listOf("Nebbula Onix", "Mint"), topSales.map { it.text(R.id.title) })

        topSales[0].findViewById<View>(R.id.card).performClick()
        started().let { assertEquals(ShopShishaDetailActivity::class.java.name, it.component!!.className); assertEquals(101, it.getIntExtra("idShisha", -1)) }
        topSales[1].findViewById<View>(R.id.card).performClick()
        started().let {
            assertEquals(ShopPodDetailActivity::class.java.name, it.component!!.className)
            assertEquals(301 to 1, it.getIntExtra("idPod", -1) to it.getIntExtra("idCategory", -1))
        }

        tap(store, R.id.accessories)
        assertEquals(listOf("Charging cable", "Travel case"), titles(store, R.id.list, 2))
    }

    // J20: with the server down, each section shows the lists stored when it last answered
    @Test
    fun serverDownShowsTheStoredLists() {
        val first = openStore()
        titles(first, R.id.list_topsales, 2)
        tap(first, R.id.accessories)
        assertEquals(listOf("Charging cable", "Travel case"), titles(first, R.id.list, 2))
        tap(first, R.id.pods)
        assertEquals(listOf("Fruit"), titles(first, R.id.list))
        server.stop()

        val store = openStore()
        // Order is not asserted for the stored lists; only their contents must match what the
        // server last sent.
        assertEquals(listOf("Nebbula Gold Plus", "Nebbula Onix"), titles(store, R.id.list, 2).sorted())
        assertEquals(listOf("Mint", "Nebbula Onix"), titles(store, R.id.list_topsales, 2).sorted())
        tap(store, R.id.accessories)
        assertEquals(listOf("Charging cable", "Travel case"), titles(store, R.id.list, 2).sorted())
        tap(store, R.id.pods)
        assertEquals(listOf("Fruit"), titles(store, R.id.list))
    }

    // J20: shishas and top sales that failed to load (server down, none stored) show once a pull to refresh gets them (the lists stayed hidden)
    @Test
    fun aRefreshAfterAFailedLoadShowsTheShishas() {
        server.stop()
        val store = openStore()
        // The shisha list is hidden once the failed load has finished, so the refresh comes after
        // it.
        TestHost.idleUntil { store.findViewById<View>(R.id.list).visibility == View.GONE }
        // The restarted server's URL is assigned again because it may differ from the first one.
        NebbenWS.baseUrl = server.start().url
        val swipe = store.findViewById<SwipeRefreshLayout>(R.id.swipe)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(listOf("Nebbula Onix", "Nebbula Gold Plus"), titles(store, R.id.list, 2))
        assertEquals(listOf("Nebbula Onix", "Mint"), titles(store, R.id.list_topsales, 2))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.list, R.id.list_topsales).map { store.findViewById<View>(it).visibility })
    }

    // J20, J21: the sections' failed loads (none stored) answered after the user left end quietly (their error message crashed the app)
    @Test
    fun failedLoadsAnsweredAfterLeavingTheStore() {
        // The dashboard is destroyed inside the block, so every section's load is answered after
        // its fragment is gone.
        val crashes = TestHost.crashesWhenAnsweredAfter(500) {
            val dash = Robolectric.buildActivity(MainDashboardActivity::class.java).setup()
            dash.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shop
            shadowOf(Looper.getMainLooper()).idle()
            tap(dash.get(), R.id.pods)
            tap(dash.get(), R.id.accessories)
            dash.pause().stop().destroy()
        }
        // Exceptions are compared as strings so that a failure prints them.
        assertEquals(listOf<String>(), crashes.map { it.toString() })
    }

    // J21: a pod category opens its pods, and a pod opens its detail
    @Test
    fun aCategoryShowsItsPods() {
        val store = openStore()
        tap(store, R.id.pods)
        val category = rows(store, R.id.list).single()
        assertEquals("Fruit", category.text(R.id.title))
        category.findViewById<View>(R.id.card).performClick()

        val pods = start(started(), ShopPodItemsCategoryActivity::class.java)
        val rows = rows(pods, R.id.list, 2)
        assertEquals("Fruit", pods.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(listOf("Mint", "Grape"), rows.map { it.text(R.id.title) })
        rows[1].findViewById<View>(R.id.card).performClick()
        started().let { assertEquals(302 to 1, it.getIntExtra("idPod", -1) to it.getIntExtra("idCategory", -1)) }
    }

    // J22: price rows by volume; the subtotal follows the quantity and takes the volume price from 5 on
    @Test
    fun aProductsPriceFollowsTheQuantity() {
        val pod = detail(ShopPodDetailActivity::class.java, "idPod" to 302, "idCategory" to 1)
        assertEquals("Pod / Grape", pod.findViewById<TextView>(R.id.tvItemName).text.toString())
        val prices = pod.findViewById<android.view.ViewGroup>(R.id.prices)
        // One row per price band: the base price and the price from 5 units on.
        assertEquals(listOf("Base price ${formatPrice(12.5)}", "5 or more ${formatPrice(11.0)}"),
            (0 until prices.childCount).map { prices.getChildAt(it).run { "${text(R.id.title)} ${text(R.id.price_tv)}" } })
        val subtotal = pod.findViewById<TextView>(R.id.tvSubtotalValue)
        assertEquals(formatPrice(12.5), subtotal.text.toString())
        // Four units stay at the base price: 4 x 12.5 = 50.0.
        repeat(3) { pod.findViewById<View>(R.id.cvPlus).performClick() }
        assertEquals(formatPrice(50.0), subtotal.text.toString())
        // The fifth unit switches every unit to the volume price: 5 x 11.0 = 55.0.
        pod.findViewById<View>(R.id.cvPlus).performClick()
        assertEquals(formatPrice(55.0), subtotal.text.toString())
    }

    // J22: an add that fails (no network) is reported before the screen closes (it closed as if added)
    @Test
    fun aFailedAddToCartIsReported() {
        val pod = detail(ShopPodDetailActivity::class.java, "idPod" to 301, "idCategory" to 1)
        val shisha = detail(ShopShishaDetailActivity::class.java, "idShisha" to 101)
        // A network that is not validated, so the add request fails.
        TestHost.online(app, validated = false)
        pod.findViewById<View>(R.id.cvAddToCart).performClick()
        // The pod screen and the shisha screen report a failure with different toast texts.
        assertEquals("Error!", ShadowToast.getTextOfLatestToast())
        shisha.findViewById<View>(R.id.cvAddToCart).performClick()
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast())
        // Neither failed add may leave a line on the server.
        assertTrue(cartLines().isEmpty())
    }

    // J22 + J23: three shishas go to the cart, the next product's header badge counts them and opens the cart
    @Test
    fun addThreeAndTheBadgeShowsThem() {
        val shisha = detail(ShopShishaDetailActivity::class.java, "idShisha" to 101)
        repeat(2) { shisha.findViewById<View>(R.id.cvPlus).performClick() }
        // 3 x 84.9 = 254.7, the same total the cart must show below.
        assertEquals(formatPrice(3 * 84.9), shisha.findViewById<TextView>(R.id.tvSubtotalValue).text.toString())
        addToCart(shisha)
        assertEquals(listOf(101 to 3), cartLines())

        val next = detail(ShopAccessoryDetailActivity::class.java, "idAccessory" to 201)
        val badge = next.findViewById<TextView>(R.id.tvCartNumber)
        TestHost.idleUntil { badge.visibility == View.VISIBLE }
        assertEquals("3", badge.text.toString())
        next.findViewById<View>(R.id.imgAction).performClick()
        val cart = start(started(), CartActivity::class.java)
        // the cart prices the line at the volume price its quantity reaches, as the detail did (it took the base price)
        assertEquals("254.70€", rows(cart, R.id.list).single().text(R.id.price))
        assertEquals("254.70€", cart.findViewById<TextView>(R.id.subtotal_value).text.toString())
    }

    // J24: the cart lists its lines; a changed quantity reaches the server and the subtotal follows
    @Test
    fun changeAQuantityAndTheSubtotalFollows() {
        // 301 is priced at 12.5, so 2 units give 25.00€ and 3 give 37.50€.
        val cart = cartWith(301 to 2)
        val line = rows(cart, R.id.list).single()
        assertEquals(listOf("Mint", "2", "25.00€"), listOf(line.text(R.id.name), line.text(R.id.qty), line.text(R.id.price)))
        assertEquals("25.00€", cart.findViewById<TextView>(R.id.subtotal_value).text.toString())

        line.findViewById<View>(R.id.more).performClick()
        // The quantity change goes to the server first, so the test waits for the subtotal to
        // change before reading the server-side cart.
        TestHost.idleUntil { cart.findViewById<TextView>(R.id.subtotal_value).text.toString() == "37.50€" }
        assertEquals(listOf(301 to 3), cartLines())
        assertEquals("3", rows(cart, R.id.list).single().text(R.id.qty))
    }

    // J24: removing a line asks first; once confirmed the line leaves the cart and the subtotal
    @Test
    fun removeALineAfterTheConfirmation() {
        val cart = cartWith(301 to 1, 302 to 1)
        // The line's quantity is 1, so "less" asks for confirmation; cancelling must keep both
        // lines.
        rows(cart, R.id.list, 2)[0].findViewById<View>(R.id.less).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvCancel).performClick()
        assertEquals(2, cartLines().size)

        rows(cart, R.id.list, 2)[0].findViewById<View>(R.id.remove).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvOk).performClick()
        // Waits for the server-side removal and for the reload to finish, so the rows read next
        // are the new list.
        TestHost.idleUntil { cartLines() == listOf(302 to 1) && cart.findViewById<View>(R.id.layoutLoading).visibility == View.GONE }
        assertEquals(listOf("Grape"), rows(cart, R.id.list).map { it.text(R.id.name) })
        // Only Grape at 12.50 remains.
        assertEquals("12.50€", cart.findViewById<TextView>(R.id.subtotal_value).text.toString())
    }

    // J24: a refresh that finds the cart emptied elsewhere shows it empty with no checkout (the card stayed with the old total)
    @Test
    fun refreshOfACartEmptiedElsewhereHidesTheCheckout() {
        val cart = cartWith(301 to 1)
        rows(cart, R.id.list)
        // Cleared on the server directly, as if from another device, so only a refresh can notice
        // it.
        server.accounts.values.single().cart.clear()
        val swipe = cart.findViewById<SwipeRefreshLayout>(R.id.swipe)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestHost.idleUntil { cart.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, cart.findViewById<View>(R.id.card_inferior).visibility)
    }

    // J25: checkout opens the checkout page with the cart's session cookie set
    @Test
    fun checkoutLoadsTheCheckoutPageWithTheCookie() {
        val cart = cartWith(301 to 1)
        rows(cart, R.id.list)
        cart.findViewById<View>(R.id.checkout).performClick()
        val intent = started()
        val session = server.accounts.values.single().session
        assertEquals(session, intent.getStringExtra("cookie"))

        val checkout = start(intent, CheckoutActivity::class.java)
        val url = "https://store.example/checkout"
        assertEquals(url, shadowOf(checkout.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // The cookies are read back for the checkout URL, where the page expects them.
        val cookies = CookieManager.getInstance().getCookie(url)
        assertTrue(cookies, "session=$session" in cookies && "from_mobile=true" in cookies)
    }

    // J25: a checkout without a cart session (tapped before the cart answered) closes and loads nothing
    @Test
    fun checkoutWithoutASessionCloses() {
        // An empty cookie extra stands for a cart that never answered with a session.
        val checkout = start(Intent(app, CheckoutActivity::class.java).putExtra("cookie", ""), CheckoutActivity::class.java)
        assertTrue(checkout.isFinishing)
        // A null last URL shows that the WebView was never asked to load anything.
        assertEquals(null, shadowOf(checkout.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    // J26: the thank-you screen opens through its newInstance; its button is the way out
    @Test
    fun thankYouButtonClosesIt() {
        val thanks = start(ThankYouActivity.newInstance(app), ThankYouActivity::class.java)
        assertEquals("Confirmation", thanks.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.GONE, thanks.findViewById<View>(R.id.imgBack).visibility)
        thanks.findViewById<View>(R.id.cvBackToDash).performClick()
        assertTrue(thanks.isFinishing)
    }
}
