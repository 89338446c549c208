package de.caldenia.transformation.gui.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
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
 * Issue 6: the transformation tab as the window builds it (TransformationCard in a TopLevelTab),
 * run headless (the mediator has no window), on the network a-b, a-c, b-c, c-d, d-e.
 */
class TransformationCardTest {

  private SimpleMediator mediator;
  private TransformationCard card;
  private TopLevelTab tab;

  @BeforeEach
  void setUp() {
    // a fresh mediator per test: it becomes the static instance, and the card sees only its networks
    mediator = new SimpleMediator();
    card = new TransformationCard(mediator);
    tab = new TopLevelTab(mediator, card, true);
  }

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
    tab.becomesVisible();
    return n;
  }

  /** the links as sorted name pairs "a-b" (both directions of a link give one pair). */
  private static Set<String> links(Network n) {
    Set<String> s = new TreeSet<String>();
    for (e c = n.getGraph2D().edges(); c.ok(); c.next()) {
      d l = c.edge();
      String a = n.getName(l.c()), b = n.getName(l.d());
      s.add(a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a);
    }
    return s;
  }

  /** the visible components of a type below root (what the user sees). */
  private static <T> List<T> visible(Component root, Class<T> type) {
    List<T> found = new ArrayList<T>();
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
    JComboBox method = visible(tab.getPanel(), JComboBox.class).get(1); // [0] is "apply to"
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < method.getItemCount(); i++) {
      names.add(method.getItemAt(i).toString());
    }
    assertTrue(names.containsAll(List.of("air pressure", "backbone")), names.toString());
    assertTrue(labels(tab.getPanel()).contains("node weight:"));

    method.setSelectedItem(card.getChildCards().get("backbone"));
    assertSame(card.getChildCards().get("backbone"), tab.getSelectedAlgorithmCard());
    List<String> shown = labels(tab.getPanel());
    assertTrue(shown.containsAll(List.of("link strength:", "min overlap:", "max ranking:")), shown.toString());
    assertTrue(!shown.contains("node weight:"));
    assertEquals("transform", tab.getApplyButton().getText());
  }

  @Test
  void backboneRemovesTheWeakTiesOfTheMinOverlapOption() {
    createNetwork();
    card.selectionChanged((AbstractAlgorithmCard) card.getChildCards().get("backbone"));
    AbstractAlgorithmCard backbone = tab.getSelectedAlgorithmCard();
    for (Map.Entry<?, ?> o : ((Map<?, ?>) backbone.getOptionsMap()).entrySet()) {
      if (o.getValue().equals("min overlap")) {
        assertTrue(((CaldeniaOptionItem) o.getKey()).setValue(2));
      }
    }
    tab.getApplyButton().doClick();

    // backbone works on a copy by default: the result is the newest network
    List<?> all = mediator.getAllNetworks();
    Network result = (Network) all.get(all.size() - 1);
    assertEquals(Set.of("a-b", "a-c", "b-c"), links(result));
    assertEquals(5, result.nodeCount());
  }

  @Test
  void airPressureMovesAllNodesToTheOriginAndFillsThemRed() {
    Network net = createNetwork();
    tab.getApplyButton().doClick(); // air pressure is the first card; it works in place

    bt g = net.getGraph2D();
    Attribute counter = (Attribute) net.getNodeAttributeManager().getAttribute("samsAttribute");
    int expected = 1;
    for (x c = g.nodes(); c.ok(); c.next()) {
      eW r = g.getRealizer(c.node());
      assertEquals(0.0, r.getCenterX());
      assertEquals(0.0, r.getCenterY());
      assertEquals(Color.RED, r.getFillColor());
      assertEquals(expected, counter.getDouble(c.node()), 1e-9);
      expected += 2;
    }
    assertEquals(1, mediator.getAllNetworks().size());
  }

  @Test
  void workOnCopyKeepsTheOriginalAndOpensTheResultAsNewNetwork() {
    Network net = createNetwork();
    JCheckBox copy = visible(tab.getPanel(), JCheckBox.class).stream()
        .filter(b -> b.getText().equals("work on copy")).findFirst().get();
    assertTrue(!copy.isSelected()); // air pressure's default
    copy.doClick();
    tab.getApplyButton().doClick();

    assertEquals(2, mediator.getAllNetworks().size());
    Network result = (Network) mediator.getAllNetworks().get(1);
    assertNotSame(net, result);
    assertEquals("copy of " + mediator.getBundle(net).getNetworkName(),
        mediator.getBundle(result).getNetworkName());
    assertEquals(links(net), links(result));
    assertEquals(Color.RED, result.getGraph2D().getRealizer(result.getGraph2D().firstNode()).getFillColor());

    assertNull(net.getNodeAttributeManager().getAttribute("samsAttribute"));
    assertEquals(5, links(net).size());
    int i = 0;
    for (x c = net.getGraph2D().nodes(); c.ok(); c.next(), i++) {
      eW r = net.getGraph2D().getRealizer(c.node());
      assertEquals(50.0 * i, r.getCenterX());
      assertTrue(!Color.RED.equals(r.getFillColor()));
    }
  }

  @Test
  void applyWithoutNetworkIsReportedNotThrown() {
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      tab.becomesVisible();
      tab.getApplyButton().doClick();
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("there is no network to work on"), log.toString());
    assertTrue(mediator.getAllNetworks().isEmpty());
  }
}
