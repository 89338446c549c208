package de.caldenia.visualization.layout.stress.dynamic;

import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

/**
 * Stress layout of all networks of a collection at once (a dynamic layout): each network keeps
 * its own graph distances, and the positions of a node in the different networks are tied to each
 * other as the subclass decides. Positions are held per network and per node index of the
 * {@link CollectionDistanceManager}; NaN marks a node that a network does not hold.
 */
public abstract class CollectionLayouter {

  /** Where the positions come from before the layout. */
  public enum INITIALIZE_BY_OPTION {
    AGGREGATE, REGSTRESS, REFERENCE, CONSECUTIVE
  }

  /** How the first network is initialized when the others follow it consecutively. */
  public enum INITIALIZE_FIRST_BY_OPTION {
    AS_IS, AGGREGATE, REGSTRESS
  }

  /** How strong the anchor of a node is, measured against the weights of its distance terms. */
  public enum ANCHORING_WEIGHT_TYPE {
    MAX, MEAN, SUM
  }

  /** A stress term: node a of network ta is to lie at distance d from node b of network tb. */
  protected static final class Term {
    final int ta, a, tb, b;
    final double d, w;

    Term(final int ta, final int a, final int tb, final int b, final double d, final double w) {
      this.ta = ta;
      this.a = a;
      this.tb = tb;
      this.b = b;
      this.d = d;
      this.w = w;
    }
  }

  protected NetworkCollection collection;

  protected CollectionDistanceManager dm;

  protected double linkLength = 200;

  protected int iterations = 250;

  protected double stability = 0.3;

  protected Network reference;

  protected INITIALIZE_BY_OPTION initializeBy = INITIALIZE_BY_OPTION.REGSTRESS;

  protected INITIALIZE_FIRST_BY_OPTION initializeFirstBy = INITIALIZE_FIRST_BY_OPTION.AS_IS;

  protected ANCHORING_WEIGHT_TYPE anchorWeightType = ANCHORING_WEIGHT_TYPE.MAX;

  private boolean doInitializationOnly;

  private boolean showAggregationGraph;

  /** per network and node index, x and y */
  protected double[][][] pos;

  /** the positions of the aggregate layout, once made */
  protected double[][] aggregate;

  public void setCollection(final NetworkCollection collection) {
    this.collection = collection;
  }

  public void setLinkLength(final double linkLength) {
    this.linkLength = linkLength;
  }

  public void setNumberOfIterations(final int iterations) {
    this.iterations = iterations;
  }

  /** @param stability from 0 (each network on its own) to 1 (all networks alike) */
  public void setStability(final double stability) {
    this.stability = stability;
  }

  public void setReferenceNetwork(final Network reference) {
    this.reference = reference;
  }

  public void setInitialzeBy(final INITIALIZE_BY_OPTION option) {
    this.initializeBy = option;
  }

  public void setInitializeFirstBy(final INITIALIZE_FIRST_BY_OPTION option) {
    this.initializeFirstBy = option;
  }

  public void setAnchorWeightType(final ANCHORING_WEIGHT_TYPE type) {
    this.anchorWeightType = type;
  }

  public void setDoInitializationOnly(final boolean initializationOnly) {
    this.doInitializationOnly = initializationOnly;
  }

  /** @param show whether the aggregated network is opened as a network of its own */
  public void setShowAggregationGraph(final boolean show) {
    this.showAggregationGraph = show;
  }

  public void doLayout() {
    dm = new CollectionDistanceManager(collection);
    final int count = collection.getNetworkCount();
    pos = new double[count][][];
    aggregate = null;
    for (int t = 0; t < count; t++) {
      pos[t] = current(t);
    }
    initialize();
    if (!doInitializationOnly) {
      layout();
    }
    for (int t = 0; t < count; t++) {
      final bt graph = collection.getNetwork(t).getGraph2D();
      for (int i = 0; i < dm.size(); i++) {
        final q node = dm.getNode(t, i);
        if (node != null) {
          graph.setCenter(node, pos[t][i][0], pos[t][i][1]);
        }
      }
    }
    if (showAggregationGraph && aggregate != null) {
      AggregationGraphLayouter.openAggregationNetwork(collection, dm, aggregate);
    }
  }

  /** Lays out the networks from the initial positions in {@link #pos}. */
  protected abstract void layout();

  private double[][] current(final int t) {
    final bt graph = collection.getNetwork(t).getGraph2D();
    final double[][] p = new double[dm.size()][];
    for (int i = 0; i < p.length; i++) {
      final q node = dm.getNode(t, i);
      p[i] = node == null ? new double[] { Double.NaN, Double.NaN }
          : new double[] { graph.getCenterX(node), graph.getCenterY(node) };
    }
    return p;
  }

  private void initialize() {
    final int count = pos.length;
    switch (initializeBy) {
      case AGGREGATE:
        for (int t = 0; t < count; t++) {
          copyPresent(getAggregate(), pos[t], t);
        }
        break;
      case REFERENCE:
        final int r = referenceIndex();
        regularStress(r);
        for (int t = 0; t < count; t++) {
          if (t != r) {
            copyPresent(pos[r], pos[t], t);
          }
        }
        break;
      case CONSECUTIVE:
        if (initializeFirstBy == INITIALIZE_FIRST_BY_OPTION.AGGREGATE) {
          copyPresent(getAggregate(), pos[0], 0);
        } else if (initializeFirstBy == INITIALIZE_FIRST_BY_OPTION.REGSTRESS) {
          regularStress(0);
        }
        for (int t = 1; t < count; t++) {
          copyPresent(pos[t - 1], pos[t], t);
          regularStress(t);
        }
        break;
      default:
        for (int t = 0; t < count; t++) {
          regularStress(t);
        }
    }
  }

  /** Copies the positions of the nodes network t holds (and from has). */
  private void copyPresent(final double[][] from, final double[][] to, final int t) {
    for (int i = 0; i < to.length; i++) {
      if (dm.getNode(t, i) != null && !Double.isNaN(from[i][0])) {
        to[i][0] = from[i][0];
        to[i][1] = from[i][1];
      }
    }
  }

  protected int referenceIndex() {
    final int r = reference == null ? -1 : collection.getNetworks().indexOf(reference);
    return Math.max(r, 0);
  }

  /** Lays out network t by itself (stress on its graph distances), from its current positions. */
  protected void regularStress(final int t) {
    final List<Term> terms = new ArrayList<Term>();
    addQualityTerms(terms, t, 1);
    majorize(terms);
  }

  /** @return the aggregate layout (made once per run) */
  protected double[][] getAggregate() {
    if (aggregate == null) {
      aggregate = AggregationGraphLayouter.aggregateLayout(this, AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN);
    }
    return aggregate;
  }

  /**
   * Adds the terms of all pairs of nodes of network t: desired length the graph distance, weight
   * factor / d^2.
   */
  protected void addQualityTerms(final List<Term> terms, final int t, final double factor) {
    for (int i = 0; i < dm.size(); i++) {
      for (int j = i + 1; j < dm.size(); j++) {
        final double d = dm.getAdjustedDistance(t, i, j, linkLength);
        if (!Double.isNaN(d) && d > 0) {
          terms.add(new Term(t, i, t, j, d, factor / (d * d)));
        }
      }
    }
  }

  /** @return the weight an anchor of node i in network t gets before the stability factor */
  protected double anchorWeight(final int t, final int i) {
    double max = 0;
    double sum = 0;
    int count = 0;
    for (int j = 0; j < dm.size(); j++) {
      final double d = dm.getAdjustedDistance(t, i, j, linkLength);
      if (j != i && !Double.isNaN(d) && d > 0) {
        max = Math.max(max, 1 / (d * d));
        sum += 1 / (d * d);
        count++;
      }
    }
    switch (anchorWeightType) {
      case MEAN:
        return count == 0 ? 0 : sum / count;
      case SUM:
        return sum;
      default:
        return max;
    }
  }

  /**
   * Stress majorization over the terms: in every iteration each node moves to the weighted mean
   * of the places its terms propose. A term with b < 0 ties node a, with weight w, to the fixed
   * point that {@link #anchor} stored as number -b (its d is then unused).
   */
  protected void majorize(final List<Term> terms) {
    final int count = pos.length;
    final List<List<Term>> byNode = new ArrayList<List<Term>>();
    for (int k = 0; k < count * dm.size(); k++) {
      byNode.add(new ArrayList<Term>());
    }
    for (final Term term : terms) {
      byNode.get(term.ta * dm.size() + term.a).add(term);
      if (term.b >= 0) {
        byNode.get(term.tb * dm.size() + term.b).add(new Term(term.tb, term.b, term.ta, term.a, term.d, term.w));
      }
    }
    spreadCoinciding();
    for (int iteration = 0; iteration < iterations; iteration++) {
      for (int k = 0; k < byNode.size(); k++) {
        final double[] p = pos[k / dm.size()][k % dm.size()];
        double sx = 0;
        double sy = 0;
        double sw = 0;
        for (final Term term : byNode.get(k)) {
          final double[] o = term.b >= 0 ? pos[term.tb][term.b] : anchors.get(-term.b - 1);
          final double dx = p[0] - o[0];
          final double dy = p[1] - o[1];
          final double len = Math.hypot(dx, dy);
          final double d = term.b >= 0 ? term.d : 0;
          sx += term.w * (o[0] + (len > 0 ? d * dx / len : 0));
          sy += term.w * (o[1] + (len > 0 ? d * dy / len : 0));
          sw += term.w;
        }
        if (sw > 0) {
          p[0] = sx / sw;
          p[1] = sy / sw;
        }
      }
    }
    anchors.clear();
  }

  private final List<double[]> anchors = new ArrayList<double[]>();

  /** @return a term that pulls node i of network t to the point with the given weight */
  protected Term anchor(final int t, final int i, final double[] point, final double weight) {
    anchors.add(Arrays.copyOf(point, 2));
    return new Term(t, i, t, -anchors.size(), 0, weight);
  }

  /** Nodes at the very same place cannot be told apart by the majorization: move them a little. */
  private void spreadCoinciding() {
    final java.util.Random random = new java.util.Random(1);
    for (final double[][] p : pos) {
      for (int i = 0; i < p.length; i++) {
        for (int j = 0; j < i; j++) {
          if (p[i][0] == p[j][0] && p[i][1] == p[j][1]) {
            p[i][0] += (random.nextDouble() - 0.5) * linkLength;
            p[i][1] += (random.nextDouble() - 0.5) * linkLength;
          }
        }
      }
    }
  }
}
