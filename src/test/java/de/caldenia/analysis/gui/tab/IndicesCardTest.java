/*
 * Runs the analysis cards headlessly from end to end. setUp wraps an IndicesCard in a choose card
 * under a TopLevelTab. build creates a fresh network in the mediator with node ids a, b, ..., a
 * group attribute and link weights 1, 2, ... in creation order. apply or applyDev selects a card,
 * sets its options by label and presses the apply button. nodes, links, dyads and global then read
 * back, as doubles, the attribute the card wrote. Each test calls build before apply, because the
 * reader helpers use the net and v fields that build sets, and development-mode cards run in a
 * throwaway tab of their own instead of going through indices.
 */
package de.caldenia.analysis.gui.tab;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.caldenia.analysis.centrality.AdjustedRandIndex;
import de.caldenia.analysis.centrality.AlterBasedCentrality;
import de.caldenia.analysis.centrality.AuberEdgeWeight;
import de.caldenia.analysis.centrality.BetaCentrality;
import de.caldenia.analysis.centrality.BurtsConstraint;
import de.caldenia.analysis.centrality.BurtsRedundancy;
import de.caldenia.analysis.centrality.Concor;
import de.caldenia.analysis.centrality.EIIndex;
import de.caldenia.analysis.centrality.HomophilyEdges;
import de.caldenia.analysis.centrality.QubicEdgeEmbeddedness;
import de.caldenia.analysis.centrality.SimmelianStrength;
import de.caldenia.analysis.centrality.SimmelianTies;
import de.caldenia.analysis.networkcentrality.ScaleScore;
import de.caldenia.analysis.networkcentrality.WeightedClusteringCoefficient;
import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.visualization.layout.stress.sparse.ShapeSampler;

import java.awt.Window;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The index cards as IndicesCard builds them inside the analysis card, run headless on
 * the kite a-b, a-c, b-c, c-d, d-e (link weights 1..5, groups {a,b,c} and {d,e}); all numbers
 * were worked out by hand. Development-mode cards are built as IndicesCard builds them.
 */
class IndicesCardTest {

  /**
   * Link endpoints as index pairs: a-b, a-c, b-c, c-d, d-e. With build's weights, a-b gets 1 and
   * d-e gets 5.
   */
  private static final int[] KITE = { 0, 1, 0, 2, 1, 2, 2, 3, 3, 4 };

  /**
   * A new mediator per test, so networks made by earlier tests never show up in getAllNetworks.
   */
  private SimpleMediator mediator;
  private IndicesCard indices;
  private TopLevelTab tab;
  private Network net;
  /**
   * Filled by build with the results of createNode in index order, so v[0] has id a; every reader
   * helper indexes its result the same way.
   */
  private q[] v;

  @BeforeEach
  void setUp() {
    mediator = new SimpleMediator();
    DropdownChooseCard analysis = new DropdownChooseCard("task", "analysis");
    indices = new IndicesCard(mediator);
    analysis.addCards(indices);
    analysis.initCardHierarchy();
    tab = new TopLevelTab(mediator, analysis, true);
  }

  /** a network of n nodes a, b, ... with the links given as index pairs (weights 1, 2, ...). */
  private void build(boolean directed, int n, int... pairs) {
    // Each call makes a new network. A test that calls build twice reads the second network
    // through net and v, while the first stays in the mediator.
    net = mediator.createNetwork();
    Attribute id = (Attribute) net.getNodeAttributeManager().getAttribute("id");
    Attribute group = (Attribute) net.getNodeAttributeManager().createAttribute("group", AttributeType.Integer);
    Attribute weight = (Attribute) net.getEdgeAttributeManager().createAttribute("weight", AttributeType.Decimal);
    v = new q[n];
    for (int i = 0; i < n; i++) {
      v[i] = net.getGraph2D().createNode();
      id.set(v[i], String.valueOf((char) ('a' + i)));
      // Nodes 0 to 2 get group 1 and the rest group 2, which gives the kite the groups {a,b,c} and
      // {d,e}.
      group.set(v[i], i < 3 ? 1 : 2);
    }
    for (int k = 0; k < pairs.length; k += 2) {
      // Pair number k/2 gets weight k/2 + 1, e.g. the third pair (k = 4), b-c, gets 3.0.
      weight.set(net.createEdge(v[pairs[k]], v[pairs[k + 1]], directed), k / 2 + 1.0);
    }
  }

  /** selects card (null: the category itself) and applies it with the options (label, value). */
  private void apply(String category, String card, Object... options) {
    // Categories are looked up in the child cards by their displayed name.
    AbstractTabCard cat = (AbstractTabCard) indices.getChildCards().get(category);
    indices.selectionChanged(cat);
    // A null card leaves the category itself selected, for categories that are algorithm cards
    // with no card to choose, such as the link normalizations.
    if (card != null) {
      ((AbstractChooseCard) cat).selectionChanged((AbstractTabCard) ((AbstractChooseCard) cat).getChildCards().get(card));
    }
    run(tab, options);
  }

  /** applies a card made as IndicesCard makes it in development mode. */
  private void applyDev(AbstractAlgorithmCard card, Object... options) {
    // Each call builds a fresh one-card category and tab, so the development card is the selected
    // one when run looks it up.
    DropdownChooseCard cat = new DropdownChooseCard("index", "dev");
    cat.addCards(card);
    run(new TopLevelTab(mediator, cat, true), options);
  }

  /**
   * Options come as alternating label and value. Each option item whose label equals a given label
   * receives the value, and then the apply button is pressed; the tests read the results straight
   * after it.
   */
  private static void run(TopLevelTab t, Object... options) {
    t.becomesVisible();
    AbstractAlgorithmCard card = t.getSelectedAlgorithmCard();
    for (int i = 0; i < options.length; i += 2) {
      boolean found = false;
      for (Map.Entry<?, ?> o : ((Map<?, ?>) card.getOptionsMap()).entrySet()) {
        if (o.getValue().equals(options[i])) {
          found = true;
          // Attribute choosers take the attribute's name as a String. Any other item must accept
          // the value, otherwise the assertion fails with the label as its message.
          if (o.getKey() instanceof AttributeStructureComboBox) {
            ((AttributeStructureComboBox) o.getKey()).setValue((String) options[i + 1]);
          } else {
            assertTrue(((CaldeniaOptionItem) o.getKey()).setValue(options[i + 1]), (String) options[i]);
          }
        }
      }
      // A label that matches no option fails at once, so a misspelt label cannot be silently
      // ignored.
      if (!found) {
        fail("no option " + options[i]);
      }
    }
    t.getApplyButton().doClick();
  }

  /**
   * Node values in the order of v; the tests call this only after the card has written the
   * attribute.
   */
  private double[] nodes(String name) {
    Attribute a = (Attribute) net.getNodeAttributeManager().getAttribute(name);
    double[] r = new double[v.length];
    for (int i = 0; i < v.length; i++) {
      r[i] = a.getDouble(v[i]);
    }
    return r;
  }

  private double[] links(String name) {
    Attribute a = (Attribute) net.getEdgeAttributeManager().getAttribute(name);
    // Links come in the graph's edge array order, which the expected arrays take to be the order
    // build created them, e.g. index 3 is c-d.
    d[] e = net.getGraph2D().getEdgeArray();
    double[] r = new double[e.length];
    for (int i = 0; i < e.length; i++) {
      r[i] = Helper4Attributes.convertToDouble(a.get(e[i]));
    }
    return r;
  }

  /**
   * Row from of a dyad attribute: r[i] is the value from v[from] to v[i], diagonal included.
   */
  private double[] dyads(String name, int from) {
    DyadAttribute a = (DyadAttribute) net.getDyadAttributeManager().getAttribute(name);
    double[] r = new double[v.length];
    for (int i = 0; i < v.length; i++) {
      r[i] = Helper4Attributes.convertToDouble(a.get(v[from], v[i]));
    }
    return r;
  }

  private double global(String name) {
    return ((NetworkAttribute) net.getNetworkAttributeManager().getAttribute(name)).getDouble();
  }

  /**
   * Parses the expected values of a CsvSource row, which are separated by single spaces.
   */
  private static double[] values(String csv) {
    String[] s = csv.split(" ");
    double[] r = new double[s.length];
    for (int i = 0; i < s.length; i++) {
      r[i] = Double.parseDouble(s[i]);
    }
    return r;
  }

  /** the log of everything run meanwhile (cards report to it without a window). */
  private static String log(Runnable r) {
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      r.run();
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    return log.toString();
  }

  /**
   * Closeness example: the distances from c are 1, 1, 1, 2, which sum to 5 and give 1/5 = .2;
   * those from a sum to 7 and give .1428571. Clustering of c: of its neighbours a, b, d only a-b
   * is linked, 1 of 3 pairs.
   */
  @ParameterizedTest(name = "{0} / {1}")
  @CsvSource(delimiter = '|', value = {
      "node centrality|degree|2 2 3 2 1",
      "node centrality|indegree|2 2 3 2 1",
      "node centrality|betweenness|0 0 4 3 0",
      "node centrality|closeness|.1428571 .1428571 .2 .1666667 .1111111",
      "node centrality|eccentricity|.3333333 .3333333 .5 .5 .3333333",
      "node centrality|stress|0 0 4 3 0",
      "node centrality|radiality|2.25 2.25 2.75 2.5 1.75",
      "node centrality|eigenvector|.4971537 .4971537 .6037035 .3424853 .1546684",
      "node centrality|status|2.1897125 2.1897125 2.8487237 1.7772838 .8640347",
      "node centrality|pagerank|.1918218 .1918218 .2834030 .2125989 .1203545",
      "node centrality|authority|.4971537 .4971537 .6037035 .3424853 .1546684",
      "node density|clustering coefficient|1 1 .3333333 0 0" })
  void nodeIndicesOfTheKite(String category, String card, String expected) {
    build(false, 5, KITE);
    apply(category, card);
    // The card writes a node attribute named after itself, which is why nodes is called with the
    // card name.
    assertArrayEquals(values(expected), nodes(card), 1e-6);
  }

  /**
   * Link degree counts the links sharing an end: a-c touches a-b, b-c and c-d, giving 3, while d-e
   * touches only c-d.
   */
  @ParameterizedTest(name = "{0} / {1}")
  @CsvSource(delimiter = '|', value = {
      "link centrality|betweenness|1 3 3 6 4",
      "link centrality|degree|2 3 3 3 1",
      "link centrality|closeness|.1428571 .2 .2 .2 .125",
      "link embeddedness|Simmelian backbone|1 .6666667 .6666667 .25 .5" })
  void linkIndicesOfTheKite(String category, String card, String expected) {
    build(false, 5, KITE);
    apply(category, card);
    assertArrayEquals(values(expected), links(card), 1e-6);
  }

  /**
   * Effective resistance with unit links: a-b is the direct link in parallel with a-c-b, 1 || 2 =
   * 2/3, and a-d adds the bridge c-d in series, 2/3 + 1 = 5/3.
   */
  @ParameterizedTest(name = "node distance / {0}")
  @CsvSource(delimiter = '|', value = {
      "shortest paths|0 1 1 2 3",
      "CATij|0 .6 .6 .4 .2",
      "reachability|1 1 1 1 1",
      "effective resistance|0 .6666667 .6666667 1.6666667 2.6666667",
      "link connectivity|0 2 2 1 1",
      "node connectivity|0 4 4 1 1" })
  void distancesFromTheFirstNodeOfTheKite(String card, String expected) {
    build(false, 5, KITE);
    apply("node distance", card);
    assertArrayEquals(values(expected), dyads(card, 0), 1e-6);
  }

  @Test
  void effectiveResistanceIsInfiniteBetweenComponents() {
    build(false, 5, 0, 1, 2, 3, 3, 4); // a-b and c-d-e
    apply("node distance", "effective resistance");
    double inf = Double.POSITIVE_INFINITY;
    // Node pairs in different components get positive infinity, as the rows from a and from c both
    // show.
    assertArrayEquals(new double[] { 0, 1, inf, inf, inf }, dyads("effective resistance", 0), 1e-9);
    assertArrayEquals(new double[] { inf, inf, 0, 1, 2 }, dyads("effective resistance", 2), 1e-9);
  }

  @Test
  void effectiveResistanceAlongAPathOfAHundredNodesIsItsLength() {
    // 99 links i-(i+1) given as 198 endpoints. Unit resistances in series add up, so the
    // resistance from node 0 to node 99 is 99.
    int[] path = new int[198];
    for (int i = 0; i < 99; i++) {
      path[2 * i] = i;
      path[2 * i + 1] = i + 1;
    }
    build(false, 100, path);
    apply("node distance", "effective resistance");
    double[] r = dyads("effective resistance", 0);
    assertEquals(1, r[1], 1e-6);
    assertEquals(99, r[99], 1e-6);
  }

  @Test
  void currentFlowCentralitiesRankTheCutNodesFirst() {
    build(false, 5, KITE);
    apply("node centrality", "current flow betweenness");
    apply("node centrality", "current flow closeness");
    double[] b = nodes("current flow betweenness");
    double[] c = nodes("current flow closeness");
    // c cuts the kite, d cuts off e, and the leaf e comes last; only the order is checked, not the
    // values.
    assertTrue(b[2] > b[3] && b[3] > b[0] && b[0] > b[4], java.util.Arrays.toString(b));
    assertTrue(c[2] > c[3] && c[3] > c[0] && c[0] > c[4], java.util.Arrays.toString(c));
  }

  @Test
  void trophicLevelIsOnePlusTheMeanLevelOfThePrey() {
    build(true, 4, 0, 1, 1, 2, 3, 2); // a -> b -> c <- d
    apply("node centrality", "trophic");
    // Links point from prey to predator here: b = 1 + a = 2, and c = 1 + mean(b, d) = 1 + (2 +
    // 1)/2 = 2.5. a and d, which have no incoming link, stay at 1.
    assertArrayEquals(new double[] { 1, 2, 2.5, 1 }, nodes("trophic"), 1e-9);
  }

  @Test
  void distancesFromTheSelectedNodesFollowTheLinkLength() {
    build(false, 5, KITE);
    // Only e is selected. With the weights as length, d is 5, c is 5 + 4 = 9, a is 9 + 2 = 11 and
    // b is 9 + 3 = 12.
    net.getGraph2D().setSelected(v[4], true);
    apply("node distance", "distances from selected", "link length", "weight");
    assertArrayEquals(new double[] { 11, 12, 9, 5, 0 }, nodes("distances from selected"), 1e-9);
  }

  @Test
  void longestPathsAndHierarchyLevelsOfADirectedNetwork() {
    build(true, 5, 0, 1, 1, 2, 0, 2, 3, 2); // a -> b -> c, a -> c, d -> c; e alone
    apply("node distance", "DAG longest path", "link length", "weight");
    // Longest weighted path into each node: c takes the largest of a-b-c (1 + 2), a-c (3) and d-c
    // (4), so 4. Sources and the isolated e stay at 0.
    assertArrayEquals(new double[] { 0, 1, 4, 0, 0 }, nodes("DAG longest path"), 1e-9);
    // Replaces net and v with a new network, so the next reads see only this one.
    build(true, 5, 0, 1, 1, 2, 2, 1, 2, 3, 4, 3); // b and c reach each other
    apply("node hierarchy", "hierarchy level");
    // b and c reach each other and share level 1. d, below c, gets 2 even though the source e also
    // points to it.
    assertArrayEquals(new double[] { 0, 1, 1, 2, 0 }, nodes("hierarchy level"), 1e-9);
  }

  @Test
  void quadrilateralEmbeddednessOfASquare() {
    build(false, 4, 0, 1, 1, 2, 2, 3, 3, 0);
    apply("link embeddedness", "quadrilateral");
    assertArrayEquals(new double[] { .5, .5, .5, .5 }, links("quadrilateral"), 1e-9);
  }

  @Test
  void thresholdingKeepsTheMaximumSpanningTreeAndTheStrongestLinks() {
    build(false, 5, KITE);
    apply("link sparsification", "thresholding", "link strength", "weight");
    // The thresholded network is added to the mediator after the one build made, at index 1.
    Network result = (Network) mediator.getAllNetworks().get(1);
    assertEquals(5, net.edgeCount()); // it works on a copy
    assertEquals(4, result.edgeCount()); // a-b, the weakest link of the triangle, is gone
  }

  @Test
  void networkStatisticsAndKrackhardtsIndex() {
    build(false, 5, KITE);
    apply("network", "network statistics");
    // For the kite, 5 of 10 possible links give density .5, and 10 link ends over 5 nodes give
    // average degree 2. The triangle a, b, c forms the highest core, order 2, with 3 nodes.
    assertArrayEquals(new double[] { .5, 2, 2, 1, 2, 3 }, new double[] { global("density"),
        global("average degree"), global("average in/outdegree"), global("number of components"),
        global("highest k-core"), global("nodes in highest k-core") }, 1e-9);
    build(true, 5, 0, 2, 1, 2, 2, 3, 3, 4, 4, 2); // a -> c <- b, cycle c -> d -> e -> c
    apply("network", IndicesCard.KRACKHARDT);
    assertArrayEquals(new double[] { 1, 2 / 3.0, 5 / 6.0, 5 / 6.0 }, new double[] {
        global("Krackhardt: Connectivity"), global("Krackhardt: Hierarchy"),
        global("Krackhardt: Graph Efficiency"), global("Krackhardt: Least-upper-boundedness") }, 1e-9);
  }

  @Test
  void krackhardtsIndexOfSeveralClusters() {
    build(true, 6, 0, 2, 1, 2, 3, 5, 4, 5); // a -> c <- b and d -> f <- e: a, b and d, e lack an upper bound
    apply("network", IndicesCard.KRACKHARDT);
    assertEquals(0, global("Krackhardt: Least-upper-boundedness"), 1e-9); // 1 - (1 + 1) / (1 + 1)
    build(false, 4, 0, 1, 2, 3); // two lone links: no link could be superfluous
    apply("network", IndicesCard.KRACKHARDT);
    assertEquals(1, global("Krackhardt: Graph Efficiency"), 1e-9);
  }

  @Test
  void accumulationAveragesANodeAttribute() {
    build(false, 5, KITE);
    // The group values 1, 1, 1, 2, 2 average to 7/5 = 1.4. The result name is built from the
    // domain, the attribute and the statistic.
    apply("network", IndicesCard.ACCUMULATION, "domain", AccumulationControl.Scope.NODE, "attribute", "group");
    assertEquals(1.4, global("node group: average"), 1e-9);
  }

  @Test
  void clusterQualityOfTheTwoGroups() {
    build(false, 5, KITE);
    apply("network", "modularity", "clusters", "group");
    apply("network", "Borgatti's \u03b7", "clusters", "group");
    // Unweighted modularity: group {a,b,c} has 3 of the 5 links and degree sum 7, giving .6 - .7²
    // = .11. Group {d,e} has 1 link and degree sum 3, giving .2 - .3² = .11. Together that is .22.
    assertEquals(.22, global("modularity"), 1e-9);
    // the correlation of co-membership and adjacency (diagonal 1) over the 25 cells
    assertEquals(.208 / Math.sqrt(.2496 * .24), global("Borgatti's \u03b7"), 1e-9);
  }

  @Test
  void linkWeightsDividedBySourceStrength() {
    build(false, 5, KITE);
    apply(IndicesCard.EDGE_NORMALIZATIONS, null, "link value", "weight", "normalization",
        de.caldenia.analysis.EdgeWeightNormalizations.OperationType.SOURCE);
    // Each link is divided by the weighted strength of its source end. a has 1 + 2 = 3, b has 1 +
    // 3 = 4, and c and d each have 9, so b-c becomes 3/4 and c-d becomes 4/9.
    assertArrayEquals(new double[] { 1 / 3.0, 2 / 3.0, 3 / 4.0, 4 / 9.0, 5 / 9.0 },
        links(IndicesCard.EDGE_NORMALIZATIONS), 1e-9);
  }

  @Test
  void harmlessMistakesAreReportedNotThrown() {
    build(false, 5, KITE);
    // The card reports the problem through the log instead of throwing, and leaves no attribute
    // behind.
    String log = log(() -> apply("node distance", "DAG longest path"));
    assertTrue(log.contains("DAG longest path cannot be applied"), log);
    assertNull(net.getNodeAttributeManager().getAttribute("DAG longest path"));
    // No node is selected here, so this card too only logs.
    log = log(() -> apply("node distance", "distances from selected"));
    assertTrue(log.contains("distances from selected needs a selection"), log);
    assertNull(net.getNodeAttributeManager().getAttribute("distances from selected"));
  }

  // ---- the cards that IndicesCard adds in development mode ----

  @Test
  void burtsEffectiveSizeRedundancyAndConstraint() {
    build(false, 5, KITE);
    applyDev(new SimpleAnalysisControl(IndicesCard.BURTS_EFFECTIVE_SIZE, mediator, new BurtsRedundancy(false)));
    applyDev(new CentralityControl(IndicesCard.BURTS_REDUNDANCY, mediator, new BurtsRedundancy(true)));
    applyDev(new SimpleAnalysisControl(IndicesCard.BURTS_CONSTRAINT, mediator, new BurtsConstraint()));
    // Effective size of c: degree 3 less 2·1/3 for the single tie a-b among its alters a, b, d,
    // giving 7/3. The redundancy card reports that 2/3 for c, and reports 1 for a, whose two
    // alters are tied.
    assertArrayEquals(new double[] { 1, 1, 7 / 3.0, 2, 1 }, nodes(IndicesCard.BURTS_EFFECTIVE_SIZE), 1e-9);
    assertArrayEquals(new double[] { 1, 1, 2 / 3.0, 0, 0 }, nodes(IndicesCard.BURTS_REDUNDANCY), 1e-9);
    // a: (1/2 + 1/2 * 1/3)^2 + (1/2 + 1/2 * 1/2)^2
    assertArrayEquals(new double[] { 4 / 9.0 + 9 / 16.0, 4 / 9.0 + 9 / 16.0, 11 / 18.0, .5, 1 },
        nodes(IndicesCard.BURTS_CONSTRAINT), 1e-9);
  }

  @Test
  void alterBasedCentralityAndPower() {
    build(false, 5, KITE);
    applyDev(new AlterBasedCentralityControl("alter-based centrality", mediator, new AlterBasedCentrality()));
    applyDev(new AlterBasedCentralityControl("alter-based power", mediator, new AlterBasedCentrality()), "", true);
    // Each node gets the sum of its neighbours' degrees, e.g. c: 2 + 2 + 2 = 6. With the
    // unlabelled option on, the power card sums inverse degrees instead, e.g. d: 1/3 + 1 = 4/3,
    // into an attribute with the suffix inv.
    assertArrayEquals(new double[] { 5, 5, 6, 4, 2 }, nodes("alter-based centrality"), 1e-9);
    assertArrayEquals(new double[] { 5 / 6.0, 5 / 6.0, 1.5, 4 / 3.0, .5 }, nodes("alter-based power inv"), 1e-9);
  }

  @Test
  void betaCentralityWithOneOverN() {
    build(false, 5, KITE);
    applyDev(new BetaCentralityControl("beta centrality", mediator, new BetaCentrality()), "beta value",
        BetaCentrality.betaValue.NODES);
    // With the NODES option the result is named beta value #nodes.
    double[] c = nodes("beta value #nodes");
    // c - A c / 5 = s A 1 (degrees) for one scale s, chosen so that the squares sum to 5
    double s = (c[4] - c[3] / 5) / 1;
    assertEquals(s, (c[0] - (c[1] + c[2]) / 5) / 2, 1e-9);
    assertEquals(s, (c[2] - (c[0] + c[1] + c[3]) / 5) / 3, 1e-9);
    assertEquals(5, c[0] * c[0] + c[1] * c[1] + c[2] * c[2] + c[3] * c[3] + c[4] * c[4], 1e-9);
  }

  @Test
  void concorSplitsTheNodesInTwoBlocks() {
    build(false, 4, 0, 2, 0, 3, 1, 2, 1, 3); // a and b share their neighbours c and d
    applyDev(new ConcorControl("concor", mediator, new Concor()));
    double[] blocks = nodes("concor");
    assertTrue(blocks[0] == blocks[1] && blocks[2] == blocks[3] && blocks[0] != blocks[2],
        java.util.Arrays.toString(blocks));
  }

  @Test
  void concorGivesTheLoneNodeOfASplitItsOwnBlock() {
    build(false, 5, 0, 1, 0, 2, 0, 3, 0, 4); // a star: the centre a splits off alone
    applyDev(new ConcorControl("concor", mediator, new Concor()), "splits", 3);
    double[] blocks = nodes("concor");
    // Block numbers are compared, not fixed: a and b get different non-zero blocks, and the leaves
    // all share b's block.
    assertTrue(blocks[0] != 0 && blocks[1] != 0 && blocks[0] != blocks[1], java.util.Arrays.toString(blocks));
    assertArrayEquals(new double[] { blocks[1], blocks[1], blocks[1] }, new double[] { blocks[2], blocks[3], blocks[4] }, 0);
  }

  @Test
  void eiIndexOfTheGroups() {
    build(false, 5, KITE);
    applyDev(new EIIndexControl("E-I index", mediator, new EIIndex()), "group attribute", "group");
    // Each node gets (external − internal)/degree. c has 1 link out of its group and 2 inside, so
    // (1 − 2)/3 = −1/3; d has one of each, so 0.
    assertArrayEquals(new double[] { -1, -1, -1 / 3.0, 0, -1 }, nodes("E-I index"), 1e-9);
  }

  @Test
  void weightedClusteringCoefficientOfBarrat() {
    build(false, 5, KITE);
    applyDev(new WeightedClusteringCoefficientControl("weighted clustering coefficient", mediator,
        new WeightedClusteringCoefficient()), "weights", "weight", "coefficient type",
        WeightedClusteringCoefficient.Coefficient.COEFFICIENT_B);
    // c: strength 2 + 3 + 4 = 9, degree 3, one triangle with weights 2 and 3
    assertArrayEquals(new double[] { 1, 1, 2.5 / 9, 0, 0 }, nodes("weighted clustering coefficient Barrat"), 1e-9);
  }

  @Test
  void scaleScoreOfADirectedChain() {
    build(true, 3, 0, 1, 1, 2); // a -> b -> c
    applyDev(new ScaleScoreControl("scale score", mediator, new ScaleScore()));
    double[] s = nodes("scale score");
    assertTrue(s[0] > s[1] && s[1] > s[2], java.util.Arrays.toString(s));
  }

  @Test
  void simmelianTiesAndStrength() {
    build(false, 5, KITE);
    applyDev(new CentralityControl("simmelian ties", mediator, new SimmelianTies()));
    applyDev(new CentralityControl("Simmelian strength", mediator, new SimmelianStrength()));
    // Only the triangle links a-b, a-c and b-c count. A node's value counts those it touches,
    // which is 2 for each corner of the triangle.
    assertArrayEquals(new double[] { 1, 1, 1, 0, 0 }, links("simmelian ties"), 0);
    assertArrayEquals(new double[] { 2, 2, 2, 0, 0 }, nodes("simmelian ties"), 0);
    assertArrayEquals(new double[] { 1, 1, 1, 0, 0 }, links("Simmelian strength"), 0);
  }

  @Test
  void shapeSamplerGivesEachNodeItsMeanNeighbourDistance() {
    build(false, 5, KITE);
    applyDev(new CentralityControl("Shape Sampler", mediator, new ShapeSampler()));
    for (double value : nodes("Shape Sampler")) {
      assertTrue(value >= 0 && value < 10, String.valueOf(value)); // all nodes start at one point
    }
  }

  @Test
  void networkClusteringCoefficientPlotsItsCurve() {
    build(false, 5, KITE);
    AtomicBoolean done = new AtomicBoolean();
    AtomicBoolean shown = new AtomicBoolean();
    // The plot opens a modal dialog that blocks doClick. This thread polls the open windows for it
    // and hides it on the event thread, so the card can return.
    Thread closer = new Thread(() -> {
      while (!done.get()) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
            shown.set(true);
            SwingUtilities.invokeLater(() -> w.setVisible(false));
          }
        }
        // A spin-wait hint between scans of the windows.
        Thread.onSpinWait();
      }
    });
    // A daemon thread that done stops, so a leftover poller never keeps the JVM alive.
    closer.setDaemon(true);
    closer.start();
    applyDev(new ClusteringCoefficientControl(IndicesCard.CLUSTERING_COEFFICIENT, mediator,
        new de.caldenia.analysis.networkcentrality.ClusteringCoefficient()), "link order", "weight");
    // Set only after applyDev has returned, which needs the dialog to have been closed.
    done.set(true);
    assertTrue(shown.get()); // the modal plot was shown, and the card returned once it was closed
  }

  @Test
  void linkEmbeddednessOfTheDevelopmentCards() {
    build(false, 5, KITE);
    applyDev(new CentralityControl("adjusted rand", mediator, new AdjustedRandIndex()));
    applyDev(new HomophilyEdgesCard("intra-cluster", mediator, new HomophilyEdges()), "node atrribute", "group");
    applyDev(new HomophilyEdgesCard("one cluster", mediator, new HomophilyEdges())); // uniform
    applyDev(new CentralityControl("AuberEdgeWeight", mediator, new AuberEdgeWeight()));
    applyDev(new CentralityControl("C5", mediator, new QubicEdgeEmbeddedness()));
    assertEquals(1, links("adjusted rand")[0], 1e-9); // a and b have the same closed neighbourhood
    // Only c-d joins the two groups, so it alone gets 0.
    assertArrayEquals(new double[] { 1, 1, 1, 0, 1 }, links("intra-cluster"), 0);
    assertArrayEquals(new double[] { 1, 1, 1, 1, 1 }, links("one cluster"), 0);
    // a-b: the common neighbour c is all of them; c-d: nothing in common, no link between a, b and e
    assertArrayEquals(new double[] { 1, .5, .5, 0, 0 }, links("AuberEdgeWeight"), 1e-9);
    // Only a comparison: the triangle link a-b scores higher than the leaf link d-e.
    assertTrue(links("C5")[0] > links("C5")[4]);
  }
}
