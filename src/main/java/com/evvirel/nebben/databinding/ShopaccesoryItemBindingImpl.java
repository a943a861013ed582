/*
 * Binds the views of a list-item layout that declares no variables to one binding object. The
 * static block maps view ids to slots. The public constructor passes that map to mapBindings,
 * which fills a seven-slot array, and the private constructor casts the slots and hands them to
 * the superclass. After that, the instance keeps a single dirty-flag word: invalidateAll sets bit
 * 0 and asks for a rebind, hasPendingBindings reads the word, and executeBindings clears it
 * without changing any view. Each method also sets JaCoCo coverage probes in an array loaded on
 * first use.
 */
package com.evvirel.nebben.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvirel.nebben.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class ShopaccesoryItemBindingImpl extends ShopaccesoryItemBinding {

    /**
     * Coverage probes shared by all instances; null until $jacocoInit first runs.
     */
    private static transient boolean[] $jacocoData;
    /**
     * Left null, so mapBindings is told this layout has no included binding layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        boolean[] $jacocoInit = $jacocoInit();
        sIncludes = null;
        $jacocoInit[18] = true;
        // Keys are view ids and values are slots in the bindings array; slot 0 is kept for the
        // root, so the ids take slots 1 to 6 and the array size passed to mapBindings is 7.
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
        sViewsWithIds.put(R.id.subtitle, 5);
        $jacocoInit[24] = true;
        // Example: R.id.description gets slot 6, which is why the private constructor reads the
        // description TextView from bindings[6].
        sViewsWithIds.put(R.id.description, 6);
        $jacocoInit[25] = true;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ShopaccesoryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings has to run inside the this(...) call because a constructor may do nothing
        // before delegating, so the view array is built before any field is set.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
        $jacocoInit()[0] = true;
    }
    private ShopaccesoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the order 1, 2, 6, 3, 5, 4 so that each cast view reaches the
        // constructor parameter of the matching type; the 0 is the number of observed fields.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        boolean[] $jacocoInit = $jacocoInit();
        // Slot 0 holds the layout root; the cast throws ClassCastException if that root is not a
        // ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        $jacocoInit[1] = true;
        this.mboundView0.setTag(null);
        $jacocoInit[2] = true;
        // Stores this binding on the root view. invalidateAll then schedules the first rebind,
        // which must come after all fields are assigned.
        setRootTag(root);
        $jacocoInit[3] = true;
        invalidateAll();
        $jacocoInit[4] = true;
    }
    @Override
    public void invalidateAll() {
        boolean[] $jacocoInit = $jacocoInit();
        // The catch only sets a probe and rethrows the same Throwable, so a failure inside the
        // lock still reaches the caller.
        try {
            synchronized(this) {
                    $jacocoInit[5] = true;
                    // Bit 0 is the only flag in the mapping; assigning the whole word replaces the
                    // all-ones starting value.
                    mDirtyFlags = 0x1L;
            }
        } catch (Throwable th) {
            $jacocoInit[6] = true;
            throw th;
        }
        // Called after the lock is released; the base class schedules executeBindings from here.
        requestRebind();
        $jacocoInit[7] = true;
    }
    @Override
    public boolean hasPendingBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            synchronized(this) {
                    $jacocoInit[8] = true;
                    // Any nonzero word counts as pending, including the all-ones value the field
                    // starts with.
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
     * No variables are declared, so any id is accepted, nothing is stored, and the result is
     * always true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[13] = true;
        return true;
    }

    /**
     * There are no observed fields, so no field change ever triggers a rebind.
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
                    // Reading and zeroing the word under one lock means hasPendingBindings returns
                    // false afterward until invalidateAll runs again.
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
        // Loads the probe array from the JaCoCo runtime on first call, keyed by class id and name
        // with 26 entries; that matches the indices 0 to 25 used in this class.
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-5684607946108598027L, "com/evvirel/nebben/databinding/ShopaccesoryItemBindingImpl", 26);
            $jacocoData = probes;
        }
        return probes;
    }
}
