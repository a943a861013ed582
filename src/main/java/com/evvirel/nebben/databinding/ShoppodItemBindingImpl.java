/*
 * Creates the concrete binding for the shoppod_item layout, which has no variables. The static
 * block assigns view ids to slots 1 to 6. The public constructor passes those slots to
 * mapBindings, which returns a seven-entry array; the private constructor casts its entries into
 * the fields of ShoppodItemBinding and keeps slot 0 as the root ConstraintLayout. From then on,
 * one dirty-flag word links the methods: invalidateAll sets it and requests a rebind,
 * hasPendingBindings tests it, and executeBindings clears it without updating a view. JaCoCo
 * probes mark each step.
 */
package com.evvirel.nebben.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvirel.nebben.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class ShoppodItemBindingImpl extends ShoppodItemBinding {

    /**
     * Per-class coverage probe array, filled lazily by $jacocoInit.
     */
    private static transient boolean[] $jacocoData;
    /**
     * Null means mapBindings resolves no included binding layouts for this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        boolean[] $jacocoInit = $jacocoInit();
        sIncludes = null;
        $jacocoInit[18] = true;
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so the six ids
        // use slots 1 to 6 and the array size below is 7.
        sViewsWithIds = new android.util.SparseIntArray();
        $jacocoInit[19] = true;
        sViewsWithIds.put(R.id.card, 1);
        $jacocoInit[20] = true;
        sViewsWithIds.put(R.id.card_image, 2);
        $jacocoInit[21] = true;
        sViewsWithIds.put(R.id.image, 3);
        $jacocoInit[22] = true;
        // Example: R.id.title gets slot 4, and the private constructor passes bindings[4] as the
        // title argument.
        sViewsWithIds.put(R.id.title, 4);
        $jacocoInit[23] = true;
        sViewsWithIds.put(R.id.subtitle, 5);
        $jacocoInit[24] = true;
        sViewsWithIds.put(R.id.description, 6);
        $jacocoInit[25] = true;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ShoppodItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has to be built inside the this(...) call, since a delegating constructor runs
        // nothing before it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
        $jacocoInit()[0] = true;
    }
    private ShoppodItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order card, cardImage, description, image, subtitle,
        // title, so slots are read as 1, 2, 6, 3, 5, 4; the 0 means no observed fields.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        boolean[] $jacocoInit = $jacocoInit();
        // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        $jacocoInit[1] = true;
        this.mboundView0.setTag(null);
        $jacocoInit[2] = true;
        // setRootTag records this binding on root. The invalidateAll call comes last so that the
        // first rebind sees every field assigned.
        setRootTag(root);
        $jacocoInit[3] = true;
        invalidateAll();
        $jacocoInit[4] = true;
    }
    @Override
    public void invalidateAll() {
        boolean[] $jacocoInit = $jacocoInit();
        // The catch only sets a probe before rethrowing, so exceptions from the locked block still
        // propagate unchanged.
        try {
            synchronized(this) {
                    $jacocoInit[5] = true;
                    // Bit 0 is the only defined flag; the assignment replaces the all-ones
                    // starting value instead of adding a bit to it.
                    mDirtyFlags = 0x1L;
            }
        } catch (Throwable th) {
            $jacocoInit[6] = true;
            throw th;
        }
        // Runs outside the lock; the base class then schedules executeBindings.
        requestRebind();
        $jacocoInit[7] = true;
    }
    @Override
    public boolean hasPendingBindings() {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            synchronized(this) {
                    $jacocoInit[8] = true;
                    // Any nonzero word counts as pending, so a new instance reports true because
                    // of its all-ones start value.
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
     * No variables are declared, so every variableId is accepted, nothing is kept, and true is
     * returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[13] = true;
        return true;
    }

    /**
     * There are no observed fields, so this always reports that no rebind is needed.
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
                    // Copying and clearing under the same lock means a concurrent invalidateAll
                    // either comes before this point or leaves the word set for the next pass.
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
        // Loads the 26-entry probe array from the JaCoCo runtime on first call, covering indices 0
        // to 25; later calls reuse the cached array.
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-1823079421219466852L, "com/evvirel/nebben/databinding/ShoppodItemBindingImpl", 26);
            $jacocoData = probes;
        }
        return probes;
    }
}
