package de.caldenia.visualization.layout.stress2.manager;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.stress2.interfaces.OrthogonalConstrainsCaller;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;

/**
 * Keeps the left/right (x) and above/below (y) order of the caller's selected nodes while the
 * stress majorization moves them. The order is that of an attribute (BY_INTERFACE; equal values
 * are not ordered among each other) or of the positions when the orderings are created
 * (GEOGRAPHICAL_ORDERING). The positions are changed in place.
 */
public class OrthogonalOrderingManager {

  public static enum ORTHOGONAL_TYPE {
    GEOGRAPHICAL_ORDERING, BY_INTERFACE
  }

  private final Point2D.Double[] positions;
  private final Point2D.Double[] initial;
  private final OrthogonalConstrainsCaller caller;
  /** selected[0] x, selected[1] y: membership by node index, null if the dimension has no ordering */
  private final boolean[][] selected = new boolean[2][];
  /** the nodes of the current component in each ordering, and their ordering keys by node index */
  private final int[][] ordered = new int[2][];
  private final double[][] keys = new double[2][];

  public OrthogonalOrderingManager(final Point2D.Double[] positions, final y[] components, final Y graph,
      final OrthogonalConstrainsCaller caller) {
    this.positions = positions;
    this.caller = caller;
    this.initial = new Point2D.Double[positions.length];
    if (caller.hasXOrdering()) {
      selected[0] = mark(caller.getSelectedXNodes());
    }
    if (caller.hasYOrdering()) {
      selected[1] = mark(caller.getSelectedYNodes());
    }
  }

  private boolean[] mark(final q[] nodes) {
    final boolean[] marked = new boolean[positions.length];
    for (final q node : nodes) {
      marked[node.d()] = true;
    }
    return marked;
  }

  /** Stores the current positions; geographical orderings are taken from them. */
  public void setInitialLayout() {
    for (int k = 0; k < positions.length; k++) {
      initial[k] = new Point2D.Double(positions[k].x, positions[k].y);
    }
  }

  /** Takes the selected nodes of the component and their ordering keys for both dimensions. */
  public void createOrderings(final y component) {
    for (int dim = 0; dim < 2; dim++) {
      if (selected[dim] == null) {
        continue;
      }
      final boolean x = dim == 0;
      final AttributeInterface attribute = (x ? caller.getXType() : caller.getYType()) == ORTHOGONAL_TYPE.BY_INTERFACE
          ? (x ? caller.getXOrderingInterface() : caller.getYOrderingInterface()) : null;
      keys[dim] = new double[positions.length];
      final List<Integer> nodes = new ArrayList<Integer>();
      for (final x c = component.a(); c.ok(); c.next()) {
        final int id = c.node().d();
        if (selected[dim][id]) {
          nodes.add(id);
          final Point2D.Double p = initial[id] != null ? initial[id] : positions[id];
          keys[dim][id] = attribute != null ? attribute.getDouble(c.node()) : (x ? p.x : p.y);
        }
      }
      ordered[dim] = new int[nodes.size()];
      for (int k = 0; k < ordered[dim].length; k++) {
        ordered[dim][k] = nodes.get(k);
      }
    }
  }

  /** Restores the order by handing the current coordinates, sorted, to the nodes in their order. */
  public void project(final boolean x) {
    final Integer[] order = sortedOrder(x);
    if (order == null) {
      return;
    }
    final double[] values = new double[order.length];
    for (int k = 0; k < order.length; k++) {
      values[k] = get(order[k], x);
    }
    Arrays.sort(values);
    for (int k = 0; k < order.length; k++) {
      set(order[k], x, values[k]);
    }
  }

  /**
   * Restores the order with the least squared movement of the nodes (pooling adjacent
   * violators: nodes out of order move to their common mean).
   */
  public void minStressProjection(final boolean x) {
    final Integer[] order = sortedOrder(x);
    if (order == null) {
      return;
    }
    final double[] means = new double[order.length];
    final int[] sizes = new int[order.length];
    int blocks = 0;
    for (final Integer id : order) {
      means[blocks] = get(id, x);
      sizes[blocks] = 1;
      blocks++;
      while (blocks > 1 && means[blocks - 2] > means[blocks - 1]) {
        final int size = sizes[blocks - 2] + sizes[blocks - 1];
        means[blocks - 2] = (means[blocks - 2] * sizes[blocks - 2] + means[blocks - 1] * sizes[blocks - 1]) / size;
        sizes[blocks - 2] = size;
        blocks--;
      }
    }
    int k = 0;
    for (int block = 0; block < blocks; block++) {
      for (int n = 0; n < sizes[block]; n++) {
        set(order[k++], x, means[block]);
      }
    }
  }

  /** The nodes of the ordering by key, nodes with equal keys by their current coordinate. */
  private Integer[] sortedOrder(final boolean x) {
    final int dim = x ? 0 : 1;
    if (ordered[dim] == null) {
      return null;
    }
    final Integer[] order = new Integer[ordered[dim].length];
    for (int k = 0; k < order.length; k++) {
      order[k] = ordered[dim][k];
    }
    final double[] key = keys[dim];
    Arrays.sort(order, new Comparator<Integer>() {
      public int compare(final Integer a, final Integer b) {
        final int byKey = Double.compare(key[a], key[b]);
        return byKey != 0 ? byKey : Double.compare(get(a, x), get(b, x));
      }
    });
    return order;
  }

  private double get(final int id, final boolean x) {
    return x ? positions[id].x : positions[id].y;
  }

  private void set(final int id, final boolean x, final double value) {
    if (x) {
      positions[id].x = value;
    } else {
      positions[id].y = value;
    }
  }
}
