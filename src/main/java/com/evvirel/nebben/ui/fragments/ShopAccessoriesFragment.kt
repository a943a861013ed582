/*
 * Shows the shop accessories list fetched through NebbenWS, with a loading overlay and
 * pull-to-refresh. When the view is created, the fragment shows the loading layout and requests
 * data. Both callbacks stop the refresh spinner and hide the loading layout. On success a new
 * adapter is installed; on error a toast appears. Tapping an item opens
 * ShopAccessoryDetailActivity with that item's id.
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
import com.evvirel.nebben.adapters.ShopAccesoriesAdapter
import com.evvirel.nebben.adapters.ShopAccessoriesListener
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.ui.activities.ShopAccessoryDetailActivity
import com.evvirel.nebben.ws.AccesoriesResponseListener
import com.evvirel.nebben.ws.NebbenWS

class ShopAccessoriesFragment : Fragment() {
    companion object {
        fun newInstance() = ShopAccessoriesFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shopaccessories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading layout is shown only for the first request; refreshes started by a swipe
        // show only the SwipeRefreshLayout spinner.
        loading(true)
        getData()
        view.findViewById<SwipeRefreshLayout>(R.id.swipe)?.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })
    }

    private fun getData() {
        // The callbacks look views up with view?. so that a response arriving after the view is
        // gone changes nothing on screen.
        NebbenWS.getAccesories(requireContext(), object : AccesoriesResponseListener {
            override fun onOk(shopaccessories: List<ShopAccessory>) {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                loading(false)
                // Each response installs a new adapter with a mutable copy of the list instead of
                // updating the old one, so a refresh replaces the list completely.
                view?.findViewById<RecyclerView>(R.id.list)?.adapter =
                    ShopAccesoriesAdapter(
                        requireContext(),
                        shopaccessories.toMutableList(),
                        object : ShopAccessoriesListener {
                            override fun itemClick(accessory: ShopAccessory) {
                                accessory.id.let {
                                    ShopAccessoryDetailActivity.open(requireContext(), it)
                                }
                            }
                        })
            }

            override fun onError(msg: String) {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
                loading(false)
                error()
            }
        })
    }

    private fun error() {
        // If the fragment has no context, the toast is skipped and the method returns quietly.
        Toast.makeText(context ?: return, "Error recovering data", Toast.LENGTH_SHORT).show()
    }

    private fun loading(show: Boolean) {
        view?.findViewById<View>(R.id.layoutLoading)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
