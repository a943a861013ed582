/*
 * Shows a store screen with three category tabs, and each tab swaps its own child fragment into
 * R.id.container. onViewCreated gives each tab an icon and a label and binds its click to loadFrag
 * with an index from 0 to 2, then opens index 0. loadFrag ignores the tab that is already
 * selected, replaces the container through childFragmentManager and then repaints the tabs. The
 * three child fragments are created once per StoreFragment and reused on every switch.
 */
package com.evvirel.nebben.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.evvirel.nebben.R

class StoreFragment : Fragment() {

    var fragShisha : ShopShishaFragment  = ShopShishaFragment.newInstance()
    var fragPodCategory : ShopPodCategoryFragment  = ShopPodCategoryFragment.newInstance()
    var fragAccesory : ShopAccessoriesFragment  = ShopAccessoriesFragment.newInstance()
    /**
     * Starts at -1 so that the first loadFrag(0) passes the guard in loadFrag.
     */
    var currentIndex: Int = -1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val buttonShishas = requireView().findViewById<View>(R.id.shishas)
        initButton(buttonShishas, R.drawable.logo_blue, R.string.store_category_shisha, 0)

        val buttonPods = requireView().findViewById<View>(R.id.pods)
        initButton(buttonPods, R.drawable.iconpod, R.string.store_category_pods, 1)

        val buttonAccessories = requireView().findViewById<View>(R.id.accessories)
        initButton(buttonAccessories, R.drawable.iconaccesories, R.string.store_category_accesories, 2)

        // Opens the shisha tab by default.
        loadFrag(0)

    }

    /**
     * Each tab view must contain the ids image_button and text_button, and index is the value
     * passed to loadFrag when the tab is clicked.
     */
    private fun initButton(view :View, logo: Int, text: Int, index: Int){
        val imageButton = view.findViewById<ImageView>(R.id.image_button)
        imageButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), logo))
        val textButton = view.findViewById<TextView>(R.id.text_button)
        textButton.setText(getString(text))
        view.setOnClickListener {
            loadFrag(index)
        }
    }

    private fun loadFrag(index: Int) {
        // A repeat tap does nothing: tapping pods twice leaves currentIndex at 1, so the second
        // call returns at once.
        if (currentIndex != index) {
            currentIndex = index
            val ft: FragmentTransaction = childFragmentManager.beginTransaction()
            when (currentIndex) {
                0 -> {
                    ft.replace(R.id.container, fragShisha)
                }
                1 -> {
                    ft.replace(R.id.container, fragPodCategory)
                }
                2 -> {
                    ft.replace(R.id.container, fragAccesory)
                }
            }

            // Every tab switch adds one unnamed entry to the child back stack.
            ft.addToBackStack(null)
            ft.commit()
            enableTopButton(index)
        }
    }

    private fun enableTopButton(buttonPos: Int) {
        // For an index from 0 to 2, exactly one tab gets the gold gradient and the other two turn
        // white.
        enableTopButton(buttonPos == 0, requireView().findViewById<View>(R.id.shishas))
        enableTopButton(buttonPos == 1, requireView().findViewById<View>(R.id.pods))
        enableTopButton(buttonPos == 2, requireView().findViewById<View>(R.id.accessories))
    }

    private fun enableTopButton(enabled: Boolean, view: View) {
        // If the fragment has no context, the tab backgrounds stay as they are.
        context?.let {
            if (enabled) {
                val linearTop = view.findViewById<LinearLayout>(R.id.linear_top)
                linearTop.background = ContextCompat.getDrawable(it, R.drawable.gradient_gold_bg_135)
            } else {
                val linearTop = view.findViewById<LinearLayout>(R.id.linear_top)
                linearTop.setBackgroundColor(it.getColor(R.color.white))
            }
        }
    }

    override fun onDestroyView() {
        // Call superclass implementation
        super.onDestroyView()
    }
}
