// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.N;

import java.util.Random;

/** Random numbers. */
public class aA extends Random {
  public aA() {
  }

  public aA(long seed) {
    super(seed);
  }

  /** A random int from lo (inclusive) to hi (exclusive). */
  public int a(int lo, int hi) {
    return lo + nextInt(hi - lo);
  }
}
