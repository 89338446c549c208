/*
 * Builds two 4-cliques joined by one bridge and checks three parts of the clustering experiments
 * against it. The Jaccard edge metric must match hand-counted shares of common neighbours. The
 * backbone experiment's main must run on the same graph written out as GraphML. Louvain must
 * recover the two cliques as the known groups, with perfect scores on all three measures. A fresh
 * graph is built before each test, so the node array v and link lookups refer to that test's
 * graph.
 */
package de.caldenia.experimentalTests;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.caldenia.analysis.centrality.JaccardEdgeDensity;
import de.caldenia.analysis.clustering.quality.AdjustedRandIndex;
import de.caldenia.analysis.clustering.quality.LouvainTest;
import de.caldenia.analysis.clustering.quality.NormalizedMutualInformation;
import de.caldenia.analysis.clustering.quality.QualityScore;
import de.caldenia.analysis.clustering.quality.VariationOfInformation;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The parts of the clustering experiments (RunExperimentsClusteringScores): the Jaccard edge
 * metric and the Louvain scores against a ground truth.
 */
class ClusteringScoresTest {

  private Network network;
  private bt g;
  private q[] v;

  /** two 4-cliques 0..3 and 4..7, joined by the link 0-4. */
  @BeforeEach
  void setUp() {
    network = new SimpleMediator().createNetwork();
    g = network.getGraph2D();
    v = new q[8];
    for (int i = 0; i < 8; i++) {
      v[i] = g.createNode();
    }
    for (int i = 0; i < 8; i++) {
      for (int j = i + 1; j < 8; j++) {
        // Nodes with the same i / 4 share a clique, so each group of four gets 6 links, 12 in all,
        // plus the bridge added below.
        if (i / 4 == j / 4) {
          g.createEdge(v[i], v[j]);
        }
      }
    }
    g.createEdge(v[0], v[4]);
  }

  private d link(int a, int b) {
    // Tries the pair in both orders, using the second only when the first gives null, so callers
    // need not know in which order the link was created.
    return v[a].a(v[b]) != null ? v[a].a(v[b]) : v[b].a(v[a]);
  }

  @Test
  void jaccardIsTheShareOfCommonNeighboursWithoutTheEndNodes() {
    JaccardEdgeDensity jaccard = new JaccardEdgeDensity();
    jaccard.setNetwork(network);
    jaccard.doAnalysis();
    h result = jaccard.getEdgeResult();
    // 0-4: {1,2,3} and {5,6,7} share nothing
    assertEquals(0, result.getDouble(link(0, 4)), 1e-9);
    // 0-1: {2,3,4} and {2,3}: 2 of 3
    assertEquals(2 / 3.0, result.getDouble(link(0, 1)), 1e-9);
    // 1-2: {0,3} both
    assertEquals(1, result.getDouble(link(1, 2)), 1e-9);
  }

  @Test
  void theBackboneExperimentRunsOnTheNetworkOfItsFile(@TempDir Path dir) throws IOException {
    // Writes the graph as undirected GraphML, with node ids built from the same values the edges
    // use, so each edge refers to its nodes.
    StringBuilder graphml = new StringBuilder("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">"
        + "<graph edgedefault=\"undirected\">");
    for (q node : v) {
      graphml.append("<node id=\"n" + node.d() + "\"/>");
    }
    for (d e : g.getEdgeArray()) {
      graphml.append("<edge source=\"n" + e.c().d() + "\" target=\"n" + e.d().d() + "\"/>");
    }
    Path file = dir.resolve("cliques.graphml");
    Files.writeString(file, graphml.append("</graph></graphml>"));
    // Only checks that the run completes without an exception; its output is not inspected.
    assertDoesNotThrow(() -> RunExperimentsClusteringOnBackbone.main(new String[] { file.toString() }));
  }

  @Test
  void louvainFindsTheTwoDormsAndNodesWithoutADormDoNotCount() {
    // Group 1 for nodes 0..3 and group 2 for 4..7, matching the two cliques.
    A_2 dorm = g.createNodeMap();
    for (int i = 0; i < 8; i++) {
      dorm.setInt(v[i], i < 4 ? 1 : 2);
    }
    dorm.setInt(v[7], 0); // no dorm known
    // Scores come back in the order the measures are listed: NMI, ARI, then VI.
    List<QualityScore> scores = new LouvainTest().runTest(g, Arrays.asList(new NormalizedMutualInformation(),
        new AdjustedRandIndex(), new VariationOfInformation()), dorm, null);

    assertEquals(3, scores.size());
    for (QualityScore score : scores) {
      // Group 0 is not counted, so there are two real groups, and Louvain also finds two.
      assertEquals(2, score.getRealClusterCount());
      assertEquals(2, score.getNumOfCluster());
    }
    assertEquals(1, scores.get(0).getQualityScore(), 1e-9);
    assertEquals(1, scores.get(1).getQualityScore(), 1e-9);
    // Variation of information is a distance, so a perfect match gives 0 where the other two give
    // 1.
    assertEquals(0, scores.get(2).getQualityScore(), 1e-9);
  }
}
