/*
 * Shows a shop screen with two lists loaded through NebbenWS: pod categories and top sales, inside
 * a SwipeRefreshLayout with a loading overlay on top. onViewCreated shows the overlay and calls
 * getData, which starts both requests at once; neither waits for the other, and each callback
 * changes only its own list. The callbacks find their views through the nullable view, so a reply
 * that arrives after the view is destroyed changes nothing. Tapping a category opens
 * ShopPodItemsCategoryActivity, and tapping a top sale opens a detail screen chosen by the item's
 * type.
 */
package com.evvirel.nebben.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.ShopPodCategoriesAdapter
import com.evvirel.nebben.adapters.ShopPodCategoriesListener
import com.evvirel.nebben.adapters.ShopTopSalesAdapter
import com.evvirel.nebben.adapters.ShopTopSalesListener
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.db.models.ShopTopSales
import com.evvirel.nebben.ui.activities.ShopAccessoryDetailActivity
import com.evvirel.nebben.ui.activities.ShopPodDetailActivity
import com.evvirel.nebben.ui.activities.ShopPodItemsCategoryActivity
import com.evvirel.nebben.ui.activities.ShopShishaDetailActivity
import com.evvirel.nebben.utilities.StickyRecyclerView
import com.evvirel.nebben.utilities.hardScroll
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.PodCategoryResponseListener
import com.evvirel.nebben.ws.TopSalesResponseListener

class ShopPodCategoryFragment : Fragment() {

    var mShopPodCategories: List<ShopPodCategory> = mutableListOf()

    companion object {
        fun newInstance(): ShopPodCategoryFragment =
            ShopPodCategoryFragment()
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shoppodcategory, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener returns true, so any touch sent to the SwipeRefreshLayout counts as
        // consumed and its own onTouchEvent does not run.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnTouchListener { _, _ -> true }
        // The overlay is shown before the first request. Only the category callbacks hide it
        // again; the top-sales callbacks never touch it.
        loading(true)
        getData()

        // A pull-to-refresh runs both requests again. Each success sets a new adapter rather than
        // updating the old one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            ?.setOnRefreshListener {
                getData()
            }
        requireView().findViewById<StickyRecyclerView>(R.id.list_topsales).hardScroll(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe))
    }

    /**
     * The two requests are independent, so the order of their replies is not fixed. If both fail,
     * the error toast is shown twice.
     */
    private fun getData() {
        NebbenWS.getPodCategories(requireContext(), object : PodCategoryResponseListener {
            override fun onOk(items: List<ShopPodCategory>) {

                // Stops the refresh spinner. The view may be null by now, so every view access in
                // this callback is null-safe.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                loading(false)

                view?.findViewById<RecyclerView>(R.id.list)?.apply {
                    visibility = View.VISIBLE
                    // Each load builds a new adapter from a fresh mutable copy of the received
                    // items.
                    adapter = ShopPodCategoriesAdapter(
                        requireContext(),
                        items.toMutableList(),
                        object : ShopPodCategoriesListener {
                            override fun itemClick(podCategory: ShopPodCategory) {
                                ShopPodItemsCategoryActivity.open(requireContext(), podCategory.id)
                            }
                        }
                    )
                }
                // Sets the same consuming touch listener again after every successful category
                // load.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnTouchListener { _, _ -> true }
            }

            override fun onError(msg: String) {

                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                loading(false)
                // Hides the category list on failure, so a list from an earlier successful load
                // does not stay on screen.
                view?.findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
                error()
            }

        })

        NebbenWS.getTopSales(requireContext(), object : TopSalesResponseListener {
            override fun onOk(items: List<ShopTopSales>) {

                view?.findViewById<StickyRecyclerView>(R.id.list_topsales)?.apply {
                    visibility = View.VISIBLE
                    adapter = ShopTopSalesAdapter(
                        requireContext(),
                        items.toMutableList(),
                        object : ShopTopSalesListener {
                            override fun itemClick(topSale: ShopTopSales) {
                                // Type 0 opens the shisha detail and type 2 the accessory detail.
                                // Type 1 opens the pod detail only when idCatObject is not null;
                                // otherwise the tap does nothing. Any other type value is ignored.
                                when (topSale.type) {
                                    0 -> {
                                        ShopShishaDetailActivity.open(requireContext(),
                                            topSale.idObject
                                        )
                                    }
                                    1 -> {
                                        topSale.idCatObject?.let {
                                            ShopPodDetailActivity.open(requireContext(),
                                                topSale.idObject,
                                                it
                                            )
                                        }
                                    }
                                    2 -> {
                                        ShopAccessoryDetailActivity.open(requireContext(),
                                            topSale.idObject
                                        )
                                    }
                                }
                            }
                        }
                    )
                }
            }

            // A top-sales failure hides only that list. The spinner and the overlay are left to
            // the category callbacks.
            override fun onError(msg: String) {
                view?.findViewById<StickyRecyclerView>(R.id.list_topsales)?.apply {
                    visibility = View.GONE
                }
                error()
            }

        })
    }

    private fun error() {
        // When the fragment has no context, for example after it is detached, the function returns
        // without showing a toast.
        Toast.makeText(context ?: return, "Error recovering data", Toast.LENGTH_SHORT).show()
    }

    private fun loading(isVisible: Boolean) {
        // Shows or hides the overlay with VISIBLE or GONE. It does nothing when the view or the
        // overlay is missing.
        view?.findViewById<View>(R.id.layoutLoading)?.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
