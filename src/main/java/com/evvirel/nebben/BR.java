/*
 * Declares the binding variable id table for this module, whose only id is _all with value 0, and
 * records in a one-slot JaCoCo probe array that the constructor ran.
 */
package com.evvirel.nebben;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class BR {
  private static transient boolean[] $jacocoData;
  public static final int _all = 0;

  public BR() {
    boolean[] probes = BR.$jacocoInit();
    probes[0] = true;
  }

  private static boolean[] $jacocoInit() {
    boolean[] probes;
    boolean[] stored = $jacocoData;
    if (stored == null) {
      probes = Offline.getProbes(1892403568018264037L, "com/evvirel/nebben/BR", 1);
      $jacocoData = probes;
    } else {
      probes = stored;
    }
    return probes;
  }
}
