/*
 * Factory methods for the accesory_item binding. Each inflate and bind overload ends in the
 * library's inflateInternal or bind with R.layout.accesory_item and casts the result to this type.
 * Overloads without a component use DataBindingUtil's default component, and the deprecated ones
 * pass their own through.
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
 * Abstract binding for the accesory_item layout; the layout has no views with ids.
 */
public abstract class AccesoryItemBinding extends ViewDataBinding {
    protected AccesoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // The generated implementation passes a field count of 0, so nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static AccesoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccesoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // view itself.
        return (AccesoryItemBinding)inflateInternal(inflater, R.layout.accesory_item, root, attachToRoot, component);
    }
    @NonNull
    public static AccesoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccesoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated view is left unattached.
        return (AccesoryItemBinding)inflateInternal(inflater, R.layout.accesory_item, null, false, component);
    }
    @NonNull
    public static AccesoryItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccesoryItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds when view is the root of an inflated accesory_item layout.
        return (AccesoryItemBinding)bind(component, view, R.layout.accesory_item);
    }
}
