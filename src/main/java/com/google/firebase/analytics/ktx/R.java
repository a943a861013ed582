package com.google.firebase.analytics.ktx;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
    private static transient boolean[] $jacocoData;

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-831384211495620202L, "com/google/firebase/analytics/ktx/R", 1);
            $jacocoData = probes;
        }
        return probes;
    }

    private R() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }
}
