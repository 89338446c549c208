package de.caldenia.visualization.mapping.radial;

import de.teltadex.algo.utils.Helper4Array;
import de.caldenia.util.Helper4Math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * Array variant: positions always mirror the indices of layout.
 */
public class CircularSiftingSimplified implements CircularSifting {
  private static Logger logger = Logger
      .getLogger(CircularSiftingSimplified.class);

  private i graph;

  b weight;

  private A_2 positions;

  private q[] layout;

  @Override
  public void setGraph(i graph, b weight) {
    this.graph = graph;
    this.weight = weight;
  }

  @Override
  public void setInitalLayout(List list) {
    setInitalLayout((q[]) list.toArray(new q[0]));
  }

  @Override
  public void setInitalLayout(q[] layout) {
    // Frees the previous node map before creating a new one. setGraph must come first.
    cleanUp();
    this.layout = layout;
    positions = graph.createNodeMap();
    for (int i = 0; i < layout.length; i++) {
      positions.setInt(layout[i], i);
    }
  }

  @Override
  public void cleanUp() {
    if (positions != null) {
      graph.disposeNodeMap(positions);
      positions = null;
    }
  }

  @Override
  public List getLayout() {
    List l = new LinkedList();
    for (q n : layout) {
      l.add(n);
    }
    return l;
  }

  @Override
  public void doLayout() {
    double change = 0;
    // At most 10 rounds. A round's sum is never positive, so d >= 0 means nothing moved.
    int maxLoop = 10;
    for (int i = 0; i < maxLoop; i++) {
      double d = circularSiftingRound();
      change += d;
      logger.debug("Cross reduction: " + d);
      if (d >= 0)
        break;
    }
  }

  private double circularSiftingRound() {
    double changeSum = 0;
    for (q n : layout) {
      if (n.a() == 0)
        continue;
      // the current best position and its change
      int bestPos = positions.getInt(n);
      double bestChange = 0;

      int initPos = positions.getInt(n);
      double change = 0;
      // we will investigate the positions from initPos + 1 to
      // initPos + layout.length - 2.
      // Note that we do not compute the number of intersections for the
      // initial position (i.e. a shift of 0 or layout.length positions)
      for (int i = 1; i < layout.length - 1; i++) {
        // For length 5 and initPos 3, shiftPos runs 4, 0, 1.
        int shiftPos = (initPos + i) % layout.length;
        // add the change for swapping with the node at shiftPos
        change += countIntraCrossingsDiff(n, layout[shiftPos]);
        if (change < bestChange) {
          // position is better than the best so far
          bestPos = shiftPos;
          bestChange = change;
        }
      }

      // if we have found a new position, shift it there
      if (bestPos != initPos) {
        // after wrapping, the node goes right behind its partner
        if (bestPos < initPos)
          bestPos++;
        setNodePosition(n, bestPos);
        // take note of the improvement achieved
        changeSum += bestChange;
        // Checked only when assertions are enabled.
        assert positions.getInt(n) == bestPos;
      }
    }
    return changeSum;
  }

  /**
   * Internal method to compute change in number of crossings when swapping the order of two nodes
   * within a layout.
   * 
   * @param n the node whose position is considered to change, i.e. the swapped node or the node that is
   *          shifted around a ring.
   * @param other the other node, whose position is benchmarked against
   * @return the number of crossings between edges incident to <code>n</code> added by swapping the
   *         nodes <code>n</code> and <code>other</code> (may be negative). Thus, if this method
   *         returns a positive number, the current swapping is worse than before
   */
  private double countIntraCrossingsDiff(q n, q other) {
    ArrayList it1 = new ArrayList();
    // Both lists use other's position as root, so both are ordered from the same starting slot.
    double weightSum1 = buildAdjacencyList(it1, n, other, positions
        .getInt(other));
    // With no edges on either side, no crossing can change.
    if (it1.isEmpty())
      return 0;

    ArrayList it2 = new ArrayList();
    double weightSum2 = buildAdjacencyList(it2, other, n, positions
        .getInt(other));
    if (it2.isEmpty())
      return 0;

    Collections.sort(it1, new EdgeTargetDataComparator());
    Collections.sort(it2, new EdgeTargetDataComparator());

    // calculate cross reduction
    double crossDiff = 0;
    double edges1Passed = 0;
    double edges2Passed = 0;
    // with those pointers we keep track of the indices in the adjacency list.
    int it1p = 0;
    int it2p = 0;
    // now act like in merge sort
    while (it1p < it1.size() && it2p < it2.size()) {
      // we keep track of the weights crossed in each row, and add the number
      // of intersections as soon as we find that one link is smaller than the
      // other
      if (((EdgeTargetData) it1.get(it1p)).getPos() < ((EdgeTargetData) it2
          .get(it2p)).getPos()) {
        // the current head link of current node is top -> i.e. another new
        // intersection
        crossDiff += (edges2Passed - weightSum2)
            * ((EdgeTargetData) it1.get(it1p)).getWeight();
        edges1Passed += ((EdgeTargetData) it1.get(it1p)).getWeight();
        it1p++;
      } else if (((EdgeTargetData) it2.get(it2p)).getPos() < ((EdgeTargetData) it1
          .get(it1p)).getPos()) {
        // the current head link of shifted node is top -> another new crossing
        crossDiff += (weightSum1 - edges1Passed)
            * ((EdgeTargetData) it2.get(it2p)).getWeight();
        edges2Passed += ((EdgeTargetData) it2.get(it2p)).getWeight();
        it2p++;
      } else {
        // both edges have the same starting position,
        crossDiff += (edges2Passed - weightSum2)
            * ((EdgeTargetData) it1.get(it1p)).getWeight()
            + (weightSum1 - edges1Passed)
            * ((EdgeTargetData) it2.get(it2p)).getWeight();
        edges1Passed += ((EdgeTargetData) it1.get(it1p)).getWeight();
        it1p++;
        edges2Passed += ((EdgeTargetData) it2.get(it2p)).getWeight();
        it2p++;
      }
    }

    logger.debug("swap nodes " + n.d() + " and " + other.d() + ": "
        + crossDiff);
    return (crossDiff);
  }

  protected double buildAdjacencyList(ArrayList adjList, q node,
      q ignore, int root) {
    double weightSum = 0;
    // build the adjacency list
    // we have to take care to shift the nodes after root past the initial top
    for (e it = node.j(); it.ok(); it.next()) {
      q adjacent = it.edge().a(node);
      // do not consider loops or unplaced nodes or swap partners
      if (positions.get(adjacent) == null || adjacent.equals(node)
          || adjacent.equals(ignore)) {
        continue;
      }
      // adjust position for links past root
      int adjPos = positions.getInt(adjacent);
      if (adjPos < root)
        adjPos += layout.length;
      EdgeTargetData d = new EdgeTargetData(this, it.edge(), adjPos);
      adjList.add(d);
      weightSum += d.getWeight();
    }
    return weightSum;
  }

  /**
   * Shifts every node between the old and new index one step toward the old index, then writes n.
   * Moving B from 1 to 3 in A B C D E gives A C D B E.
   */
  private void setNodePosition(q n, int pos) {
    int currentPosition = Helper4Array.contains(layout, n);
    assert currentPosition != -1;
    if (currentPosition == pos) {
      return;
    }
    int dir = Helper4Math.signum(pos - currentPosition);
    int i = currentPosition;
    // Multiplying by dir lets one condition handle both directions.
    while (dir * i < dir * pos) {
      layout[i] = layout[i + dir];
      positions.setInt(layout[i], i);
      i += dir;
    }
    layout[pos] = n;
    positions.setInt(layout[pos], pos);
  }

  protected int getNodePosition(q node) {
    return positions.getInt(node);
  }

  protected i getGraph() {
    return graph;
  }

  protected String toString(List l) {
    StringBuffer buf = new StringBuffer();
    for (Iterator it = l.iterator(); it.hasNext();) {
      EdgeTargetData td = (EdgeTargetData) it.next();
      buf.append(td.getPos()).append(", ");
    }
    return buf.toString();
  }

  public static class EdgeTargetData {
    private final int pos;

    private final d edge;
  
    final CircularSiftingSimplified outer;

    public EdgeTargetData(CircularSiftingSimplified owner,
        d edge, int pos) {
      outer = owner;
      // pos is already wrapped relative to the root of its list.
      this.pos = pos;
      this.edge = edge;
    }

    public int getPos() {
      return pos;
    }

    public double getWeight() {
      // Read on every call, so it follows the current weight map.
      return outer.weight.getDouble(edge);
    }
  }

  public static class EdgeTargetDataComparator implements
      Comparator {

    protected EdgeTargetDataComparator() {
    }

    public int compare(EdgeTargetData o1,
        EdgeTargetData o2) {
      // Subtraction cannot overflow, because wrapped positions are non-negative and below twice the
      // layout length.
      return o1.getPos() - o2.getPos();
    }

    @Override
    public int compare(Object o1, Object o2) {
      return compare((EdgeTargetData) o1,
          (EdgeTargetData) o2);
    }
  }
}
