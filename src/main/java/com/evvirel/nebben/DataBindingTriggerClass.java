/*
 * An empty class whose only behaviour is to set JaCoCo coverage probe 0 when constructed;
 * $jacocoInit fetches the one-slot probe array on first use and caches it.
 */
package com.evvirel.nebben;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class DataBindingTriggerClass {
  private static transient boolean[] $jacocoData;

  public DataBindingTriggerClass() {
    boolean[] probes = DataBindingTriggerClass.$jacocoInit();
    probes[0] = true;
  }

  private static boolean[] $jacocoInit() {
    boolean[] probes;
    boolean[] stored = $jacocoData;
    if (stored == null) {
      probes = Offline.getProbes(6981222871224274038L, "com/evvirel/nebben/DataBindingTriggerClass", 1);
      $jacocoData = probes;
    } else {
      probes = stored;
    }
    return probes;
  }
}
