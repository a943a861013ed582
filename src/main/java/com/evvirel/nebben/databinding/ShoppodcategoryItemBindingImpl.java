/*
 * Creates the concrete binding for the shoppodcategory_item layout, which has no variables. A
 * static table assigns six view ids to slots 1 to 6. mapBindings uses that table to fill a
 * seven-entry array, and the private constructor casts the entries into the fields of
 * ShoppodcategoryItemBinding, keeping slot 0 as the root ConstraintLayout. After construction, the
 * instance methods share one dirty-flag word: invalidateAll sets bit 0 and requests a rebind,
 * hasPendingBindings checks for any set bit, and executeBindings clears the word without updating
 * a view. JaCoCo probes mark each branch.
 */
package com.evvirel.nebben.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvirel.nebben.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class ShoppodcategoryItemBindingImpl extends ShoppodcategoryItemBinding {

    /**
     * Coverage probes for this class; null until the first $jacocoInit call.
     */
    private static transient boolean[] $jacocoData;
    /**
     * Null, so mapBindings has no included binding layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        boolean[] $jacocoInit = $jacocoInit();
        sIncludes = null;
        $jacocoInit[18] = true;
        // Values are array slots, with slot 0 kept for the root; the six ids therefore use slots 1
        // to 6, and mapBindings is given size 7.
        sViewsWithIds = new android.util.SparseIntArray();
        $jacocoInit[19] = true;
        sViewsWithIds.put(R.id.card, 1);
        $jacocoInit[20] = true;
        sViewsWithIds.put(R.id.card_image, 2);
        $jacocoInit[21] = true;
        sViewsWithIds.put(R.id.image, 3);
        $jacocoInit[22] = true;
        sViewsWithIds.put(R.id.title, 4);
        $jacocoInit[23] = true;
        // Example: R.id.subtitle gets slot 5, so the subtitle argument in the private constructor
        // is bindings[5].
        sViewsWithIds.put(R.id.subtitle, 5);
        $jacocoInit[24] = true;
        sViewsWithIds.put(R.id.description, 6);
        $jacocoInit[25] = true;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ShoppodcategoryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs inside the this(...) call, because nothing can run before a delegating
        // constructor call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
        $jacocoInit()[0] = true;
    }
    private ShoppodcategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Read as slots 1, 2, 6, 3, 5, 4 to match the superclass order card, cardImage,
        // description, image, subtitle, title; the 0 means no observed fields.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        boolean[] $jacocoInit = $jacocoInit();
        // Slot 0 is the layout root; the cast throws ClassCastException if that root is not a
        // ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        $jacocoInit[1] = true;
        this.mboundView0.setTag(null);
        $jacocoInit[2] = true;
        // setRootTag attaches this binding to root. invalidateAll is called last so that the first
        // scheduled rebind sees every field set.
        setRootTag(root);
        $jacocoInit[3] = true;
        invalidateAll();
        $jacocoInit[4] = true;
    }
    @Override
    public void invalidateAll() {
        boolean[] $jacocoInit = $jacocoInit();
        // The catch only records a probe and rethrows, so failures inside the lock reach the
        // caller unchanged.
        try {
            synchronized(this) {
                    $jacocoInit[5] = true;
                    // Bit 0 is the only flag; the assignment overwrites the all-ones starting
                    // word.
                    mDirtyFlags = 0x1L;
            }
        } catch (Throwable th) {
            $jacocoInit[6] = true;
            throw th;
        }
        // Called outside the lock; the base class schedules executeBindings from here.
        requestRebind();
        $jacocoInit[7] = true;
    }
    @Override
    public boolean hasPendingBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            synchronized(this) {
                    $jacocoInit[8] = true;
                    // Any nonzero word counts as pending, so a newly built instance reports true
                    // because of its all-ones start value.
                    if (mDirtyFlags != 0) {
                        $jacocoInit[10] = true;
                        return true;
                    }
                    $jacocoInit[9] = true;
            }
        } catch (Throwable th) {
            $jacocoInit[11] = true;
            throw th;
        }
        $jacocoInit[12] = true;
        return false;
    }
    /**
     * The layout has no variables, so any id is accepted, nothing is stored, and the result is
     * always true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[13] = true;
        return true;
    }

    /**
     * There are no observed fields, so no field change ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        $jacocoInit()[14] = true;
        return false;
    }

    @Override
    protected void executeBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        long dirtyFlags = 0;
        try {
            synchronized(this) {
                    $jacocoInit[15] = true;
                    dirtyFlags = mDirtyFlags;
                    // Copying and zeroing under one lock makes hasPendingBindings return false
                    // afterward until invalidateAll sets the flag again.
                    mDirtyFlags = 0;
            }
        } catch (Throwable th) {
            $jacocoInit[16] = true;
            throw th;
        }
        // batch finished
        $jacocoInit[17] = true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    private static boolean[] $jacocoInit() {
        // Fetches the 26-entry probe array from the JaCoCo runtime once, matching indices 0 to 25,
        // and caches it in $jacocoData.
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-5779314495522756275L, "com/evvirel/nebben/databinding/ShoppodcategoryItemBindingImpl", 26);
            $jacocoData = probes;
        }
        return probes;
    }
}
