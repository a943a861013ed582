package com.google.firebase.firebase_analytics;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
    private static transient boolean[] $jacocoData;

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(8715544896441817718L, "com/google/firebase/firebase_analytics/R", 1);
            $jacocoData = probes;
        }
        return probes;
    }

    private R() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }
}
