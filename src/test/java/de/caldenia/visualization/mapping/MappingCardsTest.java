/*
 * Drives the mapping and geometry cards end to end on a fresh network per test. setUp gives the
 * mediator one template manager, puts the visualization card under a top-level tab, adds three
 * nodes, two links and six attributes, and only then makes the tab visible. Each test finds a card
 * by name through the chooser tree, sets options by their label, presses the tab's apply button
 * and checks realizer sizes, colours, shapes, positions or the background drawable. The geographic
 * tests also start a local tile server process and must read its address line before applying.
 */
package de.caldenia.visualization.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.templates.TemplateManager;
import de.caldenia.visualization.VisualizationCard;
import de.caldenia.visualization.mapping.gui.tab.OSMCoordinateAlgorithmCard.TilesProvider;
import de.caldenia.visualization.mapping.osm.MercatorProjection;
import de.caldenia.visualization.mapping.radial.CircularSifting;
import de.caldenia.visualization.mapping.radial.CircularSiftingComplicated;
import de.caldenia.visualization.mapping.osm.OSMBackgroundDrawable;
import de.caldenia.visualization.mapping.status.StatusBackgroundDrawable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calderio.graphml.N.E;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.cX;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.view.ShapeNodeRealizer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mapping and geometry cards as the visualization tab (VisualizationCard) builds them,
 * run in a tab with a view, on
 * three nodes a, b, c with w = 1, 4, 16, t = "x", "y", "x", positions (lon/lat) and tags, and the
 * links a-b (ew 5) and b-c (ew 1).
 */
class MappingCardsTest {

  private SimpleMediator mediator;
  private DropdownChooseCard root;
  private TopLevelTab tab;
  private Network net;
  private bt g;
  /**
   * Nodes a, b, c in creation order, so index 0, 1, 2 carries w = 1, 4, 16 and the coordinates in
   * geo.
   */
  private final q[] v = new q[3];
  /**
   * links[0] is a-b with ew 5 and is created first; links[1] is b-c with ew 1. The drawing-order
   * test relies on that creation order.
   */
  private final d[] links = new d[2];

  @BeforeEach
  void setUp() {
    // The template manager is held in a field of the mediator subclass, so every
    // getTemplateManager call returns the same instance; the template test relies on this when it
    // compares its first template with the mapped node realizers.
    mediator = new SimpleMediator() {
      private final TemplateManager templates = new TemplateManager(this);

      @Override
      public TemplateManager getTemplateManager() {
        return templates;
      }
    };
    root = new VisualizationCard(mediator);
    tab = new TopLevelTab(mediator, root, true);
    net = mediator.createNetwork();
    g = net.getGraph2D();
    // An 800 x 600 view is set as current; the status-coordinates test checks node edges against
    // this view's visible rectangle.
    ce view = new ce(g);
    view.setSize(800, 600);
    g.setCurrentView(view);
    AttributeInterface w = attr(net.getNodeAttributeManager(), "w", AttributeType.Decimal);
    AttributeInterface t = attr(net.getNodeAttributeManager(), "t", AttributeType.Text);
    AttributeInterface lon = attr(net.getNodeAttributeManager(), "lon", AttributeType.Decimal);
    AttributeInterface lat = attr(net.getNodeAttributeManager(), "lat", AttributeType.Decimal);
    AttributeInterface tags = attr(net.getNodeAttributeManager(), "tags", AttributeType.TextList);
    AttributeInterface ew = attr(net.getEdgeAttributeManager(), "ew", AttributeType.Decimal);
    // Longitude/latitude pairs for a, b, c; latitude falls from a to c (47.66, 47.5, 47.37), which
    // the status test expects to become top-to-bottom order.
    double[][] geo = { { 9.17, 47.66 }, { 9.0, 47.5 }, { 8.55, 47.37 } };
    for (int i = 0; i < 3; i++) {
      v[i] = g.createNode();
      // Centres at x = 0, 100, 200 on y = 0. Tests that must not move nodes check that b stays at
      // 100 or c at 200, and the rotation turns about (100, 0), the middle of this line.
      g.getRealizer(v[i]).setCenter(100 * i, 0);
      w.set(v[i], new double[] { 1, 4, 16 }[i]);
      t.set(v[i], i == 1 ? "y" : "x");
      lon.set(v[i], geo[i][0]);
      lat.set(v[i], geo[i][1]);
      // a's list repeats "red" next to one "blue"; b and c share a single-value list.
      tags.set(v[i], i == 0 ? List.of("red", "red", "blue") : List.of("blue"));
    }
    links[0] = net.createEdge(v[0], v[1], false);
    links[1] = net.createEdge(v[1], v[2], false);
    ew.set(links[0], 5.0);
    ew.set(links[1], 1.0);
    // The tab is made visible only after the network and all attributes exist, so every test
    // starts from the finished data.
    tab.becomesVisible();
  }

  /**
   * Node and edge managers are both passed as Object and cast to the attribute structure manager;
   * anything else fails with ClassCastException.
   */
  private static AttributeInterface attr(Object manager, String name, AttributeType type) {
    return (AttributeInterface) ((de.caldenia.attributes.AttributeStructureManager) manager)
        .createAttribute(name, type);
  }

  /** selects the card of the given name (in nested choosers too). */
  private AbstractAlgorithmCard select(String name) {
    // Searches the whole chooser tree from root. A name that exists nowhere fails here, with the
    // name as message, before the selected card is read.
    assertTrue(select(root, name), name);
    AbstractAlgorithmCard card = tab.getSelectedAlgorithmCard();
    // Confirms that the tab itself switched to the found card, not only the chooser.
    assertEquals(name, card.getCardName());
    return card;
  }

  private static boolean select(AbstractChooseCard chooser, String name) {
    // Depth-first over the children in the iteration order of getChildCards; the first match wins.
    for (Object child : chooser.getChildCards().values()) {
      // The || short-circuits: a child whose own name matches is taken without descending into it;
      // otherwise a chooser child is searched recursively.
      if (((AbstractTabCard) child).getCardName().equals(name)
          || child instanceof AbstractChooseCard && select((AbstractChooseCard) child, name)) {
        // On a hit deep in the tree, the innermost chooser selects the card first, then each
        // enclosing level selects its nested chooser on the way back up, so every chooser on the
        // path ends up switched.
        chooser.selectionChanged((AbstractTabCard) child);
        return true;
      }
    }
    return false;
  }

  /**
   * Labels are the map's values and the option items are its keys, so the lookup is reversed by
   * scanning; with duplicate labels the first in iteration order wins.
   */
  private static CaldeniaOptionItem option(AbstractAlgorithmCard card, String label) {
    for (Map.Entry<?, ?> o : ((Map<?, ?>) card.getOptionsMap()).entrySet()) {
      if (o.getValue().equals(label)) {
        return (CaldeniaOptionItem) o.getKey();
      }
    }
    // The failure message lists the labels the card does offer, which makes a mistyped label easy
    // to spot.
    throw new AssertionError(label + " not in " + card.getOptionsMap().values());
  }

  /**
   * Works only for options that are attribute combo boxes; any other item type fails with
   * ClassCastException.
   */
  private static void choose(AbstractAlgorithmCard card, String label, String attribute) {
    ((AttributeStructureComboBox) option(card, label)).setValue(attribute);
  }

  /** maps attribute with the card of the given name. */
  private void apply(String card, String attribute) {
    // Assumes the card's attribute option is labelled "attribute". Cards with two attribute
    // options, like status coordinates, are set up by hand instead.
    choose(select(card), "attribute", attribute);
    // doClick notifies the button's action listeners directly on the calling thread.
    tab.getApplyButton().doClick();
  }

  @Test
  void nodeWidthGrowsWithTheValueTheLargestGettingTheLargestWidth() {
    apply("node width", "w");
    // automatic scale 80 / 16: 5, 20, 80, the first raised to the smallest width 10
    assertEquals(10, g.getRealizer(v[0]).getWidth(), 1e-9);
    assertEquals(20, g.getRealizer(v[1]).getWidth(), 1e-9);
    assertEquals(80, g.getRealizer(v[2]).getWidth(), 1e-9);
    // b's centre stays at 100, so the width change keeps each node centred in place.
    assertEquals(100, g.getCenterX(v[1]), 1e-9);
  }

  @Test
  void nodeColorRunsFromBlueOverWhiteToRedAndTextGetsPaletteColors() {
    apply("node color", "w");
    // w = 1 is the smallest value and gets the blue end; 16 is the largest and gets the red end.
    assertEquals(Color.BLUE, g.getRealizer(v[0]).getFillColor());
    // (4 - 1) / 15 = 0.2, 0.4 of the way from blue to white
    assertEquals(new Color(102, 102, 255), g.getRealizer(v[1]).getFillColor());
    assertEquals(Color.RED, g.getRealizer(v[2]).getFillColor());

    // On a text attribute, equal values share a colour and different values get different ones: a
    // and c hold "x", b holds "y".
    apply("node color", "t");
    assertEquals(g.getRealizer(v[0]).getFillColor(), g.getRealizer(v[2]).getFillColor());
    assertTrue(!g.getRealizer(v[0]).getFillColor().equals(g.getRealizer(v[1]).getFillColor()));
  }

  @Test
  void nodeShapeGivesEachTextValueItsShape() {
    apply("node shape", "t");
    // the shapes are handed out in turn: x an ellipse, y a rectangle
    assertEquals(ShapeNodeRealizer.ELLIPSE, ((fS) g.getRealizer(v[0])).getShapeType());
    assertEquals(ShapeNodeRealizer.RECT, ((fS) g.getRealizer(v[1])).getShapeType());
    assertEquals(ShapeNodeRealizer.ELLIPSE, ((fS) g.getRealizer(v[2])).getShapeType());
  }

  @Test
  void nodeTemplateGivesTheNodesCopiesOfTheTemplateInPlace() {
    // The first template of the mediator's manager. The mapping may copy its look but must not
    // hand this same instance to the nodes.
    Object template = mediator.getTemplateManager().getAllNodeRealizers().get(0);
    apply("node template", "t");
    // != compares identity, so the node must own a copy rather than the template itself.
    assertTrue(g.getRealizer(v[0]) != template);
    assertEquals(((org.calderio.graphml.P.eW) template).getFillColor(), g.getRealizer(v[0]).getFillColor());
    // c is still at x = 200, so the copied realizer is placed at the node's old centre.
    assertEquals(200, g.getCenterX(v[2]), 1e-9);
  }

  @Test
  void nodeLabelShowsTheTextValues() {
    apply("node label", "t");
    assertEquals("x", g.getRealizer(v[0]).getLabelText());
    assertEquals("y", g.getRealizer(v[1]).getLabelText());
  }

  @Test
  void linkDrawingOrderPutsTheLargerValueOnTop() {
    // Before mapping, the edge array follows creation order, with links[0] first.
    assertSame(links[0], g.getEdgeArray()[0]);
    apply("link drawing order", "ew");
    // ew 5 for links[0] is larger than ew 1 for links[1], so links[0] moves to the end of the edge
    // array, the place the test name calls on top.
    assertEquals(Arrays.asList(links[1], links[0]), Arrays.asList(g.getEdgeArray()));
    // Reordering must leave the attribute value itself unchanged.
    assertEquals(5.0, ((AttributeInterface) net.getEdgeAttributeManager().getAttribute("ew")).getDouble(links[0]));
  }

  @Test
  void statusCoordinatesPlaceNodesByValueOverAScale() {
    AbstractAlgorithmCard card = select("status coordinates");
    choose(card, "attribute mapped to x axis", "w");
    choose(card, "attribute mapped to y axis", "lat");
    tab.getApplyButton().doClick();
    double x1 = g.getCenterX(v[0]), x4 = g.getCenterX(v[1]), x16 = g.getCenterX(v[2]);
    assertTrue(x1 < x4 && x4 < x16);
    // The values span 16 - 1 = 15, and b lies (4 - 1) / 15 = 0.2 of the way along them. Finding
    // the same fraction in x shows that the axis is linear in the value, within 1e-2.
    assertEquals(0.2, (x4 - x1) / (x16 - x1), 1e-2);
    // the larger latitude lies higher up
    assertTrue(g.getCenterY(v[0]) < g.getCenterY(v[1]) && g.getCenterY(v[1]) < g.getCenterY(v[2]));
    // The card also installs a status background, read through the mediator's bundle for this
    // network.
    BackgroundDrawable bg = mediator.getBundle(net).getVisualizationBGDrawable();
    assertTrue(bg instanceof StatusBackgroundDrawable, String.valueOf(bg));
  }

  @Test
  void statusCoordinatesKeepAWideMostProminentNodeInsideTheArea() {
    g.getRealizer(v[2]).setWidth(100); // w 16: distance 0, at the right end
    AbstractAlgorithmCard card = select("status coordinates");
    choose(card, "attribute mapped to x axis", "w");
    choose(card, "attribute mapped to y axis", "lat");
    tab.getApplyButton().doClick();
    java.awt.Rectangle r = ((ce) g.getCurrentView()).getVisibleRect();
    // With width 100, c's right edge is its centre + 50. That edge must stay at least 20 inside
    // the visible rectangle's right side, with 1 pixel of tolerance. The next check keeps a's left
    // edge 20 inside the left side in the same way.
    assertTrue(g.getCenterX(v[2]) + 50 <= r.getMaxX() - 20 + 1, g.getCenterX(v[2]) + " in " + r);
    assertTrue(g.getCenterX(v[0]) - g.getWidth(v[0]) / 2 >= r.getMinX() + 20 - 1, g.getCenterX(v[0]) + " in " + r);
  }

  /** runs the geographic map on lon/lat at the given level of detail, over a local tile server. */
  private void geographicMap(int levelOfDetail) throws Exception {
    // Runs the server in a separate JVM taken from the running java.home, with stderr merged into
    // stdout so that one stream carries everything it prints.
    Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "stubs/tileserver/TileServer.java", "0").redirectErrorStream(true).start();
    try {
      // Blocks until the server prints its first line, which carries its address; the card can
      // only be pointed at the server after that.
      String url = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
      assertTrue(url.startsWith("tile server on http://127.0.0.1:"), url);
      AbstractAlgorithmCard card = select("geographic map");
      choose(card, "longitude", "lon");
      choose(card, "latitude", "lat");
      option(card, "map style").setValue(TilesProvider.OTHER);
      option(card, "tile server URL").setValue(url.substring("tile server on ".length()));
      option(card, "level of detail").setValue(levelOfDetail);
      // Fails after 60 seconds, for example when tiles never arrive. assertTimeoutPreemptively
      // runs the click on another thread and abandons it on timeout.
      assertTimeoutPreemptively(Duration.ofSeconds(60), () -> tab.getApplyButton().doClick());
    } finally {
      // The server is stopped even when an assertion or the timeout fails.
      server.destroy();
    }
  }

  @Test
  void geographicMappingPlacesNodesByLonLatOverTilesOfTheLocalServer() throws Exception {
    geographicMap(10);
    // positions are the Mercator pixels at zoom 10, relative to one origin
    assertEquals(MercatorProjection.LonToX(8.55, 10) - MercatorProjection.LonToX(9.17, 10),
        g.getCenterX(v[2]) - g.getCenterX(v[0]), 1e-9);
    assertEquals(MercatorProjection.LatToY(47.37, 10) - MercatorProjection.LatToY(47.66, 10),
        g.getCenterY(v[2]) - g.getCenterY(v[0]), 1e-9);
    // The background is looked up on the network by its name.
    assertTrue(net.getVisualizationBGDrawable("openstreetmap") instanceof OSMBackgroundDrawable);
  }

  @Test
  void geographicMappingAcrossTheDateLineDrawsTheMapOfTheNodes() throws Exception {
    AttributeInterface lon = (AttributeInterface) net.getNodeAttributeManager().getAttribute("lon");
    lon.set(v[0], 175.0);
    lon.set(v[1], -175.0);
    lon.set(v[2], 179.0);
    // a at 175, b at -175 and c at 179 straddle the date line. Zoom 3 keeps the world 2048 px
    // wide, so the 10 degrees of the short way come to about 10 / 360 x 2048 ≈ 57 px, well under
    // the 200 checked below.
    geographicMap(3);
    BackgroundDrawable map = net.getVisualizationBGDrawable("openstreetmap");
    assertTrue(map instanceof OSMBackgroundDrawable, String.valueOf(map));
    // 10 degrees east over the date line, not the 350 degrees west (world width 2048 at zoom 3)
    assertTrue(map.getLinesArea().getWidth() < 200, String.valueOf(map.getLinesArea()));
    // from west to east: 175, 179, -175
    assertTrue(g.getCenterX(v[0]) < g.getCenterX(v[2]) && g.getCenterX(v[2]) < g.getCenterX(v[1]));
  }

  @Test
  void nodeDiagramDrawsAPieOfTheListValues() {
    apply("node diagram", "tags");
    // Only the realizer class of a is checked, not the content of the pie.
    assertTrue(g.getRealizer(v[0]) instanceof cX);
  }

  @Test
  void emptyCustomTileServerIsReportedNotThrown() {
    AbstractAlgorithmCard card = select("geographic map");
    // With the custom style chosen and no URL set, the tile server URL option stays empty.
    option(card, "map style").setValue(TilesProvider.OTHER);
    StringWriter log = new StringWriter();
    // A temporary appender on the root logger collects the log in memory. It is removed in finally
    // so that later tests do not write into this writer.
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      tab.getApplyButton().doClick();
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    // The empty URL must be logged as invalid rather than thrown, and a stays at x = 0, so no node
    // was moved.
    assertTrue(log.toString().contains("no valid value: tile server URL"), log.toString());
    assertEquals(0, g.getCenterX(v[0]), 1e-9);
  }

  /** the button with the tool tip inside c. */
  private static javax.swing.JButton button(Component c, String tip) {
    // Depth-first search of the component tree for a button with exactly this tool tip. It returns
    // null when none matches, so a caller's doClick then fails with NullPointerException.
    if (c instanceof javax.swing.JButton && tip.equals(((javax.swing.JButton) c).getToolTipText())) {
      return (javax.swing.JButton) c;
    }
    // A component that is not a container has no children; the empty array ends the recursion
    // there.
    for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
      javax.swing.JButton b = button(child, tip);
      if (b != null) {
        return b;
      }
    }
    return null;
  }

  @Test
  void scaleElementsScalesNodesUpAndDownByTheFactor() {
    CaldeniaOptionItem node = option(select("scale elements"), "node");
    // The link width is recorded so the test can check that scaling nodes leaves links alone.
    float linkWidth = g.getRealizer(links[0]).getLineType().getLineWidth();
    // The scale buttons act at once, with no apply click.
    button(node.getComponent(), "scale up by the factor").doClick();
    assertEquals(45, g.getRealizer(v[0]).getWidth(), 1e-9); // 30 x 1.5
    assertEquals(100, g.getCenterX(v[1]), 1e-9);
    // Scaling down divides by the same factor, so 45 goes back exactly to 30.
    button(node.getComponent(), "scale down by the factor").doClick();
    assertEquals(30, g.getRealizer(v[0]).getWidth(), 1e-9);
    assertEquals(linkWidth, g.getRealizer(links[0]).getLineType().getLineWidth(), 1e-9);
  }

  @Test
  void scaleToAverageSizeKeepsTheRatios() {
    double[] widths = { 10, 20, 60 };
    for (int i = 0; i < 3; i++) {
      g.getRealizer(v[i]).setWidth(widths[i]);
    }
    // The mean of 10, 20 and 60 is 30. An average of 15 halves every width, 10 to 5 and 60 to 30,
    // keeping the ratio 1 : 2 : 6.
    option(select("scale to average size"), "average size").setValue(15.0);
    tab.getApplyButton().doClick();
    assertEquals(5, g.getRealizer(v[0]).getWidth(), 1e-9);
    assertEquals(30, g.getRealizer(v[2]).getWidth(), 1e-9);
  }

  @Test
  void transformDrawingRotatesAboutTheCentre() {
    // Only the rotation option is set; the other transform options keep their defaults.
    option(select("transform drawing"), "rotate (degrees)").setValue(90.0);
    tab.getApplyButton().doClick();
    // a, b, c on a horizontal line through (100, 0) end on a vertical one through it
    assertEquals(100, g.getCenterX(v[0]), 1e-6);
    assertEquals(100, g.getCenterX(v[2]), 1e-6);
    assertEquals(200, Math.abs(g.getCenterY(v[2]) - g.getCenterY(v[0])), 1e-6);
  }

  @Test
  void circularSiftingUntanglesACycle() {
    // The 4-cycle lives in a separate graph, apart from the network built in setUp.
    i cycle = new i();
    q[] c = new q[4];
    for (int k = 0; k < 4; k++) {
      c[k] = cycle.createNode();
    }
    for (int k = 0; k < 4; k++) {
      cycle.createEdge(c[k], c[(k + 1) % 4]);
    }
    CircularSifting sifting = new CircularSiftingComplicated();
    // The second argument answers 1 for every link, so all links count equally.
    sifting.setGraph(cycle, new E() {
      @Override
      public double getDouble(Object edge) {
        return 1;
      }
    });
    sifting.setInitalLayout(new q[] { c[0], c[2], c[1], c[3] }); // the links 0-1 and 2-3 cross
    sifting.doLayout();
    List<?> order = sifting.getLayout();
    for (int k = 0; k < 4; k++) { // neighbours on the cycle end next to each other on the circle
      // A step of 1 or 3 between neighbouring circle positions is accepted; 3 covers the pair that
      // wraps round, such as values 0 and 3.
      int step = Math.abs(((q) order.get(k)).d() - ((q) order.get((k + 1) % 4)).d());
      assertTrue(step == 1 || step == 3, order.toString());
    }
  }
}
