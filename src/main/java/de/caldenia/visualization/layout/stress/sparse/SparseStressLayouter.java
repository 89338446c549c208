/*
 * Lays out a graph by sparse stress majorization. After an optional MDS start, each connected
 * component with more than one node gets its own pivots, a list of terms per node (other node,
 * desired distance, weight) and a fixed number of position updates; the results are then written
 * back as node centres. doLayout builds the per-edge cost array and the selection that all
 * components share. layoutComponent maps nodes to local indices, calls samplePivots, builds the
 * terms with represented and runs localStep or solveStep in each iteration. Every setting is read
 * inside doLayout, so the setters take effect from the next call.
 */
package de.caldenia.visualization.layout.stress.sparse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.util.math.ConjugateGradientSolver;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.LinearAlgebraException;
import de.caldenia.util.math.MutableDoubleMatrix2D;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.PivotMDS;
import de.caldenia.visualization.layout.WPCAMDSLayouter;
import de.caldenia.visualization.layout.stress.StressCore.UPDATE_STYLE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.multistage.k;

/**
 * Sparse stress layout with a choice of how the pivots are sampled and how strongly they act:
 * every node keeps exact terms to the nodes within the neighbour distance (in links), and terms
 * to the pivots for all others; a pivot stands for its region (the nodes closest to it). Each
 * connected component is laid out on its own; several components are then packed.
 */
public class SparseStressLayouter implements ag {

  private static final Logger logger = Logger.getLogger(SparseStressLayouter.class);

  /** How the pivots are sampled. */
  public enum PIVOT_STYLE {
    /**
     * MAX_MIN has no case of its own in samplePivots; it falls to the default branch, which uses
     * NodeSampler.minMax.
     */
    MAX_MIN, K_MEANS, RANDOM, CONVEX_HULL, ALPHA_SHAPE
  }

  /** How much of a pivot's region its terms stand for. */
  public enum REGION_INFLUENCE {
    /** the region nodes at most half as far from the pivot as the node */
    PARTIAL,
    /** the whole region */
    FULL,
    /** the pivot alone */
    NONE
  }

  /** Whether a pivot term moves only the node or also the pivot. */
  public enum PIVOT_INFLUENCE {
    /**
     * TWO_SIDED also puts a copy of each pivot term into the pivot's own list, so the pivot is
     * pulled toward the node as well.
     */
    ONE_SIDED, TWO_SIDED
  }

  /**
   * Used twice: as the pivot count of the MDS start and as the upper bound on the sparse pivots of
   * each component.
   */
  private int pivotCount = 100;

  /**
   * Measured in links, not in cost; with 0, no node gets exact terms, because every other node is
   * at least one link away.
   */
  private int neighborDistance = 1;

  /**
   * Always run in full; unlike SparseStress, there is no early stop on small stress changes.
   */
  private int numOfIterations = 200;

  private boolean calcStress;

  private boolean useWPCAMDS;

  private boolean useCG;

  private double edgeCosts = 200;

  private AttributeInterface attrEdgeCosts;

  private PIVOT_STYLE pivotStyle = PIVOT_STYLE.MAX_MIN;

  private REGION_INFLUENCE regionInfluence = REGION_INFLUENCE.PARTIAL;

  private PIVOT_INFLUENCE pivotInfluence = PIVOT_INFLUENCE.ONE_SIDED;

  /**
   * Read only by localStep; solveStep updates all nodes at once anyway.
   */
  private UPDATE_STYLE updateStyle = UPDATE_STYLE.SERIAL;

  /**
   * Has an effect only when the graph is a bt, because only then are the selected nodes collected.
   */
  private boolean pivotsFromSelection;

  /**
   * When false, the stress iterations start from the current node centres.
   */
  private boolean doMDS = true;

  public void setPivotCount(final int pivotCount) {
    this.pivotCount = pivotCount;
  }

  public void setNeighborDistance(final int neighborDistance) {
    this.neighborDistance = neighborDistance;
  }

  public void setNumOfIterations(final int numOfIterations) {
    this.numOfIterations = numOfIterations;
  }

  /** @param calcStress whether the stress of the result is computed and logged */
  public void calcStress(final boolean calcStress) {
    this.calcStress = calcStress;
  }

  /** @param use whether the start layout is the weighted PCA MDS instead of pivot MDS */
  public void useWPCAMDS(final boolean use) {
    this.useWPCAMDS = use;
  }

  /** @param use whether each iteration solves the majorization system (conjugate gradients) */
  public void useCG(final boolean use) {
    this.useCG = use;
  }

  public void setEdgeCosts(final double edgeCosts) {
    this.edgeCosts = edgeCosts;
  }

  public void setAttrEdgeCosts(final AttributeInterface attrEdgeCosts) {
    this.attrEdgeCosts = attrEdgeCosts;
  }

  public void setPivotStyle(final PIVOT_STYLE style) {
    this.pivotStyle = style;
  }

  public void setRegionInfluence(final REGION_INFLUENCE influence) {
    this.regionInfluence = influence;
  }

  public void setPivotInfluence(final PIVOT_INFLUENCE influence) {
    this.pivotInfluence = influence;
  }

  public void setUpdateStyle(final UPDATE_STYLE style) {
    this.updateStyle = style;
  }

  /** @param use whether the selected nodes are the pivots (when nodes are selected) */
  public void usePivotsFromSelection(final boolean use) {
    this.pivotsFromSelection = use;
  }

  public void doMDS(final boolean doMDS) {
    this.doMDS = doMDS;
  }

  public boolean canLayout(final Y graph) {
    return graph.nodeCount() > 1;
  }

  public void doLayout(final Y graph) {
    if (!canLayout(graph)) {
      return;
    }
    Helper4Layouts.removeBends(graph);
    if (doMDS) {
      if (useWPCAMDS) {
        final WPCAMDSLayouter mds = new WPCAMDSLayouter();
        mds.setNumberOfPivots(pivotCount);
        mds.setEdgeLength(edgeCosts);
        mds.setEdgeAttr(attrEdgeCosts);
        mds.doLayout(graph);
      } else {
        final PivotMDS mds = new PivotMDS();
        mds.setNumberOfPivots(pivotCount);
        mds.setEdgeLength(edgeCosts);
        mds.setEdgeCosts(attrEdgeCosts);
        mds.doLayout(graph);
      }
    }
    // Indexed by the edge index b(), and filled after the MDS start so that those indices match
    // the graph as it is now.
    final double[] costs = new double[graph.E()];
    for (final d edge : graph.getEdgeArray()) {
      // An edge without a value in the attribute falls back to the uniform cost edgeCosts.
      costs[edge.b()] = attrEdgeCosts != null ? attrEdgeCosts.getDouble(edge, edgeCosts) : edgeCosts;
    }
    final Set<q> selected = new HashSet<q>();
    if (pivotsFromSelection && graph instanceof bt) {
      for (x nc = ((bt) graph).selectedNodes(); nc.ok(); nc.next()) {
        selected.add(nc.node());
      }
    }
    // Single-node components are skipped, so their nodes keep whatever position they had.
    final y[] components = org.calderio.graphml.planarity.k.a(graph);
    for (final y component : components) {
      if (component.size() > 1) {
        layoutComponent(graph, component.e(), costs, selected);
      }
    }
    if (components.length > 1) {
      new k().doLayout(graph);
    }
  }

  /** @return the pivots among the component's nodes, as local indices */
  private int[] samplePivots(final Y graph, final q[] nodes, final int[] local, final Set<q> selected) {
    final List<q> pivots = new ArrayList<q>();
    for (final q v : nodes) {
      if (selected.contains(v)) {
        pivots.add(v);
      }
    }
    // The sampler runs only if no selected node lies in this component; a selection in another
    // component does not count here.
    if (pivots.isEmpty()) {
      // For example, with pivotCount 100 and a component of 30 nodes, at most 30 pivots are
      // requested.
      final int count = Math.min(pivotCount, nodes.length);
      final Set<q> inComponent = new HashSet<q>(Arrays.asList(nodes));
      // the samplers draw from the whole graph, so the other components are hidden meanwhile
      final O hider = new O((bt) graph);
      for (final q v : graph.getNodeArray()) {
        if (!inComponent.contains(v)) {
          hider.hide(v);
        }
      }
      final q[] sample;
      try {
        switch (pivotStyle) {
          case K_MEANS:
            sample = NodeSampler.kmeans(graph, count);
            break;
          case RANDOM:
            sample = NodeSampler.randomSample(graph, count);
            break;
          case CONVEX_HULL:
            sample = NodeSampler.convHull(graph, count, attrEdgeCosts, false);
            break;
          case ALPHA_SHAPE:
            sample = NodeSampler.alphaShapeAdaptive(graph, count);
            break;
          default:
            sample = NodeSampler.minMax(graph, count);
        }
      } finally {
        hider.unhideAll();
      }
      // A sample can hold nulls, nodes outside the component or repeats; these are dropped, and
      // the order of first appearance is kept.
      for (final q v : sample) {
        if (v != null && inComponent.contains(v) && !pivots.contains(v)) {
          pivots.add(v);
        }
      }
      // Keeps at least one pivot, so that region and pivotDist always refer to an existing pivot.
      if (pivots.isEmpty()) {
        pivots.add(nodes[0]);
      }
    }
    final int[] result = new int[pivots.size()];
    for (int p = 0; p < result.length; p++) {
      result[p] = local[pivots.get(p).d()];
    }
    return result;
  }

  private void layoutComponent(final Y graph, final q[] nodes, final double[] costs, final Set<q> selected) {
    final int n = nodes.length;
    // Sized by the whole graph but filled only for this component's nodes; entries of other nodes
    // stay 0 and must not be used.
    final int[] local = new int[graph.N()];
    for (int i = 0; i < n; i++) {
      local[nodes[i].d()] = i;
    }
    final double[][] p = new double[2][n];
    for (int i = 0; i < n; i++) {
      p[0][i] = graph.getCenterX(nodes[i]);
      p[1][i] = graph.getCenterY(nodes[i]);
    }
    final int[] pivots = samplePivots(graph, nodes, local, selected);
    final double[][] pivotDist = new double[pivots.length][n];
    final double[] all = new double[graph.N()];
    final double[] nearest = new double[n];
    Arrays.fill(nearest, Double.POSITIVE_INFINITY);
    final int[] region = new int[n];
    // region[i] becomes the pivot with the strictly smallest distance, so on a tie the earlier
    // pivot wins. A node that no pivot reaches keeps region 0 and a nearest of infinity.
    for (int s = 0; s < pivots.length; s++) {
      org.calderio.graphml.planarity.y.a(graph, nodes[pivots[s]], false, costs, all);
      for (int i = 0; i < n; i++) {
        pivotDist[s][i] = all[nodes[i].d()];
        if (pivotDist[s][i] < nearest[i]) {
          nearest[i] = pivotDist[s][i];
          region[i] = s;
        }
      }
    }
    // the terms of each node: other node, desired distance, weight
    final List<List<double[]>> terms = new ArrayList<List<double[]>>();
    for (int i = 0; i < n; i++) {
      terms.add(new ArrayList<double[]>());
    }
    final double[] hops = new double[graph.N()];
    final double[] dist = new double[graph.N()];
    for (int i = 0; i < n; i++) {
      final Set<Integer> exact = new HashSet<Integer>();
      // The hop counts decide which nodes are exact neighbours, while the cost distances give the
      // desired lengths of those terms.
      org.calderio.graphml.planarity.y.a(graph, nodes[i], false, hops);
      org.calderio.graphml.planarity.y.a(graph, nodes[i], false, costs, dist);
      for (int j = 0; j < n; j++) {
        final double h = hops[nodes[j].d()];
        final double dij = dist[nodes[j].d()];
        // With dij 0 or below, the weight 1/dij² cannot be formed, so such nodes get no exact
        // term.
        if (j != i && h <= neighborDistance && dij > 0) {
          terms.get(i).add(new double[] { j, dij, 1 / (dij * dij) });
          exact.add(j);
        }
      }
      for (int s = 0; s < pivots.length; s++) {
        final double dip = pivotDist[s][i];
        // A pivot that already has an exact term to this node is skipped, so the pair is not
        // counted twice.
        if (pivots[s] == i || exact.contains(pivots[s]) || dip <= 0 || Double.isInfinite(dip)) {
          continue;
        }
        // Example: dip 400 and a pivot standing for 3 nodes give the weight 3/160000, three times
        // the weight of an exact term at that distance.
        final double w = represented(s, i, dip, region, nearest) / (dip * dip);
        terms.get(i).add(new double[] { pivots[s], dip, w });
        if (pivotInfluence == PIVOT_INFLUENCE.TWO_SIDED) {
          terms.get(pivots[s]).add(new double[] { i, dip, w });
        }
      }
    }
    // Each step reads the positions left by the one before, so the terms fixed above are reused
    // unchanged in every iteration.
    for (int iteration = 0; iteration < numOfIterations; iteration++) {
      if (useCG) {
        solveStep(p, terms);
      } else {
        localStep(p, terms);
      }
    }
    if (calcStress) {
      logger.info("sparse stress: " + stress(p, terms));
    }
    for (int i = 0; i < n; i++) {
      graph.setCenter(nodes[i], p[0][i], p[1][i]);
    }
  }

  /**
   * Each call scans all n nodes, so building the terms costs about n for every pivot term.
   */
  private double represented(final int s, final int i, final double dip, final int[] region, final double[] nearest) {
    switch (regionInfluence) {
      case NONE:
        return 1;
      // Counts all members of the pivot's region, the pivot itself included.
      case FULL:
        int size = 0;
        for (final int r : region) {
          size += r == s ? 1 : 0;
        }
        return size;
      default:
        // Example: region members of pivot s at distances 0, 50, 120 and 300, with dip 200, give
        // the limit 100 and so close = 2.
        int close = 0;
        for (int j = 0; j < region.length; j++) {
          close += region[j] == s && nearest[j] <= dip / 2 ? 1 : 0;
        }
        // Never below 1, so a pivot term keeps some weight even when no region member is close
        // enough.
        return Math.max(close, 1);
    }
  }

  /** Each node moves to the weighted mean of the places its terms propose. */
  private void localStep(final double[][] p, final List<List<double[]>> terms) {
    // PARALLEL reads the positions from a copy taken before the pass, so every node sees the old
    // layout. SERIAL reads p itself, so nodes that come later in the pass already see the moves
    // made before them.
    final double[][] from = updateStyle == UPDATE_STYLE.PARALLEL ? new double[][] { p[0].clone(), p[1].clone() } : p;
    for (int i = 0; i < p[0].length; i++) {
      double sx = 0;
      double sy = 0;
      double sw = 0;
      for (final double[] t : terms.get(i)) {
        final int j = (int) t[0];
        final double dx = from[0][i] - from[0][j];
        final double dy = from[1][i] - from[1][j];
        final double len = Math.hypot(dx, dy);
        // The proposed place lies at the desired distance from j, on the line from j through i.
        // Example: j at (0,0), i at (3,4) and desired distance 10 give (6,8). If i and j coincide,
        // j's own position is proposed.
        sx += t[2] * (from[0][j] + (len > 0 ? t[1] * dx / len : 0));
        sy += t[2] * (from[1][j] + (len > 0 ? t[1] * dy / len : 0));
        sw += t[2];
      }
      // A node without terms, or with zero total weight, stays where it is.
      if (sw > 0) {
        p[0][i] = sx / sw;
        p[1][i] = sy / sw;
      }
    }
  }

  /** One majorization step for all nodes at once: L_w x' = L_z(x) x, solved per coordinate. */
  private void solveStep(final double[][] p, final List<List<double[]>> terms) {
    final int n = p[0].length;
    final MutableDoubleMatrix2D lw = LinearAlgebra.makeSparse(n, n);
    final double[][] b = new double[2][n];
    for (int i = 0; i < n; i++) {
      for (final double[] t : terms.get(i)) {
        final int j = (int) t[0];
        // Each listed term adds half of its weight, so a pair that appears in the lists of both
        // nodes adds its full weight once.
        final double w = t[2] / 2;
        lw.addDouble(i, i, w);
        lw.addDouble(j, j, w);
        lw.addDouble(i, j, -w);
        lw.addDouble(j, i, -w);
        final double len = Math.hypot(p[0][i] - p[0][j], p[1][i] - p[1][j]);
        // This is the majorizing factor w·d/|xi−xj|; coinciding nodes contribute nothing to the
        // right-hand side.
        final double z = len > 0 ? w * t[1] / len : 0;
        for (int c = 0; c < 2; c++) {
          final double diff = z * (p[c][i] - p[c][j]);
          b[c][i] += diff;
          b[c][j] -= diff;
        }
      }
    }
    // node 0 stays where it is, so that the system is not singular (and stays symmetric)
    for (int j = 1; j < n; j++) {
      for (int c = 0; c < 2; c++) {
        // Column 0 is read here, before it is zeroed, so that node 0's fixed coordinate moves to
        // the right-hand side.
        b[c][j] -= lw.getDouble(j, 0) * p[c][0];
      }
      lw.setDouble(j, 0, 0);
      lw.setDouble(0, j, 0);
    }
    // Together with the zeroed row and column, this makes row 0 say x0 = b0, and the loop below
    // sets b0 to node 0's current coordinate.
    lw.setDouble(0, 0, 1);
    final ConjugateGradientSolver solver = LinearAlgebra.makeSolver();
    for (int c = 0; c < 2; c++) {
      b[c][0] = p[c][0];
      try {
        // The current coordinates serve as the start vector for the conjugate gradients.
        p[c] = solver.solve(lw, b[c], p[c]);
      } catch (final LinearAlgebraException ex) {
        // Returns at once: if only the y solve fails, the new x coordinates are already stored in
        // p.
        logger.warn("conjugate gradients did not converge: " + ex.getMessage());
        return;
      }
    }
  }

  /**
   * Sums weight·(drawn distance − desired distance)² over every listed term, so mirrored and
   * two-sided terms are counted once for each list they appear in.
   */
  private static double stress(final double[][] p, final List<List<double[]>> terms) {
    double stress = 0;
    for (int i = 0; i < p[0].length; i++) {
      for (final double[] t : terms.get(i)) {
        final int j = (int) t[0];
        final double diff = Math.hypot(p[0][i] - p[0][j], p[1][i] - p[1][j]) - t[1];
        stress += t[2] * diff * diff;
      }
    }
    return stress;
  }
}
