package androidx.lifecycle.viewmodel.savedstate;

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
      probes = Offline.getProbes(5051957847102709534L, "androidx/lifecycle/viewmodel/savedstate/R", 1);
      $jacocoData = probes;
    } else {
      probes = stored;
    }
    return probes;
  }
}
