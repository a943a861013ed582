/*
 * Concrete binding for the shoptopsales_item layout. A static table gives each view id a slot,
 * mapBindings fills a 5-slot array from the inflated tree, and slots 1 to 4 become the parent's
 * named views. The only mutable state is the dirty mask mDirtyFlags, read and written under
 * synchronized(this). invalidateAll sets it and requests a rebind, hasPendingBindings tests it,
 * and executeBindings resets it without writing any view property.
 */
package com.evvirel.nebben.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evvirel.nebben.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class ShoptopsalesItemBindingImpl extends ShoptopsalesItemBinding {
    private static transient boolean[] $jacocoData;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        sIncludes = null;
        $jacocoInit[18] = true;
        sViewsWithIds = new SparseIntArray();
        $jacocoInit[19] = true;
        sViewsWithIds.put(R.id.card, 1);
        $jacocoInit[20] = true;
        sViewsWithIds.put(R.id.image, 2);
        $jacocoInit[21] = true;
        sViewsWithIds.put(R.id.category, 3);
        $jacocoInit[22] = true;
        sViewsWithIds.put(R.id.title, 4);
        $jacocoInit[23] = true;
    }

    public ShoptopsalesItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at index 0, plus card, image, category and title at indices 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
        $jacocoInit()[0] = true;
    }

    private ShoptopsalesItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices follow the registration order, not the parameter order. category was registered
        // as 3 and image as 2, so bindings[3] fills the category argument and bindings[2] fills
        // image.
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            );
        boolean[] $jacocoInit = $jacocoInit();
        // Marks every bit dirty until invalidateAll narrows the mask to 1. Both are nonzero, so a
        // rebind counts as pending until executeBindings runs.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        $jacocoInit[1] = true;
        // Clears the layout's tag on the root, then setRootTag associates the root view with this
        // binding.
        this.mboundView0.setTag(null);
        $jacocoInit[2] = true;
        setRootTag(root);
        $jacocoInit[3] = true;
        invalidateAll();
        $jacocoInit[4] = true;
    }

    @Override
    public void invalidateAll() {
        boolean[] $jacocoInit = $jacocoInit();
        synchronized(this) {
            $jacocoInit[5] = true;
            this.mDirtyFlags = 1L;
        }
        // The mask is set first, so the pass that requestRebind schedules sees pending work.
        requestRebind();
        $jacocoInit[7] = true;
    }

    @Override
    public boolean hasPendingBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        synchronized(this) {
            $jacocoInit[8] = true;
            // Zero means no invalidation has happened since the last executeBindings.
            if (this.mDirtyFlags == 0) {
                $jacocoInit[9] = true;
                $jacocoInit[12] = true;
                return false;
            }
            $jacocoInit[10] = true;
            return true;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        $jacocoInit()[13] = true;
        // Keeps nothing and reports true for every variable id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        $jacocoInit()[14] = true;
        // No local fields are registered, so a change is never reported as handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        long dirtyFlags = 0;
        synchronized(this) {
            $jacocoInit[15] = true;
            // Reading and clearing under one lock keeps a concurrent invalidateAll from being lost
            // between the two steps.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        $jacocoInit[17] = true;
    }

    private static final boolean[] $jacocoInit() {
        boolean[] $jacocoData = ShoptopsalesItemBindingImpl.$jacocoData;
        if ($jacocoData == null) {
            // Lazy fetch of a 24-flag array. The static block marks slots 18 to 23.
            $jacocoData = Offline.getProbes(8238490958857247271L, "com/evvirel/nebben/databinding/ShoptopsalesItemBindingImpl", 24);
            ShoptopsalesItemBindingImpl.$jacocoData = $jacocoData;
        }
        return $jacocoData;
    }
}
