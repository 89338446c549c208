package de.caldenia.analysis.gui.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.analysis.bipartitions.Bipartition;
import de.caldenia.analysis.clustering.GMCAlgorithm.ClusteringIndex;
import de.caldenia.analysis.clustering.GirvanNewmanClustering;
import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.teltadex.algo.utils.Helper4Lists;

import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The grouping cards as the analysis tab (AnalysisCard in a TopLevelTab, as the window
 * adds it) builds them, run headless on two triangles a-b-c and d-e-f joined by the link c-d, and
 * a node g without links.
 */
class GroupingCardTest {

  private SimpleMediator mediator;
  private AbstractChooseCard root;
  private TopLevelTab tab;
  private Network net;
  private q[] v;

  @BeforeEach
  void setUp() {
    mediator = new SimpleMediator();
    root = new AnalysisCard(mediator);
    tab = new TopLevelTab(mediator, root, true);
    net = network(false);
  }

  /** the two triangles a-b-c and d-e-f, joined at c-d, and g alone. */
  private Network network(boolean directed) {
    return network(directed, 7, 0, 1, 1, 2, 0, 2, 2, 3, 3, 4, 4, 5, 3, 5);
  }

  /** a network of n nodes a, b, ... with the links given as index pairs; v holds its nodes. */
  private Network network(boolean directed, int n, int... pairs) {
    Network network = mediator.createNetwork();
    v = new q[n];
    for (int i = 0; i < n; i++) {
      v[i] = network.getGraph2D().createNode();
    }
    for (int k = 0; k < pairs.length; k += 2) {
      network.createEdge(v[pairs[k]], v[pairs[k + 1]], directed);
    }
    tab.becomesVisible();
    return network;
  }

  /** selects the card at the end of the path of card names and returns it. */
  private AbstractAlgorithmCard select(String... path) {
    AbstractTabCard card = root;
    if (root instanceof AnalysisCard) {
      card = (AbstractTabCard) root.getChildCards().get("grouping");
      root.selectionChanged(card);
    }
    for (String name : path) {
      AbstractTabCard child = (AbstractTabCard) ((AbstractChooseCard) card).getChildCards().get(name);
      ((AbstractChooseCard) card).selectionChanged(child);
      card = child;
    }
    assertSame(card, tab.getSelectedAlgorithmCard());
    return (AbstractAlgorithmCard) card;
  }

  /** selects the card, sets the options given as label/value pairs and applies it. */
  private AbstractAlgorithmCard run(String[] path, Object... options) {
    AbstractAlgorithmCard card = select(path);
    card.getParameterPanel();
    for (int k = 0; k < options.length; k += 2) {
      CaldeniaOptionItem item = option(card, (String) options[k]);
      if (item instanceof AttributeStructureComboBox) {
        ((AttributeStructureComboBox) item).setValue((String) options[k + 1]); // by name
      } else {
        item.setValue(options[k + 1]);
      }
    }
    tab.getApplyButton().doClick();
    return card;
  }

  private static CaldeniaOptionItem option(AbstractAlgorithmCard card, String label) {
    for (Map.Entry<?, ?> o : ((Map<?, ?>) card.getOptionsMap()).entrySet()) {
      if (o.getValue().equals(label)) {
        return (CaldeniaOptionItem) o.getKey();
      }
    }
    throw new AssertionError("no option " + label);
  }

  /** the values of a node attribute, in node order. */
  private List<Object> nodes(String attribute) {
    AttributeInterface a = (AttributeInterface) net.getNodeAttributeManager().getAttribute(attribute);
    List<Object> values = new ArrayList<Object>();
    for (q node : v) {
      values.add(a.get(node));
    }
    return values;
  }

  /** the groups of a partition as the list of each node's first node with the same value. */
  private List<Integer> partition(String attribute) {
    List<Object> values = nodes(attribute);
    List<Integer> first = new ArrayList<Integer>();
    for (Object value : values) {
      first.add(values.indexOf(value));
    }
    return first;
  }

  /** the groups of a node attribute that lists each node's group numbers, as sets of node positions. */
  private Set<Set<Integer>> groups(String attribute) {
    Map<Object, Set<Integer>> groups = new HashMap<Object, Set<Integer>>();
    List<Object> values = nodes(attribute);
    for (int i = 0; i < values.size(); i++) {
      for (Object group : (List<?>) values.get(i)) {
        groups.computeIfAbsent(group, g -> new HashSet<Integer>()).add(i);
      }
    }
    return new HashSet<Set<Integer>>(groups.values());
  }

  private static final List<Integer> TRIANGLES = List.of(0, 0, 0, 3, 3, 3, 6);

  private static String[] path(String... names) {
    return names;
  }

  @Test
  void modularityClusteringsSplitTheTwoTriangles() {
    run(path("clustering", "modularity", "louvain"));
    assertEquals(TRIANGLES, partition("louvain"));
    assertEquals(6 / 7.0 - 0.5, ((NetworkAttribute) net.getNetworkAttributeManager()
        .getAttribute("modularity_louvain")).getDouble(), 1e-9);

    run(path("clustering", "modularity", "girvan newman (GNC)"));
    // the link c-d has the highest betweenness and goes first
    assertEquals(TRIANGLES, partition("girvan newman (GNC)"));
  }

  @Test
  void girvanNewmanWritesTheLinkOrderUnderItsOwnName() {
    run(path("clustering", "modularity", "girvan newman (GNC)"));
    AttributeInterface order = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("GNC-edge order");
    // the link c-d is removed first
    for (d e : net.getGraph2D().getEdgeArray()) {
      assertEquals(e.c() == v[2] && e.d() == v[3], order.get(e).equals(1));
    }
  }

  @Test
  void groupNodesOfASecondRunReplaceThoseOfTheFirst() {
    run(path("clustering", "modularity", "louvain"), "<html>create group nodes</html>", true);
    run(path("clustering", "modularity", "louvain"), "<html>create group nodes</html>", true);
    HierarchyNetwork h = (HierarchyNetwork) net;
    Set<Set<q>> groups = new HashSet<Set<q>>();
    for (q node : net.getGraph2D().getNodeArray()) {
      if (h.isGroupNode(node)) {
        groups.add(new HashSet<q>(Helper4Lists.toList(h.getChildren(node))));
      }
    }
    assertEquals(Set.of(Set.of(v[0], v[1], v[2]), Set.of(v[3], v[4], v[5]), Set.of(v[6])), groups);
  }

  @Test
  void gmcMclAndIccFindTheTwoTriangles() {
    run(path("clustering", "geometric MST (GMC)"), "measure", ClusteringIndex.MODULARITY);
    assertEquals(TRIANGLES, partition("geometric MST (GMC)"));
    run(path("clustering", "markov clustering (MCL)"));
    assertEquals(TRIANGLES, partition("markov clustering (MCL)"));
    run(path("clustering", "conductance cutting (ICC)"));
    assertEquals(TRIANGLES, partition("conductance cutting (ICC)"));
    // coverage alone prefers one cluster per component
    run(path("clustering", "geometric MST (GMC)"), "measure", ClusteringIndex.COVERAGE);
    assertEquals(List.of(0, 0, 0, 0, 0, 0, 6), partition("geometric MST (GMC)"));
  }

  @Test
  void lambdaSetsNestTheTrianglesInTheirComponent() {
    run(path("clustering", "lambda set clustering (LSC)"));
    assertEquals(List.of(List.of(1, 2), List.of(1, 2), List.of(1, 2), List.of(1, 3), List.of(1, 3),
        List.of(1, 3), List.of()), nodes("lambda set clustering (LSC)"));
  }

  @Test
  void cohesivenessCardsFindCoresCliquesAndTriangleCores() {
    run(path("cohesiveness", "core"));
    assertEquals(List.of(2, 2, 2, 2, 2, 2, 0), nodes("core"));
    run(path("cohesiveness", "clique"));
    assertEquals(List.of(List.of(1), List.of(1), List.of(1), List.of(2), List.of(2), List.of(2),
        List.of()), nodes("clique"));
    // within two steps: a, b, c, d and c, d, e, f
    run(path("cohesiveness", "k-clique"), "path length", 2);
    assertEquals(List.of(List.of(1), List.of(1), List.of(1, 2), List.of(1, 2), List.of(2),
        List.of(2), List.of()), nodes("k-clique"));
    run(path("cohesiveness", "k-clan"), "path length", 2);
    assertEquals(nodes("k-clique"), nodes("k-clan"));
    run(path("cohesiveness", "triangle k-core"));
    assertEquals(List.of(1, 1, 1, 1, 1, 1, 0), nodes("triangle k-core"));
    AttributeInterface links = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("triangle k-core");
    for (d e : net.getGraph2D().getEdgeArray()) {
      assertEquals(e.c() == v[2] && e.d() == v[3] ? 0 : 1, links.get(e));
    }
  }

  @Test
  void kClansKeepEveryDistanceInsideTheClanAndNoneIsMissed() {
    // the ring a-e-d-g-c-f-a and b at e: in the 3-clique without c, f and g are four steps apart
    // (f-a-e-d-g), so it holds one 3-clan without f and one without g
    net = network(false, 7, 0, 4, 0, 5, 1, 4, 2, 5, 2, 6, 3, 4, 3, 6);
    run(path("cohesiveness", "k-clan"), "path length", 3);
    assertEquals(Set.of(Set.of(0, 1, 3, 4, 5), Set.of(0, 1, 3, 4, 6), Set.of(0, 2, 3, 4, 5, 6)), groups("k-clan"));

    // e reaches a within three steps only over c (e-c-a; e-i-d-f-a is four), so no 3-clan holds a
    // and e without c
    net = network(false, 9, 0, 2, 0, 5, 0, 6, 1, 4, 1, 7, 2, 4, 3, 5, 3, 7, 3, 8, 4, 8, 5, 6);
    run(path("cohesiveness", "k-clan"), "path length", 3);
    assertEquals(Set.of(Set.of(0, 1, 2, 3, 4, 5, 7, 8), Set.of(0, 2, 3, 4, 5, 6, 8), Set.of(0, 3, 5, 6, 7, 8)),
        groups("k-clan"));

    // a, e, f, g, h, i, j is a 4-clan: its farthest pair, a and h, is four steps apart (a-i-e-j-h)
    net = network(false, 10, 0, 3, 0, 8, 1, 2, 1, 3, 2, 7, 4, 5, 4, 6, 4, 8, 4, 9, 5, 8, 7, 9);
    run(path("cohesiveness", "k-clan"), "path length", 4);
    assertEquals(Set.of(Set.of(0, 1, 2, 3, 4, 5, 7, 8, 9), Set.of(0, 3, 4, 5, 6, 8, 9), Set.of(0, 4, 5, 6, 7, 8, 9),
        Set.of(2, 4, 5, 6, 7, 8, 9)), groups("k-clan"));
  }

  @Test
  void triadAndQuadCensusCountTheSubgraphs() {
    run(path("cohesiveness", "triad census"));
    AttributeStructureManager nets = net.getNetworkAttributeManager();
    assertEquals(2, ((NetworkAttribute) nets.getAttribute("300")).get());
    assertEquals(35, List.of("003", "012", "102", "021D", "021U", "021C", "111D", "111U", "030T",
        "030C", "201", "120D", "120U", "120C", "210", "300").stream()
        .mapToInt(t -> (Integer) ((NetworkAttribute) nets.getAttribute(t)).get()).sum());

    run(path("cohesiveness", "quad census"), "write network frequencies", true);
    // c and d are the middle of the four paths a/b-c-d-e/f and the centre of a paw each
    assertEquals(List.of(0, 0, 4, 4, 0, 0, 0), nodes("quad census: path middle"));
    assertEquals(List.of(0, 0, 1, 1, 0, 0, 0), nodes("quad census: paw center"));
    assertEquals(4, ((NetworkAttribute) nets.getAttribute("quad census: path")).get());
    assertEquals(2, ((NetworkAttribute) nets.getAttribute("quad census: paw")).get());
  }

  @Test
  void onACompleteGraphOfFourNodesEveryCountIsKnown() {
    // links a-b, a-c, b-c and d linked with a, b, c: a clique of four
    net.getGraph2D().removeNode(v[6]);
    net.getGraph2D().removeNode(v[5]);
    net.getGraph2D().removeNode(v[4]);
    net.createEdge(v[0], v[3], false);
    net.createEdge(v[1], v[3], false);
    v = java.util.Arrays.copyOf(v, 4);
    run(path("cohesiveness", "core"));
    assertEquals(List.of(3, 3, 3, 3), nodes("core"));
    run(path("cohesiveness", "triangle k-core"));
    assertEquals(List.of(2, 2, 2, 2), nodes("triangle k-core"));
    run(path("cohesiveness", "quad census"), "orbit-aware frequencies", false,
        "write non-induced frequencies", true, "write network frequencies", true);
    assertEquals(List.of(1, 1, 1, 1), nodes("quad census: clique"));
    // a clique of four holds 12 paths, 4 stars, 3 cycles, 12 paws and 6 diamonds
    AttributeStructureManager nets = net.getNetworkAttributeManager();
    assertEquals(List.of(12, 4, 3, 12, 6, 1), List.of("path", "star", "cycle", "paw", "diamond",
        "clique").stream().map(k -> ((NetworkAttribute) nets.getAttribute(
            "quad census (non-induced): " + k)).get()).toList());
  }

  @Test
  void componentCardsFollowLinkDirections() {
    run(path("connectedness", "components"));
    assertEquals(List.of(0, 0, 0, 0, 0, 0, 1), nodes("components"));
    run(path("connectedness", "biconnected components"));
    assertEquals(List.of(List.of(0), List.of(0), List.of(0, 1), List.of(1, 2), List.of(2),
        List.of(2), List.of()), nodes("biconnected components"));

    // directed, a->b->c and a->c, c->d, d->e->f and d->f: no cycles
    net = network(true);
    run(path("connectedness", "weak components"));
    assertEquals(List.of(0, 0, 0, 0, 0, 0, 1), nodes("weak components"));
    net.createEdge(v[2], v[0], true);
    run(path("connectedness", "strong components"));
    assertEquals(List.of(0, 0, 0, 1, 2, 3, 4), nodes("strong components"));
  }

  @Test
  void exactInteriorRolesSetTheBridgeEndsApart() {
    run(path("role equivalence", "exact interior"));
    assertEquals(List.of(0, 0, 2, 2, 0, 0, 6), partition("exact interior"));
  }

  @Test
  void maxStructuralEquivalenceIsNotSplitByARepeatedLink() {
    net = mediator.createNetwork();
    v = new q[4];
    for (int i = 0; i < v.length; i++) {
      v[i] = net.getGraph2D().createNode();
    }
    int[][] links = { { 0, 2 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 } }; // a and b send to c and d, a twice to c
    for (int[] l : links) {
      net.createEdge(v[l[0]], v[l[1]], true);
    }
    tab.becomesVisible();
    run(path("role equivalence", "max. struct. equivalence"));
    assertEquals(List.of(0, 0, 2, 2), partition("max. struct. equivalence"));
  }

  /** cards that only development mode adds, in a dropdown as the grouping card adds them. */
  @Test
  void developmentCardsAssignCoreAndPeripheryAndBipartitions() {
    DropdownChooseCard dev = new DropdownChooseCard("attribute type", "core-periphery");
    dev.addCards(new CorePeripheryNodeControl("Node assignment", mediator),
        new CorePeripheryNetworkControl("Core Periphery Distance", mediator),
        new SimpleAnalysisControl("bipartition", mediator, new Bipartition()));
    root = dev;
    tab = new TopLevelTab(mediator, root, true);
    tab.becomesVisible();
    run(path("Node assignment"));
    assertEquals(List.of(false, false, true, true, false, false, false), nodes("Node assignment"));
    // core-core pairs without link and periphery pairs with link: a-b and e-f
    run(path("Core Periphery Distance"), "core", "Node assignment");
    assertEquals(2, ((NetworkAttribute) net.getNetworkAttributeManager()
        .getAttribute("Core Periphery Distance")).get());

    net.getGraph2D().removeEdge(net.getGraph2D().getEdgeArray()[2]); // a-c: a path a-b-c-d
    run(path("bipartition"));
    assertEquals(List.of(0, 1, 0, 1), nodes("bipartition").subList(0, 4));
  }

  @Test
  void unregisteredClusteringCardsFindTheTwoTriangles() {
    DropdownChooseCard other = new DropdownChooseCard("method", "other");
    other.addCards(new BlondelControl("blondel", mediator),
        new GirvanNewmanClusteringControl("girvan newman", mediator, new GirvanNewmanClustering()),
        new LabelPropagationControl("label propagation", mediator));
    root = other;
    tab = new TopLevelTab(mediator, root, true);
    tab.becomesVisible();
    run(path("blondel"));
    assertEquals(TRIANGLES, partition("blondel"));
    run(path("label propagation"));
    assertEquals(TRIANGLES, partition("label propagation"));
    run(path("girvan newman"));
    // the older card gives the hierarchy: the component, then the triangles
    assertEquals(List.of(List.of(1, 2), List.of(1, 2), List.of(1, 2), List.of(1, 3), List.of(1, 3),
        List.of(1, 3), List.of()), nodes("girvan newman"));
  }

  @Test
  void blondelEndsOnANetworkWithoutLinks() {
    for (d e : net.getGraph2D().getEdgeArray()) {
      net.getGraph2D().removeEdge(e);
    }
    root = new DropdownChooseCard("method", "other");
    root.addCards(new BlondelControl("blondel", mediator));
    tab = new TopLevelTab(mediator, root, true);
    tab.becomesVisible();
    assertTimeoutPreemptively(Duration.ofSeconds(20), () -> run(path("blondel")));
    assertEquals(List.of(0, 1, 2, 3, 4, 5, 6), partition("blondel")); // every node alone
  }

  @Test
  void blondelFindsTheTwoTrianglesWithLinksOfWeightTen() {
    Attribute strength = (Attribute) net.getEdgeAttributeManager().createAttribute("strength", AttributeType.Decimal);
    for (d e : net.getGraph2D().getEdgeArray()) {
      strength.set(e, 10.0);
    }
    root = new DropdownChooseCard("method", "other");
    root.addCards(new BlondelControl("blondel", mediator));
    tab = new TopLevelTab(mediator, root, true);
    tab.becomesVisible();
    // the same gains as with weight 1, all ten times as large
    run(path("blondel"), "edge weights", "strength");
    assertEquals(TRIANGLES, partition("blondel"));
  }

  @Test
  void anEmptyAttributeNameIsReportedNotThrown() {
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      run(path("connectedness", "components"), "attribute name", "");
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("some options have no valid value: attribute name"), log.toString());
    assertNull(net.getNodeAttributeManager().getAttribute("components"));
  }
}
