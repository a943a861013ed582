/*
 * Static factories for the fwupdate_step_layout binding. Every inflate or bind overload reaches
 * the library's inflateInternal or bind with R.layout.fwupdate_step_layout and casts what comes
 * back. The overloads without a component argument use DataBindingUtil's default component, and
 * the deprecated ones take it explicitly.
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
 * Abstract binding for the fwupdate_step_layout layout; the layout has no views with ids.
 */
public abstract class FwupdateStepLayoutBinding extends ViewDataBinding {
    protected FwupdateStepLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // Its implementation calls this with 0 local fields, so no observable is tracked.
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static FwupdateStepLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FwupdateStepLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the view is added to root; with false, root only shapes its
        // layout parameters.
        return (FwupdateStepLayoutBinding)inflateInternal(inflater, R.layout.fwupdate_step_layout, root, attachToRoot, component);
    }
    @NonNull
    public static FwupdateStepLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FwupdateStepLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent and left unattached.
        return (FwupdateStepLayoutBinding)inflateInternal(inflater, R.layout.fwupdate_step_layout, null, false, component);
    }
    @NonNull
    public static FwupdateStepLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FwupdateStepLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // view has to be the root of an inflated fwupdate_step_layout for the cast to hold.
        return (FwupdateStepLayoutBinding)bind(component, view, R.layout.fwupdate_step_layout);
    }
}
