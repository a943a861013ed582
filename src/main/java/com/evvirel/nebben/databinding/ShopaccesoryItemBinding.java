/*
 * Typed entry point to the shopaccesory_item binding. The inflate and bind overloads all end in
 * the library's inflateInternal or bind with R.layout.shopaccesory_item and cast the result to
 * this type. Overloads without a component fill in DataBindingUtil's default, while the deprecated
 * ones pass the given component through.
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

/**
 * Abstract binding for the shopaccesory_item layout, with its views that have ids.
 */
public abstract class ShopaccesoryItemBinding extends ViewDataBinding {
    /**
     * Each view field is public and set once by the constructor, so callers reach the item's views
     * without findViewById.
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
    protected ShopaccesoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView card
        , androidx.cardview.widget.CardView cardImage
        , android.widget.TextView description
        , android.widget.ImageView image
        , android.widget.TextView subtitle
        , android.widget.TextView title
    ) {
        // The views are stored only after super has run, in the order the subclass passes them.
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.cardImage = cardImage;
        this.description = description;
        this.image = image;
        this.subtitle = subtitle;
        this.title = title;
    }
    @NonNull
    public static ShopaccesoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ShopaccesoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // view itself.
        return (ShopaccesoryItemBinding)inflateInternal(inflater, R.layout.shopaccesory_item, root, attachToRoot, component);
    }
    @NonNull
    public static ShopaccesoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ShopaccesoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the item is not attached and gets no layout parameters from one.
        return (ShopaccesoryItemBinding)inflateInternal(inflater, R.layout.shopaccesory_item, null, false, component);
    }
    @NonNull
    public static ShopaccesoryItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ShopaccesoryItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when view is the root of an inflated shopaccesory_item layout.
        return (ShopaccesoryItemBinding)bind(component, view, R.layout.shopaccesory_item);
    }
}
