/*
 * Gives typed access to the four views of the shoptopsales_item layout: card, category, image and
 * title. It also offers the ways to obtain a binding for it. The inflate overloads inflate
 * R.layout.shoptopsales_item through ViewDataBinding.inflateInternal, and the bind overloads
 * attach to a view that already exists. Each overload without a component argument forwards to its
 * deprecated twin, passing DataBindingUtil.getDefaultComponent(). A concrete subclass finds the
 * views and hands them to the protected constructor. Every method also marks one flag in a JaCoCo
 * probe array.
 */
package com.evvirel.nebben.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvirel.nebben.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

@SuppressWarnings("unchecked")
public abstract class ShopshishaItemBinding extends ViewDataBinding {
    /**
     * Cached JaCoCo probe array of 7 flags. It stays null until the first $jacocoInit call, and
     * each method marks its own slot, 0 through 6.
     */
    private static transient boolean[] $jacocoData;

    @NonNull
    public final ImageView bg;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView model;

    @NonNull
    public final TextView price;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView viewproduct;

    /**
     * Reached only through a subclass, which passes views already found in the inflated tree. The
     * seven references are fixed here and never change afterwards.
     */
    protected ShopshishaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView bg, CardView card, ImageView image, TextView model, TextView price,
            TextView title, TextView viewproduct) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bg = bg;
        this.card = card;
        this.image = image;
        this.model = model;
        this.price = price;
        this.title = title;
        this.viewproduct = viewproduct;
        $jacocoInit()[0] = true;
    }

    @NonNull
    public static ShopshishaItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        boolean[] $jacocoInit = $jacocoInit();
        // Delegates with the default component. With attachToRoot true the new view is added to
        // root; with false, root only supplies layout parameters.
        ShopshishaItemBinding binding = inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        $jacocoInit[1] = true;
        return binding;
    }

    @Deprecated
    @NonNull
    public static ShopshishaItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // Inflation goes through the library with this layout's resource id, and the result is
        // returned typed as this binding.
        ShopshishaItemBinding binding = ViewDataBinding.<ShopshishaItemBinding>inflateInternal(inflater, R.layout.shopshisha_item, root, attachToRoot, component);
        $jacocoInit[2] = true;
        return binding;
    }

    @NonNull
    public static ShopshishaItemBinding inflate(@NonNull LayoutInflater inflater) {
        boolean[] $jacocoInit = $jacocoInit();
        // Inflates with no parent, so the returned root view is detached and the caller must add
        // it to a hierarchy.
        ShopshishaItemBinding binding = inflate(inflater, DataBindingUtil.getDefaultComponent());
        $jacocoInit[3] = true;
        return binding;
    }

    @Deprecated
    @NonNull
    public static ShopshishaItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // A null parent and attachToRoot false are fixed here, so the component is the only choice
        // left to the caller.
        ShopshishaItemBinding binding = ViewDataBinding.<ShopshishaItemBinding>inflateInternal(inflater, R.layout.shopshisha_item, null, false, component);
        $jacocoInit[4] = true;
        return binding;
    }

    public static ShopshishaItemBinding bind(@NonNull View view) {
        boolean[] $jacocoInit = $jacocoInit();
        ShopshishaItemBinding binding = bind(view, DataBindingUtil.getDefaultComponent());
        $jacocoInit[5] = true;
        return binding;
    }

    @Deprecated
    public static ShopshishaItemBinding bind(@NonNull View view, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // Looks up the binding by R.layout.shopshisha_item for the given view and casts the
        // generic result to this type.
        ShopshishaItemBinding binding = (ShopshishaItemBinding)bind(component, view, R.layout.shopshisha_item);
        $jacocoInit[6] = true;
        return binding;
    }

    private static final boolean[] $jacocoInit() {
        boolean[] $jacocoData = ShopshishaItemBinding.$jacocoData;
        // Lazy fetch: the first call asks the Offline runtime for the array under this class name
        // and caches it, and later calls reuse the cached array.
        if ($jacocoData == null) {
            $jacocoData = Offline.getProbes(-614916991245680650L, "com/evvirel/nebben/databinding/ShopshishaItemBinding", 7);
            ShopshishaItemBinding.$jacocoData = $jacocoData;
        }
        return $jacocoData;
    }
}
