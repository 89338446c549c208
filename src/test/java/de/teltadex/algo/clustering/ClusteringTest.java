/*
 * Exercises the clustering framework on a seven-node graph built fresh for every test. Nodes start
 * in a pool and are put into clusters, moved, split, extracted or reset, and wrong operations must
 * throw ClusteringOperationException. Other tests read edge counts and indices off a fixed
 * three-cluster clustering, with and without edge weights, check that a listener list disposes
 * only once, and write a clustering to GraphML and read it back through ClusteringIOHandler. The
 * round trip also covers missing and truncated files.
 */
package de.teltadex.algo.clustering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.teltadex.algo.clustering.index.Coverage;
import de.teltadex.algo.clustering.index.OperationIndex.Operations;
import de.teltadex.algo.clustering.index.PerformanceConventional;
import de.teltadex.algo.clustering.index.Significance;
import de.teltadex.algo.clustering.index.Significance.Indizes;
import de.teltadex.algo.clustering.io.ClusteringIOHandler;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

/**
 * The clustering framework the GMC, ICC and MCL cards run through: cluster operations and their
 * errors, the edge partition, the indices, and saving and loading a clustering.
 */
class ClusteringTest {

  /** triangles 0-1-2 and 3-4-5 joined by 2-3; node 6 has no link. */
  private i graph;
  /**
   * v[k] holds the nodes in creation order, so k matches the numbers in the class comment.
   */
  private q[] v;
  /**
   * edges[k] follows the links table, so edges[3] is the bridge 2-3.
   */
  private d[] edges;

  @BeforeEach
  void setUp() {
    graph = new i();
    v = new q[7];
    for (int k = 0; k < v.length; k++) {
      v[k] = graph.createNode();
    }
    // Six triangle links plus the bridge make 7 links over 7 nodes; node 6 gets no link.
    int[][] links = { { 0, 1 }, { 1, 2 }, { 0, 2 }, { 2, 3 }, { 3, 4 }, { 4, 5 }, { 3, 5 } };
    edges = new d[links.length];
    for (int k = 0; k < links.length; k++) {
      edges[k] = graph.createEdge(v[links[k][0]], v[links[k][1]]);
    }
  }

  /** clusters {0,1,2}, {3,4,5}, {6}. */
  private Clustering twoTriangles(Clustering c) {
    // Every node first becomes a singleton. Four merges then join each triangle, leaving node 6
    // alone, which gives 3 clusters.
    c.resetSingletons();
    c.merge(v[0], v[1]);
    c.merge(v[1], v[2]);
    c.merge(v[3], v[4]);
    c.merge(v[4], v[5]);
    return c;
  }

  @Test
  void operationsKeepEveryNodeInOneClusterOrThePool() {
    Clustering c = new Clustering(graph);
    // A new clustering holds all 7 nodes in the pool.
    assertEquals(7, c.poolSize());
    Cluster a = c.newCluster(v[0]);
    c.add(a, v[1]);
    Cluster b = c.newCluster(v[2]);
    assertEquals(2, c.clusterCount());
    assertTrue(c.belongToSameCluster(v[0], v[1]));
    // edges[1] joins v1 in a and v2 in b, so it runs between clusters.
    assertTrue(c.isInterClusterEdge(edges[1]));

    c.move(a, b, v[1]);
    assertSame(b, c.getCluster(v[1]));
    // Splitting v2 off b makes a third cluster. v0, v1 and v2 are assigned, so the pool holds 7 -
    // 3 = 4.
    Cluster split = c.split(b, new y(v[2]).a());
    assertSame(split, c.getCluster(v[2]));
    assertEquals(4, c.poolSize());

    // taking the last node out of a cluster deletes it
    c.extract(split, v[2]);
    assertNull(c.getCluster(v[2]));
    assertEquals(2, c.clusterCount());
    // getInt gives -1 for a node in no cluster, the same marker that resetToClustering reads.
    assertEquals(-1, c.getInt(v[2]));

    // One entry per node, with -1 meaning the pool: id 0 gives {0,1,5}, id 2 gives {2,4}, and
    // nodes 3 and 6 go to the pool, hence a pool of 2.
    c.resetToClustering(new int[] { 0, 0, 2, -1, 2, 0, -1 });
    assertEquals(2, c.clusterCount());
    assertTrue(c.belongToSameCluster(v[0], v[5]));
    assertTrue(c.belongToSameCluster(v[2], v[4]));
    assertEquals(2, c.poolSize());
  }

  @Test
  void wrongOperationsAreRefused() {
    Clustering c = new Clustering(graph);
    Cluster a = c.newCluster(v[0]);
    // a node already in a cluster, a cluster of another clustering, an empty graph
    assertThrows(ClusteringOperationException.class, () -> c.newCluster(v[0]));
    assertThrows(ClusteringOperationException.class, () -> c.add(a, v[0]));
    Clustering other = new Clustering(graph);
    assertThrows(ClusteringOperationException.class, () -> other.delete(a));
    // resetLargeCluster on a graph without nodes throws.
    assertThrows(ClusteringOperationException.class, () -> new Clustering(new i()).resetLargeCluster());
    // An array of length 3 for a 7-node graph is refused.
    assertThrows(ClusteringOperationException.class, () -> c.resetToClustering(new int[3]));
  }

  @Test
  void edgePartitionAndIndicesFollowTheClustering() {
    Clustering c = twoTriangles(new Clustering(graph));
    Cluster left = c.getCluster(v[0]);
    // left holds its 3 triangle links inside and the bridge on its border. The bridge is also the
    // clustering's only outer link, and the other 6 links are inner.
    assertEquals(3, c.getInnerEdgeCount(left));
    assertEquals(1, c.getBorderEdgeCount(left));
    assertEquals(1, c.getOuterEdgeCount());
    assertEquals(6, c.getInnerEdgeCount());

    Coverage.Factory coverage = new Coverage.Factory();
    // Coverage counts inner links over all links: 6 / 7.
    assertEquals(6 / 7.0, coverage.getIndex(c).getValue(), 1e-12);
    // pairs right: 6 inner links + (21 - 6 inner pairs - 1 outer link) of 21 pairs
    assertEquals(20 / 21.0, new PerformanceConventional.Factory().getIndex(c).getValue(), 1e-12);
    // coverage less expected coverage is the modularity: 6/7 - 2 * (7/14)^2
    assertEquals(6 / 7.0 - 0.5,
        new Significance.Factory(Indizes.coverage, Operations.sub).getIndex(c).getValue(), 1e-12);

    // the indices follow changes of the clustering
    c.merge(v[0], v[3]);
    // Joining the two triangles makes the bridge inner, so coverage becomes 7 / 7 = 1.
    assertEquals(1.0, coverage.getIndex(c).getValue(), 1e-12);
  }

  @Test
  void weightsCountWhereTheInterpretationIsWeighted() {
    h weights = graph.createEdgeMap();
    for (d e : edges) {
      // The bridge weighs 5 and each triangle link 1, giving a total of 6 + 5 = 11 and an outer
      // weight of 5.
      weights.setDouble(e, e == edges[3] ? 5 : 1);
    }
    Clustering c = twoTriangles(new Clustering(graph, weights));
    assertEquals(11, c.getOverAllWeight(), 1e-12);
    assertEquals(5, c.getOuterWeight(), 1e-12);
    assertEquals(6 / 11.0, new Coverage.Factory().getIndex(c).getValue(), 1e-12);
    // The weighted coverage is 6 / 11, while the unweighted value still counts links, 6 / 7.
    assertEquals(6 / 7.0, new Coverage.Factory().getIndex(c).getUnweightedValue(), 1e-12);
  }

  @Test
  void aDisposedListenerListDisposesItsListenersOnlyOnce() throws Throwable {
    Clustering c = new Clustering(graph);
    int[] disposals = new int[1];
    // The counter records each disposeEvent call and still passes it on to the default disposal.
    ClusteringListener listener = new DefaultListener(c) {
      @Override
      protected void disposeEvent() {
        disposals[0]++;
        super.disposeEvent();
      }

      @Override
      protected void defaultEvent() {
      }

      @Override
      protected void policyChanged(boolean pre) {
      }

      @Override
      protected String id() {
        return "counter";
      }
    };
    ClusteringListenerList list = new ClusteringListenerList(c);
    list.addClusteringListener(listener);
    list.disposeEvent();
    // An explicit dispose followed by finalize, as the garbage collector may call it later, must
    // dispose the listener once, not twice.
    list.finalize(); // as the garbage collector does later
    assertEquals(1, disposals[0]);
  }

  @Test
  void aSavedClusteringLoadsWithItsLabelsAndWeights(@TempDir Path dir) throws Exception {
    h weights = graph.createEdgeMap();
    for (d e : edges) {
      weights.setDouble(e, 2.5);
    }
    Clustering c = twoTriangles(new Clustering(graph, weights));
    // The label holds & and angle brackets, which have to survive XML writing and reading
    // unchanged.
    c.getCluster(v[0]).setLabel("left & <west>");
    String file = dir.resolve("c.graphml").toString();
    c.write(file);

    Clustering read = new ClusteringIOHandler().readSingle(file);
    i g = read.getGraph();
    assertEquals(7, g.N());
    assertEquals(7, g.E());
    assertEquals(3, read.clusterCount());
    // The read graph is a new one, so nodes are matched by their position in getNodeArray, which
    // the checks take as the written order.
    q[] nodes = g.getNodeArray();
    assertTrue(read.belongToSameCluster(nodes[0], nodes[2]));
    assertTrue(!read.belongToSameCluster(nodes[2], nodes[3]));
    assertEquals("left & <west>", read.getCluster(nodes[1]).getLabel());
    assertTrue(read.getInterpretation().isWeighted());
    // Every link weighs 2.5, so any link index would do here.
    assertEquals(2.5, read.getInterpretation().getWeight(g.getEdgeArray()[3]), 1e-12);

    // a clustering with unassigned nodes is not written
    Clustering partial = new Clustering(graph);
    partial.newCluster(v[0]);
    // Six nodes are still in the pool, so writing is refused.
    assertThrows(ClusteringOperationException.class, () -> partial.write(file));

    // a missing or cut-off file fails with the reason, not later with an unrelated exception
    String missing = dir.resolve("none.graphml").toString();
    // The reason travels as the cause of a RuntimeException, here FileNotFoundException.
    assertInstanceOf(FileNotFoundException.class,
        assertThrows(RuntimeException.class, () -> new ClusteringIOHandler().readSingle(missing)).getCause());
    String saved = Files.readString(Path.of(file));
    // Keeping only the first half of the saved text cuts the XML off, so parsing fails with a
    // SAXParseException as the cause.
    String cut = Files.writeString(dir.resolve("cut.graphml"), saved.substring(0, saved.length() / 2)).toString();
    assertInstanceOf(SAXParseException.class,
        assertThrows(RuntimeException.class, () -> new ClusteringIOHandler().readSingle(cut)).getCause());
  }
}
