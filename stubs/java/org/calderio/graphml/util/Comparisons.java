// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

/** Three-way comparisons of numbers. */
public final class Comparisons {
  public static int compare(int a, int b) {
    return Integer.compare(a, b);
  }

  public static int compare(double a, double b) {
    return a < b ? -1 : a > b ? 1 : 0;
  }
}
