package androidx.lifecycle.process;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
  private static transient boolean[] $jacocoData;

  private R() {
    boolean[] probes = R.$jacocoInit();
    probes[0] = true;
  }

  private static boolean[] $jacocoInit() {
    boolean[] probes;
    boolean[] stored = $jacocoData;
    if (stored == null) {
      probes = Offline.getProbes(5548704436879584717L, "androidx/lifecycle/process/R", 1);
      $jacocoData = probes;
    } else {
      probes = stored;
    }
    return probes;
  }
}
