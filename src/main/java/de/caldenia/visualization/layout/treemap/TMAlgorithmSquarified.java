package de.caldenia.visualization.layout.treemap;

/**
 * Does a squarified treemap layout: the items, largest first, are put into rows along the shorter
 * side of the free rectangle; a row takes items as long as that makes its worst aspect ratio no
 * worse.
 */
public class TMAlgorithmSquarified extends AbstractTreemapVisualization {

  public void doLayout(final Treemappable[] t, final DRectangle r) {
    if (t.length == 0) {
      return;
    }
    final Treemappable[] s = t.clone();
    java.util.Arrays.sort(s, (a, b) -> Double.compare(b.getSize(), a.getSize()));
    final double total = totalSize(s);
    // the sizes scaled to areas of the rectangle
    final double scale = total > 0 ? r.getW() * r.getH() / total : 0;
    layoutRows(s, scale, r.copy());
  }

  private static void layoutRows(final Treemappable[] t, final double scale, final DRectangle free) {
    int start = 0;
    while (start < t.length) {
      final double side = Math.min(free.getW(), free.getH());
      int end = start;
      double rowArea = t[start].getSize() * scale;
      double worst = worst(t, start, end, rowArea, side, scale);
      while (end + 1 < t.length) {
        final double area = rowArea + t[end + 1].getSize() * scale;
        final double next = worst(t, start, end + 1, area, side, scale);
        if (next > worst) {
          break;
        }
        end++;
        rowArea = area;
        worst = next;
      }
      // the row fills a strip along the shorter side
      final double thickness = side > 0 ? rowArea / side : 0;
      double offset = 0;
      for (int i = start; i <= end; i++) {
        final double length = thickness > 0 ? t[i].getSize() * scale / thickness : 0;
        if (free.getW() >= free.getH()) {
          t[i].setRectangle(new DRectangle(free.getX(), free.getY() + offset, thickness, length));
        } else {
          t[i].setRectangle(new DRectangle(free.getX() + offset, free.getY(), length, thickness));
        }
        offset += length;
      }
      if (free.getW() >= free.getH()) {
        free.setX(free.getX() + thickness);
        free.setW(Math.max(0, free.getW() - thickness));
      } else {
        free.setY(free.getY() + thickness);
        free.setH(Math.max(0, free.getH() - thickness));
      }
      start = end + 1;
    }
  }

  /** @return the worst aspect ratio of the items s..e laid as one row of the given area */
  private static double worst(final Treemappable[] t, final int s, final int e, final double area,
      final double side, final double scale) {
    double max = 0;
    double min = Double.MAX_VALUE;
    for (int i = s; i <= e; i++) {
      max = Math.max(max, t[i].getSize() * scale);
      min = Math.min(min, t[i].getSize() * scale);
    }
    if (area <= 0 || min <= 0) {
      return Double.MAX_VALUE;
    }
    final double side2 = side * side;
    final double area2 = area * area;
    return Math.max(side2 * max / area2, area2 / (side2 * min));
  }

  public String getName() {
    return "Squarified";
  }

  public String getProperty() {
    return "Property.TreemapSquarified";
  }
}
