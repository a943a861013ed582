package com.evvirel.nebben;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class BuildConfig {
  private static transient boolean[] $jacocoData;
  public static final String APPLICATION_ID = "com.evvirel.nebben";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG;
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.2";

  static {
   boolean[] probes = BuildConfig.$jacocoInit();
   DEBUG = Boolean.parseBoolean("true");
   probes[1] = true;
  }

  public BuildConfig() {
    boolean[] probes = BuildConfig.$jacocoInit();
    probes[0] = true;
  }

  private static boolean[] $jacocoInit() {
    boolean[] probes;
    boolean[] stored = $jacocoData;
    if (stored == null) {
      probes = Offline.getProbes(1555437361163181596L, "com/evvirel/nebben/BuildConfig", 2);
      $jacocoData = probes;
    } else {
      probes = stored;
    }
    return probes;
  }
}
