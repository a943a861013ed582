/*
 * Holds typed references to the six views of the shoppod_item layout and provides the static entry
 * points that create its binding. The inflate overloads inflate R.layout.shoppod_item through the
 * base class and cast the result, while the bind overloads wrap a view that is already inflated.
 * Each overload without a component fills in DataBindingUtil.getDefaultComponent() and delegates
 * to the deprecated overload that takes one. As a result, every path ends in inflateInternal or in
 * the base bind. JaCoCo probe slots 0 to 6 mark each method.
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
 * Abstract, with a protected constructor; a concrete subclass finds the views and handles
 * rebinding, and other code gets instances through inflate or bind.
 */
public abstract class ShoppodItemBinding extends ViewDataBinding {
    private static transient boolean[] $jacocoData;
    /**
     * Final and non-null: each view field is set once, in the constructor, from a view the
     * subclass located.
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
     * The views arrive in the same order as the fields, alphabetical by name; _localFieldCount
     * goes to ViewDataBinding as the number of observed fields.
     */
    protected ShoppodItemBinding(Object _bindingComponent, View _root, int _localFieldCount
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
    public static ShoppodItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        boolean[] $jacocoInit = $jacocoInit();
        // Supplies the app-wide default component, which is null when none has been set, and
        // forwards to the four-argument overload.
        ShoppodItemBinding binding = inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        $jacocoInit[1] = true;
        return binding;
    }
    @NonNull
    @Deprecated
    public static ShoppodItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // If attachToRoot is true the inflated view is added to root; otherwise root, when given,
        // only supplies layout params. The cast relies on this layout producing a
        // ShoppodItemBinding.
        ShoppodItemBinding binding = (ShoppodItemBinding)inflateInternal(inflater, R.layout.shoppod_item, root, attachToRoot, component);
        $jacocoInit[2] = true;
        return binding;
    }
    @NonNull
    public static ShoppodItemBinding inflate(@NonNull LayoutInflater inflater) {
        boolean[] $jacocoInit = $jacocoInit();
        // Forwards with the default component; the two-argument overload inflates with no parent
        // and does not attach.
        ShoppodItemBinding binding = inflate(inflater, DataBindingUtil.getDefaultComponent());
        $jacocoInit[3] = true;
        return binding;
    }
    @NonNull
    @Deprecated
    public static ShoppodItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // A null parent and false mean the returned root view has no parent and no layout params
        // taken from a container.
        ShoppodItemBinding binding = (ShoppodItemBinding)inflateInternal(inflater, R.layout.shoppod_item, null, false, component);
        $jacocoInit[4] = true;
        return binding;
    }
    @NonNull
    public static ShoppodItemBinding bind(@NonNull View view) {
        boolean[] $jacocoInit = $jacocoInit();
        // Forwards to the deprecated overload with the default component, the same way the inflate
        // overloads do.
        ShoppodItemBinding binding = bind(view, DataBindingUtil.getDefaultComponent());
        $jacocoInit[5] = true;
        return binding;
    }
    @NonNull
    @Deprecated
    public static ShoppodItemBinding bind(@NonNull View view, @Nullable Object component) {
        boolean[] $jacocoInit = $jacocoInit();
        // Looks up or creates the binding for view under layout shoppod_item; the cast relies on
        // that id matching this class.
        ShoppodItemBinding binding = (ShoppodItemBinding)bind(component, view, R.layout.shoppod_item);
        $jacocoInit[6] = true;
        return binding;
    }

    private static boolean[] $jacocoInit() {
        // Fetches the seven-entry probe array from the JaCoCo runtime once and caches it in
        // $jacocoData.
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-8005211312182512752L, "com/evvirel/nebben/databinding/ShoppodItemBinding", 7);
            $jacocoData = probes;
        }
        return probes;
    }
}
