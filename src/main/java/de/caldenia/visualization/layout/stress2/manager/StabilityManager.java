package de.caldenia.visualization.layout.stress2.manager;

import java.util.Arrays;

/**
 * The stability (weight factor) of a term in each iteration of the stress majorization.
 */
public class StabilityManager {

  /** STATIC: the minimum in every iteration; INTERPOLATE: linear from the minimum to the maximum. */
  public static enum STABILITY_TYPE {
    STATIC, INTERPOLATE
  }

  private StabilityManager() {
  }

  /**
   * @return one stability per iteration, or null for an unknown type
   */
  public static double[] getStabilityList(final STABILITY_TYPE type, final double min, final double max, final int iterations) {
    if (type == null || iterations < 0) {
      return null;
    }
    final double[] stabilities = new double[iterations];
    switch (type) {
    case STATIC:
      Arrays.fill(stabilities, min);
      return stabilities;
    case INTERPOLATE:
      for (int k = 0; k < iterations; k++) {
        stabilities[k] = iterations == 1 ? min : min + (max - min) * k / (iterations - 1);
      }
      return stabilities;
    default:
      return null;
    }
  }
}
