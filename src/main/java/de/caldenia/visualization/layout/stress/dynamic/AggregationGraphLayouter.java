package de.caldenia.visualization.layout.stress.dynamic;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Lays out the aggregate of the collection (each pair of nodes at the mean of its distances in
 * the networks that hold both) and gives every network these positions.
 */
public class AggregationGraphLayouter extends CollectionLayouter {

  /** How the pairs of the aggregate are weighted. */
  public enum AGG_WEIGHT_OPTION {
    /** 1 / d^2 of the mean distance d */
    MEAN,
    /** 1 / (d^2 + variance): pairs whose distance varies count less */
    MEAN_AND_VARIANCE
  }

  private AGG_WEIGHT_OPTION aggWeightOption = AGG_WEIGHT_OPTION.MEAN;

  public void setAggWeightOption(final AGG_WEIGHT_OPTION option) {
    this.aggWeightOption = option;
  }

  @Override
  protected void layout() {
    aggregate = aggregateLayout(this, aggWeightOption);
    for (int t = 0; t < pos.length; t++) {
      for (int i = 0; i < dm.size(); i++) {
        if (dm.getNode(t, i) != null) {
          pos[t][i] = aggregate[i].clone();
        }
      }
    }
  }

  /** @return per node index, the position in the layout of the aggregate */
  static double[][] aggregateLayout(final CollectionLayouter l, final AGG_WEIGHT_OPTION option) {
    final CollectionDistanceManager dm = l.dm;
    final double[][][] saved = l.pos;
    final double[][] start = new double[dm.size()][2];
    for (int i = 0; i < dm.size(); i++) {
      int held = 0;
      for (final double[][] p : saved) {
        if (!Double.isNaN(p[i][0])) {
          start[i][0] += p[i][0];
          start[i][1] += p[i][1];
          held++;
        }
      }
      start[i][0] /= held;
      start[i][1] /= held;
    }
    final List<Term> terms = new ArrayList<Term>();
    for (int i = 0; i < dm.size(); i++) {
      for (int j = i + 1; j < dm.size(); j++) {
        double sum = 0;
        double squares = 0;
        int held = 0;
        for (int t = 0; t < saved.length; t++) {
          final double d = dm.getAdjustedDistance(t, i, j, l.linkLength);
          if (!Double.isNaN(d)) {
            sum += d;
            squares += d * d;
            held++;
          }
        }
        if (held > 0 && sum > 0) {
          final double mean = sum / held;
          final double variance = squares / held - mean * mean;
          final double w = option == AGG_WEIGHT_OPTION.MEAN_AND_VARIANCE
              ? 1 / (mean * mean + Math.max(variance, 0)) : 1 / (mean * mean);
          terms.add(new Term(0, i, 0, j, mean, w));
        }
      }
    }
    l.pos = new double[][][] { start };
    try {
      l.majorize(terms);
      return l.pos[0];
    } finally {
      l.pos = saved;
    }
  }

  /** Opens the aggregate as a network: every node of the collection, every link of any network. */
  static void openAggregationNetwork(final NetworkCollection collection,
      final CollectionDistanceManager dm, final double[][] aggregate) {
    final Network net = Mediator.getInstance().createNetwork();
    final bt graph = net.getGraph2D();
    final q[] nodes = new q[dm.size()];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = graph.createNode();
      graph.setCenter(nodes[i], aggregate[i][0], aggregate[i][1]);
    }
    for (int t = 0; t < collection.getNetworkCount(); t++) {
      final Network n = collection.getNetwork(t);
      for (int i = 0; i < nodes.length; i++) {
        final q node = dm.getNode(t, i);
        if (node != null && graph.getLabelText(nodes[i]).isEmpty()) {
          graph.setLabelText(nodes[i], n.getName(node));
        }
      }
      for (e ec = n.getGraph2D().edges(); ec.ok(); ec.next()) {
        final q s = nodes[dm.getIndex(n, ec.edge().c())];
        final q u = nodes[dm.getIndex(n, ec.edge().d())];
        if (!graph.containsEdge(s, u) && !graph.containsEdge(u, s)) {
          net.createEdge(s, u, false);
        }
      }
    }
  }
}
