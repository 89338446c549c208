package de.caldenia.base;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Provides info on node degrees in a network.
 */
public class DegreeInfo {

  private final DefaultNetwork net;
  private final bt graph;
  /**
   * in and out count directed edges per node and undir counts undirected ones; a directed
   * self-loop adds one to both in and out, an undirected one adds two to undir.
   */
  private A_2 in, out, undir;

  /**
   * Counts only the edges present now; later changes must be reported through addEdge and
   * removeEdge.
   */
  protected DegreeInfo(DefaultNetwork net) {
    this.net = net;
    graph = this.net.getGraph2D();

    in = graph.createNodeMap();
    out = graph.createNodeMap();
    undir = graph.createNodeMap();

    e ec = graph.edges();
    while (ec.ok()) {
      addEdge(ec.edge());
      ec.next();
    }
  }

  /**
   * After disposal addEdge and removeEdge return at once, because the maps are null.
   */
  protected void dispose() {
    graph.disposeNodeMap(in);
    graph.disposeNodeMap(out);
    graph.disposeNodeMap(undir);
    in = null;
    out = null;
    undir = null;

  }

  /**
   * Returns the number of instates via directed edges from node v (inDegree = number of instates
   * via directed edges + number of undirected edges
   * 
   * @param v
   * @return int
   */
  public int getOnlyIn(q v) {
    return in.getInt(v);
  }

  /**
   * Returns the number of outstates via directed edges from node v (outDegree = number of outstates
   * via directed edges + number of undirected edges
   * 
   * @param v
   * @return int
   */
  public int getOnlyOut(q v) {
    return out.getInt(v);

  }

  /**
   * Returns the number of undirected edges to node v
   * 
   * @param v
   * @return int
   */
  public int getOnlyUndir(q v) {
    return undir.getInt(v);

  }

  /**
   * Returns the number of instates from node v (inDegree = number of instates via directed edges +
   * number of undirected edges
   * 
   * @param v
   * @return int
   */
  public int getInDegree(q v) {
    return in.getInt(v) + undir.getInt(v);
  }

  /**
   * Returns the number outstates from node v (outDegree = number of outstates via directed edges +
   * number of undirected edges
   * 
   * @param v
   * @return int
   */
  public int getOutDegree(q v) {
    return out.getInt(v) + undir.getInt(v);

  }

  /**
   * Returns the number of incident edges of node v
   * 
   * @param v
   * @return int
   */
  public int getDegree(q v) {
    // An undirected self-loop counts twice here.
    return out.getInt(v) + undir.getInt(v) + in.getInt(v);
  }

  /**
   * Lets Node v instates from v = 0 and outstates for v = 0 and undirected edges for v = 0
   * 
   * @param v
   */
  public void addNode(q v) {
    in.setInt(v, 0);
    out.setInt(v, 0);
    undir.setInt(v, 0);
  }

  /**
   * updates data structures in/out/undir on insertion of e
   * 
   * @param e
   */
  public void addEdge(d e) {
    if (in == null)
      return;

    q src = e.c(), tar = e.d();
    if (net.isDirected(e)) {
      out.setInt(src, out.getInt(src) + 1);
      in.setInt(tar, in.getInt(tar) + 1);
    } else {
      undir.setInt(src, undir.getInt(src) + 1);
      undir.setInt(tar, undir.getInt(tar) + 1);
    }

  }

  /**
   * updates data structures in/out/undir on removal of e
   * 
   * @param e
   */

  public void removeEdge(d e) {
    if (in == null)
      return;

    q src = e.c(), tar = e.d();
    if (net.isDirected(e)) {
      in.setInt(tar, in.getInt(tar) - 1);
      out.setInt(src, out.getInt(src) - 1);
      // The counts are already decremented when this throws, so they stay negative.
      if (in.getInt(tar) < 0 || out.getInt(src) < 0)
        throw new IllegalArgumentException("Degree must be >= 0. Consistency is " + isConsistent());

    } else {
      undir.setInt(src, undir.getInt(src) - 1);
      undir.setInt(tar, undir.getInt(tar) - 1);
      if (undir.getInt(tar) < 0 || undir.getInt(src) < 0)
        throw new IllegalArgumentException("Degree must be >= 0. Consistency is " + isConsistent());

    }

  }

  /**
   * checks whether the in and out totals match and the sum of in, out and undir is equal to
   * 2* #edges
   */
  boolean isConsistent() {

    // Each directed edge adds one to in and one to out, each undirected edge two to undir; one of
    // each gives 1 + 1 + 2 = 4 = 2 * 2 edges.
    int in_total = 0;
    int out_total = 0;
    int undir_total = 0;
    x nc = graph.nodes();
    while (nc.ok()) {
      in_total += in.getInt(nc.node());
      out_total += out.getInt(nc.node());
      undir_total += undir.getInt(nc.node());
      nc.next();
    }
    if (in_total != out_total)
      return false;
    if (2 * graph.edgeCount() != in_total + out_total + undir_total)
      return false;
    return true;
  }

  String getStatusString(q v) {

    StringBuffer sb = new StringBuffer();
    sb.append("Node ").append(net.getName(v));
    sb.append(" in: ").append(in.getInt(v));
    sb.append(" out: ").append(out.getInt(v));
    sb.append(" deg: ").append(undir.getInt(v));
    return sb.toString();

  }

}
