/*
 * Shows two lists in one screen and fills them from two web service requests that run side by
 * side: one for the shop's items and one for top sales. Each answer, success or error, updates its
 * own list and flips a shared flag, so the loading view and the pull-to-refresh spinner are hidden
 * only by the second answer. Tapping an item opens a detail screen picked from the item's data,
 * and pulling to refresh runs the same pair of requests again.
 */
package com.evvirel.nebben.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.ShopShishaListener
import com.evvirel.nebben.adapters.ShopShishasAdapter
import com.evvirel.nebben.adapters.ShopTopSalesAdapter
import com.evvirel.nebben.adapters.ShopTopSalesListener
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.db.models.ShopTopSales
import com.evvirel.nebben.ui.activities.ShopAccessoryDetailActivity
import com.evvirel.nebben.ui.activities.ShopPodDetailActivity
import com.evvirel.nebben.ui.activities.ShopShishaDetailActivity
import com.evvirel.nebben.utilities.hardScroll
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.ShishasResponseListener
import com.evvirel.nebben.ws.TopSalesResponseListener
import kotlinx.android.synthetic.main.fragment_shopshisha.*

class ShopShishaFragment : Fragment() {

    companion object {
        /**
         * Creates the fragment with no arguments, so nothing has to be restored from a bundle.
         */
        fun newInstance() = ShopShishaFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_shopshisha, container, false)
    }

    // Set once the first of the two requests has answered; the second one hides the loading state
    private var oneFinished = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shown before the requests start; only the later of the two answers hides it again.
        loading(true)

        getData()

        // `swipe` can be null here, and then no refresh listener is set.
        swipe?.let {
            it.setOnRefreshListener {
                getData()
            }
        }

        list.hardScroll(swipe)
        list_topsales.hardScroll(swipe)
    }

    private fun error() {
        // If the fragment is no longer attached, `context` is null and the method returns without
        // a toast.
        Toast.makeText(context ?: return, "Error recovering data", Toast.LENGTH_SHORT).show()
    }

    private fun getData() {
        // Resetting the flag makes the next pair of answers count from zero. For example, the
        // first answer sets it to true, and the second answer finds it true and hides the loading
        // state.
        oneFinished = false
        NebbenWS.getShishas(requireContext(), object : ShishasResponseListener {
            override fun onOk(shopshishas: List<ShopShisha>) {
                if (oneFinished) {
                    swipe?.let {
                        it.isRefreshing = false
                    }
                    loading(false)
                } else {
                    oneFinished = true
                }

                // The view may already be gone when the answer arrives, and then the adapter step
                // is skipped while the flag is still updated above.
                list?.let {
                    it.visibility = View.VISIBLE
                    it.adapter =
                        ShopShishasAdapter(requireContext(), shopshishas.toMutableList(), object : ShopShishaListener {
                            override fun itemClick(shisha: ShopShisha) {
                                // An item without an id does nothing when tapped.
                                shisha.id?.let {
                                    ShopShishaDetailActivity.open(requireContext(), it)
                                }
                            }
                        })
                }
            }

            override fun onError(msg: String) {
                if (oneFinished) {
                    swipe?.let {
                        it.isRefreshing = false
                    }
                    loading(false)
                } else {
                    oneFinished = true
                }

                // A failed request hides only its own list; the other list is left as it is, and a
                // later answer shows it again.
                list?.let {
                    it.visibility = View.GONE
                }

                error()
            }

        })

        // This request is started right after the first one without waiting for it, so either
        // answer may arrive first.
        NebbenWS.getTopSales(requireContext(), object : TopSalesResponseListener {
            override fun onOk(topSalesList: List<ShopTopSales>) {
                if (oneFinished) {
                    swipe?.let {
                        it.isRefreshing = false
                    }
                    loading(false)
                } else {
                    oneFinished = true
                }

                list_topsales?.let {
                    it.visibility = View.VISIBLE
                    it.adapter =
                        ShopTopSalesAdapter(requireContext(), topSalesList.toMutableList(), object : ShopTopSalesListener {
                            override fun itemClick(topSale: ShopTopSales) {
                                // Type 0 opens the shisha detail, 1 the pod detail and 2 the
                                // accessory detail. Any other value opens nothing.
                                when (topSale.type) {
                                    0 -> ShopShishaDetailActivity.open(
                                        requireContext(),
                                        topSale.idObject
                                    )
                                    // The pod detail also needs `idCatObject`; when it is null,
                                    // tapping does nothing.
                                    1 -> topSale.idCatObject?.let {
                                        ShopPodDetailActivity.open(
                                            requireContext(),
                                            topSale.idObject,
                                            it
                                        )
                                    }
                                    2 -> ShopAccessoryDetailActivity.open(
                                        requireContext(),
                                        topSale.idObject
                                    )
                                }
                            }
                        })
                }
            }

            override fun onError(msg: String) {
                if (oneFinished) {
                    swipe?.let {
                        it.isRefreshing = false
                    }
                    loading(false)
                } else {
                    oneFinished = true
                }

                list_topsales?.let {
                    it.visibility = View.GONE
                }

                error()
            }

        })
    }

    private fun loading(visible: Boolean) {
        // When the layout view is null, the call does nothing.
        layoutLoading?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
