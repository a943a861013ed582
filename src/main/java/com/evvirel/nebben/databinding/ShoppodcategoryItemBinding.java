/*
 * Holds the six typed view references of the shoppodcategory_item layout and provides the static
 * factories that create its binding. inflate inflates R.layout.shoppodcategory_item through
 * ViewDataBinding.inflateInternal, and bind wraps a view that is already inflated; both cast the
 * result to this type. The non-deprecated overloads take no component and pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, so each request is handled in
 * one place. A JaCoCo probe marks each constructor and method.
 */
package com.evvirel.nebben.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvirel.nebben.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * The constructor is protected, so a subclass supplies the view lookup and rebinding, while other
 * callers go through inflate or bind.
 */
public abstract class ShoppodcategoryItemBinding extends ViewDataBinding {
    private static transient boolean[] $jacocoData;
    /**
     * The view fields are final and non-null, assigned once from the views passed to the
     * constructor.
     */
    @NonNull
    public final androidx.cardview.widget.CardView card;
    @NonNull
    public final androidx.cardview.widget.CardView cardImage;
    @NonNull
    public final android.widget.TextView description;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final android.widget.TextView title;
    /**
     * Views are passed in alphabetical field order; _localFieldCount tells ViewDataBinding how
     * many observable fields to track.
     */
    protected ShoppodcategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView card
        , androidx.cardview.widget.CardView cardImage
        , android.widget.TextView description
        , android.widget.ImageView image
        , android.widget.TextView subtitle
        , android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        boolean[] $jacocoInit = $jacocoInit();
        this.card = card;
        this.cardImage = cardImage;
        this.description = description;
        this.image = image;
        this.subtitle = subtitle;
        this.title = title;
        $jacocoInit[0] = true;
    }
    @NonNull
    public static ShoppodcategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        boolean[] $jacocoInit = $jacocoInit();
        // Adds the default component, which may be null if none is set, and forwards to the
        // four-argument inflate.
        ShoppodcategoryItemBinding binding = inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        $jacocoInit[1] = true;
        return binding;
    }
    @NonNull
    @Deprecated
    public static ShoppodcategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // attachToRoot true adds the new view to root; false uses root, when not null, only for
        // layout params. The cast expects this layout to yield a ShoppodcategoryItemBinding.
        ShoppodcategoryItemBinding binding = (ShoppodcategoryItemBinding)inflateInternal(inflater, R.layout.shoppodcategory_item, root, attachToRoot, component);
        $jacocoInit[2] = true;
        return binding;
    }
    @NonNull
    public static ShoppodcategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        boolean[] $jacocoInit = $jacocoInit();
        // Forwards with the default component to the overload that inflates without a parent.
        ShoppodcategoryItemBinding binding = inflate(inflater, DataBindingUtil.getDefaultComponent());
        $jacocoInit[3] = true;
        return binding;
    }
    @NonNull
    @Deprecated
    public static ShoppodcategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // Passing a null parent and false leaves the inflated root detached, with no layout params
        // taken from a container.
        ShoppodcategoryItemBinding binding = (ShoppodcategoryItemBinding)inflateInternal(inflater, R.layout.shoppodcategory_item, null, false, component);
        $jacocoInit[4] = true;
        return binding;
    }
    @NonNull
    public static ShoppodcategoryItemBinding bind(@NonNull View view) {
        boolean[] $jacocoInit = $jacocoInit();
        // Forwards to the deprecated bind with the default component.
        ShoppodcategoryItemBinding binding = bind(view, DataBindingUtil.getDefaultComponent());
        $jacocoInit[5] = true;
        return binding;
    }
    @NonNull
    @Deprecated
    public static ShoppodcategoryItemBinding bind(@NonNull View view, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // The base bind returns the binding for view under layout shoppodcategory_item; the cast
        // depends on that layout id belonging to this class.
        ShoppodcategoryItemBinding binding = (ShoppodcategoryItemBinding)bind(component, view, R.layout.shoppodcategory_item);
        $jacocoInit[6] = true;
        return binding;
    }

    private static boolean[] $jacocoInit() {
        // Fetches the seven-entry probe array from the JaCoCo runtime on first use and caches it.
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-3914290034410685915L, "com/evvirel/nebben/databinding/ShoppodcategoryItemBinding", 7);
            $jacocoData = probes;
        }
        return probes;
    }
}
