package de.caldenia.visualization.mapping.radial;

import java.util.Comparator;

public class CircularSiftingSimplified$EdgeTargetDataComparator implements
    Comparator {

  protected CircularSiftingSimplified$EdgeTargetDataComparator() {
  }

  public int compare(CircularSiftingSimplified$EdgeTargetData o1,
      CircularSiftingSimplified$EdgeTargetData o2) {
    // Subtraction cannot overflow, because wrapped positions are non-negative and below twice the
    // layout length.
    return o1.getPos() - o2.getPos();
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compare((CircularSiftingSimplified$EdgeTargetData) o1,
        (CircularSiftingSimplified$EdgeTargetData) o2);
  }
}
