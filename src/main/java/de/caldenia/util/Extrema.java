/*
 * Tracks the minimum, the smallest value isNonPositive does not flag, the maximum and a count of
 * values at the maximum, over doubles fed in by add(double), merged from another instance by
 * add(Extrema), or read by the static getExtrema methods and the cursor constructor, which skip
 * items whose value is null.
 */
package de.caldenia.util;

import de.caldenia.attributes.AttributeInterface;

import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.h.C;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.c;

/**
 * This utility class encapsulates maximum and minimum values.
 */
public class Extrema {

  // Attributes.

  private double min;
  private double minPositive;
  private double max;
  /**
   * Reset when a strictly larger value arrives, then raised for each value close to the maximum:
   * adding 5, 5, 7 gives 2 after the second 5, then 1 after the 7.
   */
  private int maxCount;

  // Methods.

  public Extrema() {
    init();
  }

  private void init() {
    min = Double.MAX_VALUE;
    minPositive = Double.MAX_VALUE;
    max = -Double.MAX_VALUE;
    maxCount = 0;
  }

  public double getMin() {
    return min;
  }

  public double getMinPositive() {
    return minPositive;
  }

  public double getMax() {
    return max;
  }

  /**
   * The value's relative position: <code>((value - min) / (max - min))</code>
   */
  public double getRatio(double value) {
    // A zero-width range would divide by zero, so every value maps to 1.0 then; with min 2 and max
    // 6, the value 3 gives (3 - 2) / 4 = 0.25.
    if (max == min) {
      return 1.0;
    }
    return (value - min) / (max - min);
  }

  public double getRatioPositive(double value) {
    if (max == minPositive) {
      return 1.0;
    }
    return (value - minPositive) / (max - minPositive);
  }

  @Deprecated
  public int getMaxCount() {
    return maxCount;
  }

  /**
   * 
   * @return undefined if {@link Extrema#add} wasn't called once
   */
  public double getDiff() {
    return max - min;
  }

  /**
   * 
   * @return undefined if {@link Extrema#add} wasn't called once
   */
  public double getDiffPositive() {
    return max - minPositive;
  }

  /**
   * 
   * @return undefined if {@link Extrema#add} wasn't called once
   */
  public boolean hasNonPositive() {
    return isNonPositive(min);
  }

  public boolean isNonPositive(double val) {
    return (Helper4Math.areClose(val, 0) || (val < 0));
  }

  /**
   * 
   * @return undefined if {@link Extrema#add} wasn't called once
   */
  public boolean isMax(double val) {
    return Helper4Math.areClose(val, max);
  }

  public void add(final double value) {
    // Compared against the old maximum before it is updated below; a value equal to it skips the
    // reset and is counted by the isMax check instead.
    if (value > max) {
      maxCount = 0;
    }
    min = Math.min(value, min);
    max = Math.max(value, max);
    if (isMax(value)) {
      maxCount++;
    }
    if (!isNonPositive(value)) {
      minPositive = Math.min(value, minPositive);
    }
  }

  public void add(final Extrema otherEx) {
    // Counts are merged before max changes, since the test needs this instance's old maximum:
    // close maxima sum both counts, a larger other maximum takes over its count, and a smaller one
    // leaves this count as it is.
    if (Helper4Math.areClose(max, otherEx.getMax())) {
      maxCount += otherEx.getMaxCount();
    } else if (max < otherEx.getMax()) {
      maxCount = otherEx.getMaxCount();
    }

    min = Math.min(min, otherEx.getMin());
    max = Math.max(max, otherEx.getMax());
    minPositive = Math.min(minPositive, otherEx.getMinPositive());
  }

  public static Extrema getExtrema(List nodes, final b values) {
    final Extrema ex = new Extrema();
    for (final Iterator itn = nodes.iterator(); itn.hasNext();) {
      final Object n = itn.next();
      if (values.get(n) != null) {
        ex.add(values.getDouble(n));
      }
    }
    return ex;
  }

  public static Extrema getExtrema(final AttributeInterface attr) {
    final Extrema ex = new Extrema();
    final Iterator it = attr.getAllItems().iterator();
    while (it.hasNext()) {
      final Object item = it.next();
      if (attr.get(item) != null) {
        ex.add(attr.getDouble(item));
      }
    }
    return ex;
  }

  public static Extrema getExtrema(List nodes, final c values) {
    final Extrema ex = new Extrema();
    for (final Iterator itn = nodes.iterator(); itn.hasNext();) {
      final Object n = itn.next();
      if (values.get(n) != null) {
        ex.add(values.getDouble(n));
      }
    }
    return ex;
  }

  /**
   * Reads from the cursor's current position until ok() is false, leaving the passed cursor past
   * its end.
   */
  public Extrema(final C cursor, final c values) {
    init();
    while (cursor.ok()) {
      if (values.get(cursor.current()) != null) {
        add(values.getDouble(cursor.current()));
      }
      cursor.next();
    }
  }

}
