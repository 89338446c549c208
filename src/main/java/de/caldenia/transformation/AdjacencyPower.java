/*
 * Replaces the network's edges by the walks of length two made of one step chosen by adjacency1
 * and one by adjacency2, so each node pair gets as many edges as the matching entry of the product
 * of the two matrices. getTransformation first collects the end pairs of these walks with
 * unconfirmed edges hidden; doTransformation then removes the edges and creates one edge per
 * collected pair.
 */
package de.caldenia.transformation;

import de.caldenia.analysis.Helper4Algorithms;
import de.caldenia.base.Network;
import de.caldenia.util.GeneralPair;
import de.caldenia.util.Pair;
import de.caldenia.util.ScopedGraphHider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Base class for transformations that replace the edges by the product of two adjacency
 * matrices.
 */
public abstract class AdjacencyPower extends TransformationAlgorithm {

  /**
   * Determines whether we select in or out edges.
   */
  public abstract static class AdjacencySelector {
    public abstract e adjacentEdges(Network network, q n);
  }

  /**
   * Out edges stand for the rows of the adjacency matrix.
   */
  protected static AdjacencySelector aSelector = new AdjacencySelector() {
    @Override
    public e adjacentEdges(Network network, q n) {
      return network.outEdges(n);
    }
  };

  /**
   * In edges stand for its columns, that is, the transposed matrix.
   */
  protected static AdjacencySelector atSelector = new AdjacencySelector() {
    @Override
    public e adjacentEdges(Network network, q n) {
      return network.inEdges(n);
    }
  };

  protected final AdjacencySelector adjacency1;
  protected final AdjacencySelector adjacency2;

  public AdjacencyPower(final AdjacencySelector adjacency1, final AdjacencySelector adjacency2) {
    this.adjacency1 = adjacency1;
    this.adjacency2 = adjacency2;
  }

  /**
   * Collects the pairs of nodes connected by one step along adjacency1 followed by one step along
   * adjacency2, ignoring unconfirmed edges.
   */
  public List getTransformation() {
    List result = new ArrayList();
    // The try block limits the hiding of unconfirmed edges to the collection of the walks.
    try (ScopedGraphHider gh = Helper4Algorithms.getUnconfirmedEdgesGraphHider(this.network)) {
      for (x n = this.network.getGraph2D().nodes(); n.ok(); n.next()) {
        q a = n.node();
        for (e a1 = this.adjacency1.adjacentEdges(this.network, a); a1.ok(); a1.next()) {
          q b = this.network.opposite(a1.edge(), a);
          for (e a2 = this.adjacency2.adjacentEdges(this.network, b); a2.ok(); a2.next()) {
            q c = this.network.opposite(a2.edge(), b);
            // Duplicates are kept. With a->b, b->c and out edges twice, a reaches c once per path;
            // with out then in edges, a->b alone yields the pair (a, a), a loop.
            result.add(new GeneralPair(a, c));
          }
        }
      }
    }
    return result;
  }

  @Override
  protected void doTransformation() {
    // Pairs are collected before any edge is removed, since the walks read the old edges.
    List edges = this.getTransformation();
    this.network.getGraph2D().firePreEvent();
    try {
      for (e e = this.network.getGraph2D().edges(); e.ok(); e.next()) {
        this.network.getGraph2D().removeEdge(e.edge());
      }
      for (Iterator iter = edges.iterator(); iter.hasNext();) {
        Pair p = (Pair) iter.next();
        this.network.createEdge((q) p.getFirst(), (q) p.getSecond(), true);
      }
    } finally {
      // Runs even if removal or creation fails, so the pre event is always matched by a post
      // event.
      this.network.getGraph2D().firePostEvent();
    }
  }
}
