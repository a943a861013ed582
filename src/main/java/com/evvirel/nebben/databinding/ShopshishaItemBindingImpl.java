/*
 * Concrete binding for the shopshisha_item layout. It registers the layout's view ids, lets
 * ViewDataBinding.mapBindings walk the inflated tree into an 8-slot array, and passes slots 1 to 7
 * to the parent constructor as the named views. Its only mutable state is the dirty mask
 * mDirtyFlags, guarded by synchronized(this). invalidateAll sets the mask and requests a rebind,
 * hasPendingBindings reads it, and executeBindings clears it. No variable is stored and no
 * observable field is tracked, so a binding pass changes no view property.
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

public class ShopshishaItemBindingImpl extends ShopshishaItemBinding {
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
        sViewsWithIds.put(R.id.bg, 2);
        $jacocoInit[21] = true;
        sViewsWithIds.put(R.id.image, 3);
        $jacocoInit[22] = true;
        sViewsWithIds.put(R.id.title, 4);
        $jacocoInit[23] = true;
        sViewsWithIds.put(R.id.model, 5);
        $jacocoInit[24] = true;
        sViewsWithIds.put(R.id.price, 6);
        $jacocoInit[25] = true;
        sViewsWithIds.put(R.id.viewproduct, 7);
        $jacocoInit[26] = true;
    }

    public ShopshishaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings needs 8 slots: the root at index 0, plus the seven ids registered in the
        // static block at indices 1 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
        $jacocoInit()[0] = true;
    }

    private ShopshishaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices follow sViewsWithIds, not the parameter order. bg was registered as 2 and card
        // as 1, so bindings[2] fills the bg argument and bindings[1] fills card. The 0 tells the
        // parent there are no local observable fields.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (CardView) bindings[1]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            );
        boolean[] $jacocoInit = $jacocoInit();
        // Marks every bit dirty until invalidateAll below narrows the mask to 1. Both values are
        // nonzero, so hasPendingBindings reports true until the first executeBindings.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        $jacocoInit[1] = true;
        // Clears the tag the layout left on the root, then setRootTag links the root view to this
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
        // The mask is set before requestRebind schedules executeBindings, so the scheduled pass
        // finds pending work.
        requestRebind();
        $jacocoInit[7] = true;
    }

    @Override
    public boolean hasPendingBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        synchronized(this) {
            $jacocoInit[8] = true;
            // Zero means executeBindings has run since the last invalidation.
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
        // Stores nothing and reports true for any variable id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        $jacocoInit()[14] = true;
        // With zero local fields registered there is nothing to observe, so no change is reported
        // as handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        long dirtyFlags = 0;
        synchronized(this) {
            $jacocoInit[15] = true;
            // The read and the reset happen under one lock, so a concurrent invalidateAll lands
            // either before the read or after the clear. No view is written afterwards.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        $jacocoInit[17] = true;
    }

    private static final boolean[] $jacocoInit() {
        boolean[] $jacocoData = ShopshishaItemBindingImpl.$jacocoData;
        // Lazy fetch of a 27-flag array, cached in the static field. The static block marks slots
        // 18 to 26.
        if ($jacocoData == null) {
            $jacocoData = Offline.getProbes(-6183529679788897009L, "com/evvirel/nebben/databinding/ShopshishaItemBindingImpl", 27);
            ShopshishaItemBindingImpl.$jacocoData = $jacocoData;
        }
        return $jacocoData;
    }
}
