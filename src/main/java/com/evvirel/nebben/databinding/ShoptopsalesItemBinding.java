/*
 * Gives typed access to the four views of the shoptopsales_item layout: card, category, image and
 * title. The inflate overloads inflate R.layout.shoptopsales_item through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a view that already exists. Each
 * overload without a component argument forwards to its deprecated twin, passing
 * DataBindingUtil.getDefaultComponent(). A concrete subclass finds the views and hands them to the
 * protected constructor. Every method also marks one flag in a lazily fetched JaCoCo probe array.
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
public abstract class ShoptopsalesItemBinding extends ViewDataBinding {
    /**
     * Cached probe array of 7 flags. It stays null until the first $jacocoInit, and each method
     * sets its own slot, 0 through 6.
     */
    private static transient boolean[] $jacocoData;

    @NonNull
    public final CardView card;

    @NonNull
    public final TextView category;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    /**
     * Reached only from a subclass. The four view references are set once here from views already
     * located in the inflated tree.
     */
    protected ShoptopsalesItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView card, TextView category, ImageView image, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.category = category;
        this.image = image;
        this.title = title;
        $jacocoInit()[0] = true;
    }

    @NonNull
    public static ShoptopsalesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        boolean[] $jacocoInit = $jacocoInit();
        // Uses the default component. attachToRoot decides whether the new view is added to root
        // or root only supplies layout parameters.
        ShoptopsalesItemBinding binding = inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        $jacocoInit[1] = true;
        return binding;
    }

    @Deprecated
    @NonNull
    public static ShoptopsalesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // Inflates by this layout's resource id and returns the binding typed as this class.
        ShoptopsalesItemBinding binding = ViewDataBinding.<ShoptopsalesItemBinding>inflateInternal(inflater, R.layout.shoptopsales_item, root, attachToRoot, component);
        $jacocoInit[2] = true;
        return binding;
    }

    @NonNull
    public static ShoptopsalesItemBinding inflate(@NonNull LayoutInflater inflater) {
        boolean[] $jacocoInit = $jacocoInit();
        // No parent is given, so the inflated root comes back detached and the caller must add it
        // to a hierarchy.
        ShoptopsalesItemBinding binding = inflate(inflater, DataBindingUtil.getDefaultComponent());
        $jacocoInit[3] = true;
        return binding;
    }

    @Deprecated
    @NonNull
    public static ShoptopsalesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // Fixes a null parent and attachToRoot false, so the component is the only input left to
        // the caller.
        ShoptopsalesItemBinding binding = ViewDataBinding.<ShoptopsalesItemBinding>inflateInternal(inflater, R.layout.shoptopsales_item, null, false, component);
        $jacocoInit[4] = true;
        return binding;
    }

    public static ShoptopsalesItemBinding bind(@NonNull View view) {
        boolean[] $jacocoInit = $jacocoInit();
        ShoptopsalesItemBinding binding = bind(view, DataBindingUtil.getDefaultComponent());
        $jacocoInit[5] = true;
        return binding;
    }

    @Deprecated
    public static ShoptopsalesItemBinding bind(@NonNull View view, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // Looks up the binding for the view by R.layout.shoptopsales_item and casts the generic
        // result.
        ShoptopsalesItemBinding binding = (ShoptopsalesItemBinding)bind(component, view, R.layout.shoptopsales_item);
        $jacocoInit[6] = true;
        return binding;
    }

    private static final boolean[] $jacocoInit() {
        boolean[] $jacocoData = ShoptopsalesItemBinding.$jacocoData;
        // The first call fetches the array from the Offline runtime and caches it in the static
        // field, and later calls reuse it.
        if ($jacocoData == null) {
            $jacocoData = Offline.getProbes(-7868531513611711774L, "com/evvirel/nebben/databinding/ShoptopsalesItemBinding", 7);
            ShoptopsalesItemBinding.$jacocoData = $jacocoData;
        }
        return $jacocoData;
    }
}
