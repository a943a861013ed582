/*
 * Maps layout resource ids and view tags to data-binding objects for seven item and step layouts.
 * A static SparseIntArray turns each layout resource id into a local number from 1 to 7.
 * getDataBinder branches on that number, checks the root view's tag string and constructs the
 * matching binding class. getLayoutId goes the other way, from a tag string to a resource id,
 * through the lazily built InnerLayoutIdLookup map, while convertBrIdToString reads InnerBrLookup
 * and collectDependencies supplies the base adapters mapper. Every method first fetches the shared
 * JaCoCo probe array and marks which branches ran.
 */
package com.evvirel.nebben;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evvirel.nebben.databinding.AccesoryItemBindingImpl;
import com.evvirel.nebben.databinding.FwupdateStepLayoutBindingImpl;
import com.evvirel.nebben.databinding.ShopaccesoryItemBindingImpl;
import com.evvirel.nebben.databinding.ShoppodItemBindingImpl;
import com.evvirel.nebben.databinding.ShoppodcategoryItemBindingImpl;
import com.evvirel.nebben.databinding.ShopshishaItemBindingImpl;
import com.evvirel.nebben.databinding.ShoptopsalesItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class DataBinderMapperImpl
extends DataBinderMapper {
    /**
     * Coverage flags for this class, 53 slots fetched lazily by $jacocoInit and shared by every
     * method and the static initialiser.
     */
    private static transient boolean[] $jacocoData;
    /**
     * These are the values getDataBinder's branch chain compares against, and each must equal the
     * number stored for its layout in the static block, so 4 is shoppod_item and 5 is
     * shoppodcategory_item even though they are declared in the other order.
     */
    private static final int LAYOUT_ACCESORYITEM = 1;
    private static final int LAYOUT_FWUPDATESTEPLAYOUT = 2;
    private static final int LAYOUT_SHOPACCESORYITEM = 3;
    private static final int LAYOUT_SHOPPODCATEGORYITEM = 5;
    private static final int LAYOUT_SHOPPODITEM = 4;
    private static final int LAYOUT_SHOPSHISHAITEM = 6;
    private static final int LAYOUT_SHOPTOPSALESITEM = 7;
    /**
     * Maps a resource id to its local number; SparseIntArray.get yields 0 for any id not put here,
     * which means an unknown layout.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

    static {
        boolean[] probes = DataBinderMapperImpl.$jacocoInit();
        // Sized for exactly the seven layouts registered next.
        INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);
        probes[45] = true;
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accesory_item, 1);
        probes[46] = true;
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fwupdate_step_layout, 2);
        probes[47] = true;
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shopaccesory_item, 3);
        probes[48] = true;
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shoppod_item, 4);
        probes[49] = true;
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shoppodcategory_item, 5);
        probes[50] = true;
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shopshisha_item, 6);
        probes[51] = true;
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shoptopsales_item, 7);
        probes[52] = true;
    }

    public DataBinderMapperImpl() {
        super();
        boolean[] probes = DataBinderMapperImpl.$jacocoInit();
        probes[0] = true;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        boolean[] probes = DataBinderMapperImpl.$jacocoInit();
        // For example, R.layout.shoppod_item maps to 4, while a layout id from another module maps
        // to 0.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // An unknown layout returns null rather than throwing, so the caller can try another
        // mapper.
        if (localizedLayoutId <= 0) {
            probes[1] = true;
            probes[27] = true;
            return null;
        }
        probes[2] = true;
        // The tag is read before any branch is chosen, so a known layout whose root view has no
        // tag fails here with a RuntimeException.
        Object tag = view.getTag();
        if (tag == null) {
            probes[3] = true;
            RuntimeException exception = new RuntimeException("view must have a tag");
            probes[4] = true;
            throw exception;
        }
        // Each level peels off one local number; with 4 the chain passes the checks for 1, 2 and 3
        // and reaches the shoppod_item check further down.
        if (localizedLayoutId != 1) {
            if (localizedLayoutId != 2) {
                if (localizedLayoutId != 3) {
                    if (localizedLayoutId != 4) {
                        if (localizedLayoutId != 5) {
                            if (localizedLayoutId != 6) {
                                // Reached only for a stored number outside 1 to 7, which the
                                // static table never holds.
                                if (localizedLayoutId != 7) {
                                    probes[5] = true;
                                    probes[27] = true;
                                    return null;
                                }
                                // The tag must be the exact string for this layout's root; any
                                // other string or a non-String tag object fails equals and throws
                                // with the received value in the message.
                                if (!"layout/shoptopsales_item_0".equals(tag)) {
                                    IllegalArgumentException exception = new IllegalArgumentException("The tag for shoptopsales_item is invalid. Received: " + tag);
                                    probes[26] = true;
                                    throw exception;
                                }
                                probes[24] = true;
                                ViewDataBinding binding = new ShoptopsalesItemBindingImpl(component, view);
                                probes[25] = true;
                                return binding;
                            }
                            if (!"layout/shopshisha_item_0".equals(tag)) {
                                IllegalArgumentException exception = new IllegalArgumentException("The tag for shopshisha_item is invalid. Received: " + tag);
                                probes[23] = true;
                                throw exception;
                            }
                            probes[21] = true;
                            ViewDataBinding binding = new ShopshishaItemBindingImpl(component, view);
                            probes[22] = true;
                            return binding;
                        }
                        if (!"layout/shoppodcategory_item_0".equals(tag)) {
                            IllegalArgumentException exception = new IllegalArgumentException("The tag for shoppodcategory_item is invalid. Received: " + tag);
                            probes[20] = true;
                            throw exception;
                        }
                        probes[18] = true;
                        ViewDataBinding binding = new ShoppodcategoryItemBindingImpl(component, view);
                        probes[19] = true;
                        return binding;
                    }
                    if (!"layout/shoppod_item_0".equals(tag)) {
                        IllegalArgumentException exception = new IllegalArgumentException("The tag for shoppod_item is invalid. Received: " + tag);
                        probes[17] = true;
                        throw exception;
                    }
                    probes[15] = true;
                    ViewDataBinding binding = new ShoppodItemBindingImpl(component, view);
                    probes[16] = true;
                    return binding;
                }
                if (!"layout/shopaccesory_item_0".equals(tag)) {
                    IllegalArgumentException exception = new IllegalArgumentException("The tag for shopaccesory_item is invalid. Received: " + tag);
                    probes[14] = true;
                    throw exception;
                }
                probes[12] = true;
                ViewDataBinding binding = new ShopaccesoryItemBindingImpl(component, view);
                probes[13] = true;
                return binding;
            }
            if (!"layout/fwupdate_step_layout_0".equals(tag)) {
                IllegalArgumentException exception = new IllegalArgumentException("The tag for fwupdate_step_layout is invalid. Received: " + tag);
                probes[11] = true;
                throw exception;
            }
            probes[9] = true;
            ViewDataBinding binding = new FwupdateStepLayoutBindingImpl(component, view);
            probes[10] = true;
            return binding;
        }
        // Local number 1 ends up here after the chain above, matching accesory_item.
        if (!"layout/accesory_item_0".equals(tag)) {
            IllegalArgumentException exception = new IllegalArgumentException("The tag for accesory_item is invalid. Received: " + tag);
            probes[8] = true;
            throw exception;
        }
        probes[6] = true;
        ViewDataBinding binding = new AccesoryItemBindingImpl(component, view);
        probes[7] = true;
        return binding;
    }

    /**
     * Multi-root overload; after its guards it returns null on every path, throwing only when a
     * known layout's first view lacks a tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        boolean[] probes = DataBinderMapperImpl.$jacocoInit();
        // A null or empty array returns null before the lookup, so views[0] below is never read
        // out of bounds.
        if (views == null) {
            probes[28] = true;
            probes[30] = true;
            return null;
        }
        if (views.length == 0) {
            probes[29] = true;
            probes[30] = true;
            return null;
        }
        // Uses the same rule as the single-view overload, where 0 means an unknown layout.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId <= 0) {
            probes[31] = true;
        } else {
            probes[32] = true;
            // Only the first view's tag is checked for presence; it is not compared to any layout
            // string here.
            Object tag = views[0].getTag();
            if (tag == null) {
                probes[33] = true;
                RuntimeException exception = new RuntimeException("view must have a tag");
                probes[34] = true;
                throw exception;
            }
            probes[35] = true;
        }
        // No layout of this module uses merged root views.
        probes[36] = true;
        return null;
    }

    /**
     * Inverse of the tag check in getDataBinder: turns a tag string into a layout resource id.
     */
    @Override
    public int getLayoutId(String tag) {
        boolean[] probes = DataBinderMapperImpl.$jacocoInit();
        // A null tag returns 0 without touching InnerLayoutIdLookup, so that holder class is not
        // initialised on this path.
        if (tag == null) {
            probes[37] = true;
            return 0;
        }
        // First access here runs InnerLayoutIdLookup's static block; for example,
        // layout/shopshisha_item_0 gives R.layout.shopshisha_item, and an unregistered tag gives
        // null.
        Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
        probes[38] = true;
        if (layoutId == null) {
            probes[39] = true;
        } else {
            probes[40] = true;
        }
        // The null check avoids unboxing a null Integer, which would throw, so unknown tags yield
        // 0.
        int result = layoutId == null ? 0 : layoutId;
        probes[41] = true;
        return result;
    }

    /**
     * Returns the name for a binding variable id, or null for any id other than 0, since
     * SparseArray.get returns null for an absent key.
     */
    @Override
    public String convertBrIdToString(int localId) {
        boolean[] probes = DataBinderMapperImpl.$jacocoInit();
        String name = InnerBrLookup.sKeys.get(localId);
        probes[42] = true;
        return name;
    }

    /**
     * Lists further mappers to consult; the one-element list holds the base adapters mapper from
     * the data-binding library.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        boolean[] probes = DataBinderMapperImpl.$jacocoInit();
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(1);
        probes[43] = true;
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        probes[44] = true;
        return arrayList;
    }

    /**
     * Fetches this class's 53-slot probe array from the JaCoCo runtime on the first call, keyed by
     * class id and name, and returns the cached array afterwards.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] stored = $jacocoData;
        if (stored == null) {
            probes = Offline.getProbes(6086695286657097592L, "com/evvirel/nebben/DataBinderMapperImpl", 53);
            $jacocoData = probes;
        } else {
            probes = stored;
        }
        return probes;
    }

    /**
     * Keeps the variable id to name table in its own class, so the SparseArray is built only when
     * convertBrIdToString first runs.
     */
    private static class InnerBrLookup {
        private static transient boolean[] $jacocoData;
        static final SparseArray<String> sKeys;

        static {
            boolean[] probes = InnerBrLookup.$jacocoInit();
            sKeys = new SparseArray<>(1);
            probes[1] = true;
            // Id 0 is _all, the same value as BR._all, and it is the only entry.
            sKeys.put(0, "_all");
            probes[2] = true;
        }

        private InnerBrLookup() {
            boolean[] probes = InnerBrLookup.$jacocoInit();
            probes[0] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes;
            boolean[] stored = $jacocoData;
            if (stored == null) {
                probes = Offline.getProbes(-1860620339955317883L, "com/evvirel/nebben/DataBinderMapperImpl$InnerBrLookup", 3);
                $jacocoData = probes;
            } else {
                probes = stored;
            }
            return probes;
        }
    }

    /**
     * Holds the tag to resource id map, built on first use by getLayoutId.
     */
    private static class InnerLayoutIdLookup {
        private static transient boolean[] $jacocoData;
        static final HashMap<String, Integer> sKeys;

        static {
            boolean[] probes = InnerLayoutIdLookup.$jacocoInit();
            sKeys = new HashMap<>(7);
            probes[1] = true;
            // Keys are the same tag strings getDataBinder compares against, so a tag accepted
            // there resolves here to the layout it came from.
            sKeys.put("layout/accesory_item_0", R.layout.accesory_item);
            probes[2] = true;
            sKeys.put("layout/fwupdate_step_layout_0", R.layout.fwupdate_step_layout);
            probes[3] = true;
            sKeys.put("layout/shopaccesory_item_0", R.layout.shopaccesory_item);
            probes[4] = true;
            sKeys.put("layout/shoppod_item_0", R.layout.shoppod_item);
            probes[5] = true;
            sKeys.put("layout/shoppodcategory_item_0", R.layout.shoppodcategory_item);
            probes[6] = true;
            sKeys.put("layout/shopshisha_item_0", R.layout.shopshisha_item);
            probes[7] = true;
            sKeys.put("layout/shoptopsales_item_0", R.layout.shoptopsales_item);
            probes[8] = true;
        }

        private InnerLayoutIdLookup() {
            boolean[] probes = InnerLayoutIdLookup.$jacocoInit();
            probes[0] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes;
            boolean[] stored = $jacocoData;
            if (stored == null) {
                probes = Offline.getProbes(-7514086166396066703L, "com/evvirel/nebben/DataBinderMapperImpl$InnerLayoutIdLookup", 9);
                $jacocoData = probes;
            } else {
                probes = stored;
            }
            return probes;
        }
    }

}
