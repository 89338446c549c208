// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.orthogonal;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects layer constraints between node ids: a above b by at least gap layers, the same layer,
 * the top or the bottom layer. OrthogonalLayouter.assignLayers satisfies them.
 */
public class OrthogonalRouter {
  /** {above, below, gap} */
  final List<Object[]> above = new ArrayList<Object[]>();
  final List<Object[]> same = new ArrayList<Object[]>();
  final List<Object> top = new ArrayList<Object>();
  final List<Object> bottom = new ArrayList<Object>();
  Runnable onDispose;

  public void addAbove(Object a, Object b) {
    addAbove(a, b, 1);
  }

  public void addAbove(Object a, Object b, int gap) {
    above.add(new Object[] { a, b, gap });
  }

  /** The weight (how strongly a longer distance is avoided) is not used: gaps are kept minimal. */
  public void addAbove(Object a, Object b, int gap, int weight) {
    addAbove(a, b, gap);
  }

  public void addBelow(Object a, Object b, int gap) {
    addAbove(b, a, gap);
  }

  public void addBelow(Object a, Object b, int gap, int weight) {
    addAbove(b, a, gap);
  }

  public void addSameLayer(Object a, Object b) {
    same.add(new Object[] { a, b });
  }

  public void addTop(Object a) {
    top.add(a);
  }

  public void addBottom(Object a) {
    bottom.add(a);
  }

  public void dispose() {
    if (onDispose != null) {
      onDispose.run();
    }
  }
}
