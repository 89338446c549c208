/*
 * Runs two sparse stress evaluations through reflection and checks what they produce. The first
 * writes a 3 x 4 grid GraphML into a temporary folder, runs the layout evaluation on it, then
 * checks the runtime file, the images and the median layout. The second builds a weighted path and
 * lays it out with the finance evaluation's layouter. The evaluation methods are invoked with a
 * null receiver, so they must be static.
 */
package de.caldenia.visualization.layout.stress.sparse.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.visualization.layout.stress.sparse.SparseStress;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sparse stress evaluations, on small networks in a folder of the test's own. */
class SparseStressEvaluationTest {

  /**
   * Uses getDeclaredMethod, so private methods are found but inherited ones are not; setAccessible
   * lifts the access check so the test can call a private method.
   */
  private static Method method(Class<?> c, String name, Class<?>... types) throws Exception {
    Method m = c.getDeclaredMethod(name, types);
    m.setAccessible(true);
    return m;
  }

  /** a 3 x 4 grid; links between v(r,c) and its right and lower neighbours. */
  private static String grid() {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n<graph edgedefault=\"undirected\" id=\"G\">\n");
    for (int i = 0; i < 12; i++) {
      sb.append("<node id=\"v").append(i).append("\"/>\n");
    }
    for (int i = 0; i < 12; i++) {
      // The test i % 4 < 3 skips the last column, giving 3 right links per row, 9 in all. The test
      // i < 8 skips the bottom row, giving 8 lower links, so the grid has 17 links.
      if (i % 4 < 3) {
        sb.append("<edge source=\"v").append(i).append("\" target=\"v").append(i + 1).append("\"/>\n");
      }
      if (i < 8) {
        sb.append("<edge source=\"v").append(i).append("\" target=\"v").append(i + 4).append("\"/>\n");
      }
    }
    return sb.append("</graph>\n</graphml>\n").toString();
  }

  @Test
  void layoutEvaluationWritesRuntimesLayoutsAndImagesOfEveryRepetition(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("data"));
    Files.writeString(dir.resolve("data/grid.graphml"), grid());
    // One output folder, with a pdf subfolder, is created for each pivot count 50, 100 and 200
    // before the evaluation runs.
    for (int pivots : new int[] {50, 100, 200}) {
      Files.createDirectories(dir.resolve("results/grid/layout/sparse_" + pivots + "/pdf"));
    }
    // The base path is passed as a plain string ending in a slash.
    method(FancySparseStressEvaluation.class, "layoutEvaluation", Mediator.class, String.class, String[].class)
        .invoke(null, new SimpleMediator(), dir + "/", new String[] {"grid"});

    Path layout = dir.resolve("results/grid/layout");
    assertEquals(26, Files.readAllLines(layout.resolve("sparse_50/runtime_kmeansSP_final2.csv")).size());
    assertTrue(Files.size(layout.resolve("sparse_200/pdf/sparse_24.png")) > 0);
    assertTrue(Files.size(layout.resolve("sparse_200/median.png")) > 0);
    // the median layout is a grid again: every link about as long as the others
    List<String> median = Files.readAllLines(layout.resolve("oldSparse_50_layout.csv"));
    assertEquals(12, median.size());
    double[][] p = new double[12][];
    for (String line : median) {
      String[] f = line.split(",");
      // The first field is the node number counted from 1, so subtracting 1 gives the index into
      // p.
      p[Integer.parseInt(f[0]) - 1] = new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2])};
    }
    double min = Double.MAX_VALUE, max = 0;
    for (int i = 0; i < 12; i++) {
      // A value of -1 marks a missing right or lower neighbour, so the same 17 links as in grid()
      // are measured.
      for (int j : new int[] {i % 4 < 3 ? i + 1 : -1, i < 8 ? i + 4 : -1}) {
        if (j >= 0) {
          double len = Math.hypot(p[i][0] - p[j][0], p[i][1] - p[j][1]);
          min = Math.min(min, len);
          max = Math.max(max, len);
        }
      }
    }
    // The tolerance is relative: with a shortest link of 1.0, the longest may be up to 1.15.
    assertTrue(max < 1.15 * min, min + " .. " + max);
  }

  @Test
  void financeLayoutKeepsTheWeightsAsLinkLengths() throws Exception {
    Network network = new SimpleMediator().createNetwork();
    bt g = network.getGraph2D();
    AttributeInterface weight = (AttributeInterface) network.getEdgeAttributeManager().createAttribute("weight",
        AttributeType.Decimal);
    q[] v = new q[5];
    for (int i = 0; i < v.length; i++) {
      v[i] = g.createNode();
    }
    // a path with links of 1, 2, 3 and 4: laid out straight, its ends lie 10 apart
    for (int i = 0; i < 4; i++) {
      // The links get the weights 1, 2, 3 and 4, in path order.
      weight.setDouble(g.createEdge(v[i], v[i + 1]), i + 1);
    }
    SparseStress layouter = (SparseStress) method(FinanceEvaluation.class, "getSparseStress", Network.class)
        .invoke(null, network);
    layouter.doLayout(g);

    for (int i = 0; i < 4; i++) {
      // Each neighbouring pair is compared with its weight i + 1, within 0.05.
      assertEquals(i + 1, g.getCenter(v[i]).a(g.getCenter(v[i + 1])), 0.05);
    }
    // The weights sum to 1 + 2 + 3 + 4 = 10, checked within 0.1.
    assertEquals(10, g.getCenter(v[0]).a(g.getCenter(v[4])), 0.1);
  }
}
