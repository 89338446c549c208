/*
 * Exercises the transformation tab without a window. Each test starts from its own mediator, card
 * and tab, builds a small undirected network whose nodes are named by their id attribute, and
 * calls becomesVisible on the tab. It then picks a child card, sets options through the card's
 * options map, which maps each option item to its label, clicks apply, and reads the result from
 * the network itself or from the newest network. links reduces the links to sorted name pairs, so
 * the checks do not depend on link direction or order. Two tests capture the root log to check
 * that bad input is reported instead of thrown.
 */
package de.caldenia.transformation.gui.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.transformation.CombineOption;
import de.caldenia.transformation.network.positionalDominance.AbstractPositionalDominanceAlgorithm.Comparability;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.TopLevelTab;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The transformation tab as the window builds it (TransformationCard in a TopLevelTab),
 * run headless (the mediator has no window), on the network a-b, a-c, b-c, c-d, d-e.
 */
public class TransformationCardTest {

  private SimpleMediator mediator;
  private TransformationCard card;
  private TopLevelTab tab;

  @BeforeEach
  void setUp() {
    // a fresh mediator per test: it becomes the static instance, and the card sees only its networks
    mediator = new SimpleMediator();
    // The card is built before the tab that wraps it, because the tab takes the card as an
    // argument.
    card = new TransformationCard(mediator);
    tab = new TopLevelTab(mediator, card, true);
  }

  /**
   * Nodes a to e stand at x = 0, 50, 100, 150, 200 and y = 10. The links a-b, a-c and b-c form a
   * triangle, and c-d and d-e hang off it as a tail.
   */
  private Network createNetwork() {
    Network n = mediator.createNetwork();
    AttributeInterface id = (AttributeInterface) n.getNodeAttributeManager().getAttribute("id");
    q[] v = new q[5];
    for (int i = 0; i < 5; i++) {
      v[i] = n.getGraph2D().createNode();
      id.set(v[i], String.valueOf((char) ('a' + i)));
      n.getGraph2D().getRealizer(v[i]).setCenter(50 * i, 10);
    }
    int[][] links = { { 0, 1 }, { 0, 2 }, { 1, 2 }, { 2, 3 }, { 3, 4 } };
    for (int[] l : links) {
      n.createEdge(v[l[0]], v[l[1]], false);
    }
    // The tab is shown only after the network is complete, as the tests then apply the tab to it.
    tab.becomesVisible();
    return n;
  }

  /** the links as sorted name pairs "a-b" (both directions of a link give one pair). */
  private static Set<String> links(Network n) {
    Set<String> s = new TreeSet<String>();
    // Parallel links give the same pair and collapse into one entry.
    // nodeMergeMergesTheNodesThatShareAValue therefore checks the link count separately.
    for (e c = n.getGraph2D().edges(); c.ok(); c.next()) {
      d l = c.edge();
      String a = n.getName(l.c()), b = n.getName(l.d());
      // The lexically smaller name goes first: a link from b to a is recorded as "a-b".
      s.add(a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a);
    }
    return s;
  }

  /** the visible components of a type below root (what the user sees). */
  public static <T> List<T> visible(Component root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // An invisible component ends the search there, so nothing below it is reported, even children
    // that are visible themselves.
    if (!root.isVisible()) {
      return found;
    }
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof Container) {
      for (Component c : ((Container) root).getComponents()) {
        found.addAll(visible(c, type));
      }
    }
    return found;
  }

  private static List<String> labels(Component root) {
    List<String> texts = new ArrayList<String>();
    for (JLabel l : visible(root, JLabel.class)) {
      texts.add(l.getText());
    }
    return texts;
  }

  @Test
  void tabListsItsCardsAndShowsTheOptionsOfTheChosenOne() {
    // Component order puts the "apply to" box first and the method box second.
    JComboBox method = visible(tab.getPanel(), JComboBox.class).get(1); // [0] is "apply to"
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < method.getItemCount(); i++) {
      names.add(method.getItemAt(i).toString());
    }
    // containsAll checks only that these cards are listed, not their order or that no others
    // exist.
    assertTrue(names.containsAll(List.of("air pressure", "backbone")), names.toString());
    assertTrue(labels(tab.getPanel()).contains("node weight:"));

    // Choosing a child card in the box is enough to change the tab's selected card, as the next
    // line checks.
    method.setSelectedItem(card.getChildCards().get("backbone"));
    assertSame(card.getChildCards().get("backbone"), tab.getSelectedAlgorithmCard());
    List<String> shown = labels(tab.getPanel());
    assertTrue(shown.containsAll(List.of("link strength:", "min overlap:", "max ranking:")), shown.toString());
    // The air pressure option label disappears once backbone is chosen.
    assertTrue(!shown.contains("node weight:"));
    assertEquals("transform", tab.getApplyButton().getText());
  }

  @Test
  void backboneRemovesTheWeakTiesOfTheMinOverlapOption() {
    createNetwork();
    card.selectionChanged((AbstractAlgorithmCard) card.getChildCards().get("backbone"));
    AbstractAlgorithmCard backbone = tab.getSelectedAlgorithmCard();
    // Option items are the keys and their labels the values, so the item is found by its label.
    // setValue returns true when the value is accepted.
    for (Map.Entry<?, ?> o : ((Map<?, ?>) backbone.getOptionsMap()).entrySet()) {
      if (o.getValue().equals("min overlap")) {
        assertTrue(((CaldeniaOptionItem) o.getKey()).setValue(2));
      }
    }
    tab.getApplyButton().doClick();

    // backbone works on a copy by default: the result is the newest network
    List<?> all = mediator.getAllNetworks();
    Network result = (Network) all.get(all.size() - 1);
    // With min overlap 2 only the triangle's links remain, c-d and d-e are gone, and all five
    // nodes are kept.
    assertEquals(Set.of("a-b", "a-c", "b-c"), links(result));
    assertEquals(5, result.nodeCount());
  }

  @Test
  void airPressureMovesAllNodesToTheOriginAndFillsThemRed() {
    Network net = createNetwork();
    tab.getApplyButton().doClick(); // air pressure is the first card; it works in place

    bt g = net.getGraph2D();
    Attribute counter = (Attribute) net.getNodeAttributeManager().getAttribute("samsAttribute");
    // The counter grows by 2 per node in iteration order: 1, 3, 5, 7, 9.
    int expected = 1;
    for (x c = g.nodes(); c.ok(); c.next()) {
      eW r = g.getRealizer(c.node());
      assertEquals(0.0, r.getCenterX());
      assertEquals(0.0, r.getCenterY());
      assertEquals(Color.RED, r.getFillColor());
      assertEquals(expected, counter.getDouble(c.node()), 1e-9);
      expected += 2;
    }
    // Air pressure works in place, so no network is added.
    assertEquals(1, mediator.getAllNetworks().size());
  }

  private JCheckBox workOnCopyBox() {
    // get fails with NoSuchElementException if no visible check box carries this text.
    return visible(tab.getPanel(), JCheckBox.class).stream()
        .filter(b -> b.getText().equals("work on copy")).findFirst().get();
  }

  @Test
  void workOnCopyKeepsTheOriginalAndOpensTheResultAsNewNetwork() {
    Network net = createNetwork();
    JCheckBox copy = workOnCopyBox();
    assertTrue(!copy.isSelected()); // air pressure's default
    copy.doClick();
    tab.getApplyButton().doClick();

    assertEquals(2, mediator.getAllNetworks().size());
    Network result = (Network) mediator.getAllNetworks().get(1);
    assertNotSame(net, result);
    // The copy is named "copy of " followed by the original's name.
    assertEquals("copy of " + mediator.getBundle(net).getNetworkName(),
        mediator.getBundle(result).getNetworkName());
    assertEquals(links(net), links(result));
    assertEquals(Color.RED, result.getGraph2D().getRealizer(result.getGraph2D().firstNode()).getFillColor());

    // The original stays as it was: no counter attribute, five links, its old positions and no red
    // fill.
    assertNull(net.getNodeAttributeManager().getAttribute("samsAttribute"));
    assertEquals(5, links(net).size());
    int i = 0;
    // i advances together with the node cursor, so the node created i-th is expected at x = 50 *
    // i.
    for (x c = net.getGraph2D().nodes(); c.ok(); c.next(), i++) {
      eW r = net.getGraph2D().getRealizer(c.node());
      assertEquals(50.0 * i, r.getCenterX());
      assertTrue(!Color.RED.equals(r.getFillColor()));
    }
  }

  @Test
  void workOnCopyAppliedTwiceCopiesTheShownNetworkOnce() {
    createNetwork();
    workOnCopyBox().doClick();
    // The first apply makes a copy and shows it. The second copies that copy, so there are three
    // networks: the original and two copies.
    tab.getApplyButton().doClick();
    tab.getApplyButton().doClick();
    assertEquals(3, mediator.getAllNetworks().size());
    assertSame(mediator.getAllNetworks().get(2), mediator.getActiveNetwork());
  }

  @Test
  void applyWithoutNetworkIsReportedNotThrown() {
    StringWriter log = new StringWriter();
    // The appender copies root log output into the writer. The finally block removes it so other
    // tests do not write into it.
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      // The mediator has no network here, so apply has nothing to work on.
      tab.becomesVisible();
      tab.getApplyButton().doClick();
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("there is no network to work on"), log.toString());
    // Reporting the problem must not create a network either.
    assertTrue(mediator.getAllNetworks().isEmpty());
  }

  // ---------------------------------------------------------------- one test per card

  /** a network of the named nodes (x = 50 * index) and undirected links "a-b". */
  private Network network(String nodes, String... links) {
    Network n = mediator.createNetwork();
    AttributeInterface id = (AttributeInterface) n.getNodeAttributeManager().getAttribute("id");
    // Each character of nodes is one node, so node names are one character long.
    for (int i = 0; i < nodes.length(); i++) {
      q v = n.getGraph2D().createNode();
      id.set(v, nodes.substring(i, i + 1));
      n.getGraph2D().getRealizer(v).setCenter(50 * i, 10);
    }
    for (String l : links) {
      // A link "a-b" is read from characters 0 and 2, so only one-character names work. An unknown
      // name makes node return null.
      n.createEdge(node(n, l.substring(0, 1)), node(n, l.substring(2, 3)), false);
    }
    tab.becomesVisible();
    return n;
  }

  private static q node(Network n, String name) {
    for (x c = n.getGraph2D().nodes(); c.ok(); c.next()) {
      if (name.equals(n.getName(c.node()))) {
        return c.node();
      }
    }
    return null;
  }

  private static Attribute attr(Network n, boolean nodes, String name, AttributeType type) {
    // The flag chooses between the node and the edge attribute manager.
    return (Attribute) (nodes ? n.getNodeAttributeManager() : n.getEdgeAttributeManager())
        .createAttribute(name, type);
  }

  private AbstractAlgorithmCard select(String name) {
    card.selectionChanged((AbstractAlgorithmCard) card.getChildCards().get(name));
    AbstractAlgorithmCard c = tab.getSelectedAlgorithmCard();
    // getParameterPanel is called as showing the card would call it, before tests read its options
    // map.
    c.getParameterPanel();
    return c;
  }

  private static CaldeniaOptionItem option(AbstractAlgorithmCard c, String label) {
    for (Map.Entry<?, ?> o : ((Map<?, ?>) c.getOptionsMap()).entrySet()) {
      if (o.getValue().equals(label)) {
        return (CaldeniaOptionItem) o.getKey();
      }
    }
    // A misspelt label fails the test and names the label, instead of leading to a null option.
    throw new AssertionError("no option " + label);
  }

  private Network newest() {
    List<?> all = mediator.getAllNetworks();
    return (Network) all.get(all.size() - 1);
  }

  @Test
  void complementOfAPathOfFourLinksTheNonAdjacentPairs() {
    network("abcd", "a-b", "b-c", "c-d");
    select("complement graph");
    tab.getApplyButton().doClick();
    // The path a-b-c-d has 6 node pairs. Taking away its 3 links leaves a-c, a-d and b-d.
    assertEquals(Set.of("a-c", "a-d", "b-d"), links(newest()));
  }

  @Test
  void theCopyShowsTheLabelsHeldInTheRealizers() {
    Network n = network("abcd", "a-b", "b-c", "c-d");
    for (x c = n.getGraph2D().nodes(); c.ok(); c.next()) {
      // The labels are upper-case names, so the check shows the copy took the realizer label text
      // rather than rebuilding labels from the names.
      n.getGraph2D().getRealizer(c.node()).setLabelText(n.getName(c.node()).toUpperCase());
    }
    select("complement graph"); // works on a copy
    tab.getApplyButton().doClick();
    Network copy = newest();
    assertNotSame(n, copy);
    for (x c = copy.getGraph2D().nodes(); c.ok(); c.next()) {
      assertEquals(copy.getName(c.node()).toUpperCase(), copy.getGraph2D().getRealizer(c.node()).getLabelText());
    }
  }

  @Test
  void linkMergeSumsTheWeightsOfParallelLinks() {
    Network n = network("abc", "a-b", "a-b", "b-c");
    Attribute w = attr(n, false, "weight", AttributeType.Decimal);
    d[] e = n.getGraph2D().getEdgeArray();
    // The two parallel a-b links carry weights 2 and 3, and b-c carries 1.
    w.setDouble(e[0], 2);
    w.setDouble(e[1], 3);
    w.setDouble(e[2], 1);
    AbstractAlgorithmCard merge = select("link merge");
    // The card gets the tab's network set before its attributes option is set.
    merge.setActiveNetworkSet(tab.getNetworkSet());
    // Weights are summed and id is ignored, so the two a-b links become one link of weight 2 + 3 =
    // 5, and b-c stays as it was.
    assertTrue(option(merge, "attributes").setValue(Map.of("weight", CombineOption.SUM, "id",
        CombineOption.IGNORE)));
    tab.getApplyButton().doClick();
    assertEquals(2, n.getGraph2D().E());
    assertEquals(5.0, w.getDouble(node(n, "a").a(node(n, "b"))), 1e-9);
  }

  @Test
  void nodeMergeMergesTheNodesThatShareAValue() {
    Network n = network("abcd", "a-c", "b-d");
    Attribute team = attr(n, true, "team", AttributeType.Text);
    team.set(node(n, "a"), "x");
    team.set(node(n, "b"), "x");
    team.set(node(n, "c"), "y");
    team.set(node(n, "d"), "y");
    AbstractAlgorithmCard merge = select("node merge");
    merge.setActiveNetworkSet(tab.getNetworkSet());
    // Nodes with the same team are merged: a with b (team x) and c with d (team y).
    option(merge, "attributes").setValue(Map.of("team", CombineOption.DISTINGUISH));
    tab.getApplyButton().doClick();
    assertEquals(2, n.nodeCount());
    // a-c and b-d both join the x node to the y node. They stay as two parallel links, which links
    // shows as the single pair "a-c", while E counts 2.
    assertEquals(Set.of("a-c"), links(n));
    assertEquals(2, n.getGraph2D().E());
  }

  @Test
  void dyadGraphLinksEveryDyadAndMarksTheExistingLinks() {
    createNetwork();
    select("dyad graph");
    tab.getApplyButton().doClick();
    Network result = newest();
    // Five nodes give 5 * 4 / 2 = 10 dyads, and each one becomes a link.
    assertEquals(10, links(result).size());
    Attribute present = (Attribute) result.getEdgeAttributeManager().getAttribute("is edge");
    int existing = 0;
    for (d l : result.getGraph2D().getEdgeArray()) {
      existing += present.getBool(l) ? 1 : 0;
    }
    // Only the 5 links of the network are marked as existing.
    assertEquals(5, existing);
  }

  @Test
  void valueOfEndNodesSumsTheValuesOfTheEnds() {
    Network n = network("abc", "a-b", "b-c");
    Attribute size = attr(n, true, "size", AttributeType.Decimal);
    size.setDouble(node(n, "a"), 1);
    size.setDouble(node(n, "b"), 2);
    size.setDouble(node(n, "c"), 4);
    AbstractAlgorithmCard c = select("value of end nodes");
    ((AttributeStructureComboBox) option(c, "node value")).setValue("size");
    tab.getApplyButton().doClick();
    Attribute v = (Attribute) n.getEdgeAttributeManager().getAttribute("value endnodes");
    // a-b gets 1 + 2 = 3 and b-c gets 2 + 4 = 6.
    assertEquals(3.0, v.getDouble(node(n, "a").a(node(n, "b"))), 1e-9);
    assertEquals(6.0, v.getDouble(node(n, "b").a(node(n, "c"))), 1e-9);
  }

  @Test
  void coordinatesToAttributeStoresTheNodeCentres() {
    Network n = network("abc");
    select("coordinates to attribute");
    tab.getApplyButton().doClick();
    Attribute xs = (Attribute) n.getNodeAttributeManager().getAttribute("x");
    Attribute ys = (Attribute) n.getNodeAttributeManager().getAttribute("y");
    // c is the node at index 2, so its centre is x = 50 * 2 = 100 and y = 10.
    assertEquals(100.0, xs.getDouble(node(n, "c")), 1e-9);
    assertEquals(10.0, ys.getDouble(node(n, "c")), 1e-9);
  }

  @Test
  void attributeValuesToNodesLinksEachNodeToItsValue() {
    Network n = network("abcde");
    Attribute colour = attr(n, true, "colour", AttributeType.Text);
    colour.set(node(n, "a"), "red");
    colour.set(node(n, "b"), "red");
    colour.set(node(n, "c"), "Red"); // the default comparison ignores case
    colour.set(node(n, "d"), "blue");
    AbstractAlgorithmCard c = select("attribute values to nodes");
    ((AttributeStructureComboBox) option(c, "attribute")).setValue("colour");
    option(c, "include default value").setValue(false);
    tab.getApplyButton().doClick();
    // All three red values link to one value node named "red". d links to "blue", and in the
    // sorted pair "blue" comes before "d". e has no value and, without the default value, gets no
    // link.
    assertEquals(Set.of("a-red", "b-red", "c-red", "blue-d"), links(newest()));
  }

  /** two triangles a-b-c and d-e-f (link weight 2) joined by c-d (weight 1). */
  private Network twoTriangles() {
    Network n = network("abcdef", "a-b", "b-c", "a-c", "d-e", "e-f", "d-f", "c-d");
    Attribute w = attr(n, false, "weight", AttributeType.Decimal);
    for (d l : n.getGraph2D().getEdgeArray()) {
      // Only the link created from c to d gets weight 1. The links inside each triangle get 2.
      w.setDouble(l, n.getName(l.c()).equals("c") && n.getName(l.d()).equals("d") ? 1 : 2);
    }
    tab.becomesVisible();
    return n;
  }

  @Test
  void connectivityClusteringGroupsEachTriangle() {
    Network n = twoTriangles();
    AbstractAlgorithmCard c = select("connectivity clustering");
    ((AttributeStructureComboBox) option(c, "edge attribute")).setValue("weight");
    tab.getApplyButton().doClick();
    HierarchyNetwork h = (HierarchyNetwork) n;
    // a and c share a parent, d and f share another, and the two parents differ: one group per
    // triangle.
    assertSame(h.getParentNode(node(n, "a")), h.getParentNode(node(n, "c")));
    assertSame(h.getParentNode(node(n, "d")), h.getParentNode(node(n, "f")));
    assertTrue(h.getParentNode(node(n, "a")) != h.getParentNode(node(n, "d")));
  }

  @Test
  void linkWeightToHierarchyNestsTheTrianglesInOneGroup() {
    Network n = twoTriangles();
    AbstractAlgorithmCard c = select("link weight to hierarchy");
    ((AttributeStructureComboBox) option(c, "edge attribute")).setValue("weight");
    tab.getApplyButton().doClick();
    HierarchyNetwork h = (HierarchyNetwork) n;
    q left = h.getParentNode(node(n, "a"));
    q right = h.getParentNode(node(n, "e"));
    assertSame(left, h.getParentNode(node(n, "b")));
    assertTrue(left != right && left != null);
    // Two levels: each triangle has its own group, both groups sit under one common parent, and
    // that parent is at the top, since its own parent is null.
    assertSame(h.getParentNode(left), h.getParentNode(right));
    assertNull(h.getParentNode(h.getParentNode(left)));
  }

  @Test
  void positionalDominanceLetsTheCentreOfAPathDominateItsEnds() {
    Network n = network("abc", "a-b", "b-c");
    Attribute kind = attr(n, true, "kind", AttributeType.Text);
    for (x v = n.getGraph2D().nodes(); v.ok(); v.next()) {
      // Every node gets the same kind, so all three belong to one group.
      kind.set(v.node(), "x"); // one group of senders
    }
    tab.becomesVisible();
    AbstractAlgorithmCard c = select("positional dominance");
    option(c, "target").setValue(Comparability.UNIQUE);
    List<Object> attributeBoxes = new ArrayList<Object>();
    for (Map.Entry<?, ?> o : ((Map<?, ?>) c.getOptionsMap()).entrySet()) {
      if (o.getValue().equals("attribute")) {
        attributeBoxes.add(o.getKey());
      }
    }
    // Every option labelled "attribute" is set to kind, because the options map may hold more than
    // one such option.
    for (Object box : attributeBoxes) {
      ((AttributeStructureComboBox) box).setValue("kind");
    }
    tab.getApplyButton().doClick();
    Set<String> dominated = new TreeSet<String>();
    for (d l : newest().getGraph2D().getEdgeArray()) {
      dominated.add(newest().getName(l.c()) + ">" + newest().getName(l.d()));
    }
    // a link runs from the dominated node to the one that dominates it
    assertEquals(Set.of("a>b", "a>c", "c>a", "c>b"), dominated);
  }

  @Test
  void selectionToAttributeMarksTheSelectedNodes() {
    Network n = network("abc", "a-b");
    // Only b is selected, so only b is marked true.
    n.getGraph2D().setSelected(node(n, "b"), true);
    select("node selection to attribute");
    tab.getApplyButton().doClick();
    Attribute s = (Attribute) n.getNodeAttributeManager().getAttribute("selection attribute");
    assertTrue(s.getBool(node(n, "b")));
    assertTrue(!s.getBool(node(n, "a")));
  }

  @Test
  void selectionToAttributeWithoutSelectionIsReportedNotThrown() {
    Network n = network("ab", "a-b");
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      select("node selection to attribute");
      // Nothing is selected here, so the card must log its message instead of throwing.
      tab.getApplyButton().doClick();
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("node selection to attribute needs a selection"), log.toString());
    // No selection attribute is created when nothing is selected.
    assertNull(n.getNodeAttributeManager().getAttribute("selection attribute"));
  }

  private NetworkCollection waves(Network... networks) throws Exception {
    NetworkCollection coll = mediator.getNetworkCollectionManager().createNetworkCollection("waves");
    // The collection matches its networks' nodes by the id attribute, so equal names are treated
    // as the same actor.
    coll.setAttribute("id");
    for (Network n : networks) {
      coll.addNetwork(n);
    }
    return coll;
  }

  @Test
  void mergeNetworkCollectionMergesTwoNetworksOfACollection() throws Exception {
    Network second = network("bc", "b-c");
    second.getGraph2D().setLabelText(node(second, "c"), "C");
    NetworkCollection coll = waves(network("ab", "a-b"), second);
    select("merge network collection");
    tab.getCard().setActiveNetworkSet(coll); // what choosing it in "apply to" does
    tab.getApplyButton().doClick();
    Network merged = newest();
    assertEquals(Set.of("a-b", "b-c"), links(merged));
    // The label "C" set on c in the second network survives the merge.
    assertEquals("C", merged.getGraph2D().getLabelText(node(merged, "c")));
    Attribute present = (Attribute) merged.getNodeAttributeManager().getAttribute("present in");
    // b is in both networks, so it is present in 1 and 2, numbered by the networks' order in the
    // collection.
    assertEquals(Set.of("1", "2"), new TreeSet<Object>(present.getList(node(merged, "b"))));
  }

  @Test
  void mergeNetworkCollectionChosenOnThisNetworkNumbersTheNetworksOfTheCollection() throws Exception {
    Network wave1 = network("abc", "a-b", "b-c");
    Network wave2 = network("bcd", "b-c", "c-d");
    // wave2 is active, so "apply to" points at that network. Its collection is then set
    // explicitly.
    mediator.setActiveNetwork(wave2); // as the window shows the network opened last
    select("merge network collection"); // apply to: this network
    tab.getCard().setActiveNetworkSet(waves(wave1, wave2));
    tab.getApplyButton().doClick();
    Network merged = newest();
    Attribute present = (Attribute) merged.getNodeAttributeManager().getAttribute("present in");
    Map<String, List<String>> expected = Map.of("a", List.of("1"), "b", List.of("1", "2"),
        "c", List.of("1", "2"), "d", List.of("2"));
    for (Map.Entry<String, List<String>> e : expected.entrySet()) {
      // The lists go through a TreeSet, so duplicates and order do not affect the check.
      assertEquals(e.getValue(), new ArrayList<Object>(new TreeSet<Object>(present.getList(node(merged, e.getKey())))));
    }
    // then another collection: its networks are numbered anew, wave2's "2" is not kept
    tab.getCard().setActiveNetworkSet(waves(wave2, merged));
    // The suffixes restart at 1 for the new collection's order: wave2 is now "1" and merged is
    // "2".
    assertEquals(Map.of(wave2, "1", merged, "2"), option(tab.getSelectedAlgorithmCard(), "suffixes").getValue());
  }
}
