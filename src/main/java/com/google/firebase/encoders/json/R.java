package com.google.firebase.encoders.json;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
    private static transient boolean[] $jacocoData;

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(188364436246681456L, "com/google/firebase/encoders/json/R", 1);
            $jacocoData = probes;
        }
        return probes;
    }

    private R() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }
}
