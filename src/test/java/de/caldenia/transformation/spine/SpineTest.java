package de.caldenia.transformation.spine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The spine algorithms of the benchmark (SpineEvaluation) agree on the irreducible spine. */
class SpineTest {

  /** a 5-cycle 0..4 with a triangle 4-5-6 hung on it and a pendant 7 at 6. */
  private static DirAcyGraph graph() {
    IOGraph io = new IOGraph(8);
    int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 0}, {4, 5}, {5, 6}, {6, 4}, {6, 7}};
    for (int[] e : edges) {
      io.addEdge(e[0], e[1]);
    }
    return new DirAcyGraph(io);
  }

  @Test
  void everySpineRemovesTheDominatedVerticesOnly() {
    DirAcyGraph g = graph();
    Dominance d = new Dominance(g); // shared by all, as in the benchmark
    for (Spine s : new Spine[] {new IterativeSpine(), new SimpleArraySpine(), new SimpleListSpine(),
        new LinSpine()}) {
      s.calcSpine(g, d);
      // 7 goes (dominated by 6), then 5 and 6 (each by 4): the 5-cycle stays
      assertEquals("5;5", s.getCSV().split(";")[1] + ";" + s.getCSV().split(";")[2], s.getName());
    }
  }
}
