/*
 * Computes a circular node ordering for the active network and places every node on a circle
 * around the origin at the resulting angle. Callers set the network, edge weight and scope, then
 * call doLayout, or getLayout to get the nodes sorted by their current angle. Both paths begin
 * with init, which creates per-node angle and radius maps and edge hiders, and cleanUp disposes
 * those maps and unhides the edges again. The four scopes differ only in how nodeAngles is filled:
 * full re-sequencing, refining the current order by sifting, spacing the current order evenly, or
 * keeping the current angles.
 */
package de.caldenia.visualization.mapping.radial;

import de.caldenia.analysis.Helper4Algorithms;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.Extrema;
import de.caldenia.util.Helper4Graphs;
import de.caldenia.util.UnderlyingUndirectedGraph;
import de.caldenia.visualization.mapping.NodeVisualization;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.N.E;
import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class RadialCoordinatesVisualization implements NodeVisualization {

  private static final Logger logger = Logger
      .getLogger(RadialCoordinatesVisualization.class);
  private Network net;
  private AttributeInterface weight;
  private AttributeInterface edgeWeight;

  private Scope scope;
  /**
   * Per-node angle in radians, measured from the positive y axis towards the positive x axis,
   * valid only between init and cleanUp.
   */
  A_2 nodeAngles;
  private A_2 nodeRadius;
  final private Set centralNodes;
  final private Set outerNodes;
  private Extrema extrema;
  private A_2 stdNodeWeight;
  /**
   * Node maps and hiders created by init, kept so that cleanUp can dispose and unhide exactly what
   * was created.
   */
  final private List tmpNodeMaps, allHiders;
  final private Point2D center = new Point2D.Double(0, 0);

  final private double outerFactor = 0.9;
  final private double centralOffset = 188.49555921538757;

  public RadialCoordinatesVisualization() {
    tmpNodeMaps = new LinkedList();
    allHiders = new LinkedList();
    centralNodes = new HashSet();
    outerNodes = new HashSet();
    scope = Scope.COMPLETE;
  }

  public void setWeight(AttributeInterface a) {
    weight = a;
  }

  public void setEdgeWeight(AttributeInterface a) {
    edgeWeight = a;
  }

  public void setNetwork(Network n) {
    net = n;
  }

  public void setScope(Scope s) {
    scope = s;
  }

  public String getName() {
    return "Radial";
  }

  public String getLevel() {
    return "Level.Prominence";
  }

  public String getProperty() {
    return "Property.RadialCoord";
  }

  /**
   * Angles come from the current node positions, so the returned list is the clockwise order from
   * the positive y axis; the finally block releases the maps and hiders even if sorting throws.
   */
  public List getLayout() {
    try {
      init();
      calculateAnglesFromPositions();
      q[] nodes = net.getGraph2D().getNodeArray();
      Arrays.sort(nodes, new NodeAngleComparator());
      return Arrays.asList(nodes);
    } finally {
      cleanUp();
    }// end finally
  }

  /**
   * Clears leftovers from an earlier run before creating fresh maps, so that cleanUp never
   * disposes maps belonging to another graph state.
   */
  private void init() {
    tmpNodeMaps.clear();
    allHiders.clear();
    centralNodes.clear();
    outerNodes.clear();

    final bt graph = net.getGraph2D();

    nodeAngles = graph.createNodeMap();
    tmpNodeMaps.add(nodeAngles);
    nodeRadius = graph.createNodeMap();
    tmpNodeMaps.add(nodeRadius);

    // clear graph
    Helper4Graphs.removeAllBends(graph);
    Helper4Graphs.resetAllPorts(graph);

    // hide selfLoops, edges with undefined value
    allHiders.add(Helper4Algorithms.getUndefinedValueElementHider(edgeWeight));
    allHiders.add(Helper4Algorithms.getSelfLoopHider(graph));

  }

  /**
   * Unhiding restores the self-loops and undefined-weight edges that init hid.
   */
  private void cleanUp() {

    for (Iterator it = tmpNodeMaps.iterator(); it.hasNext();) {
      net.getGraph2D().disposeNodeMap((A_2) it.next());
    }
    tmpNodeMaps.clear();

    for (Iterator it = allHiders.iterator(); it.hasNext();) {
      ((O) it.next()).unhideAll();
    }
    allHiders.clear();

    centralNodes.clear();
    outerNodes.clear();

  }

  public void dispose() {
    net = null;
    weight = null;
    edgeWeight = null;
  }

  /**
   * The window refit runs only when a window exists, so the layout also works without a user
   * interface.
   */
  public void doLayout() {
    init();
    doCustomLayout(scope);
    doPlaceNodes();
    if (Mediator.getInstance().getWindow() != null) {
      Mediator.getInstance().getWindow().doFitContent();
    }
    cleanUp();
  }

  protected void doCustomLayout(final Scope scope) {
    switch (scope) {
    case COMPLETE:
      BBCircularSequencer seq = new BBCircularSequencer();
      seq.setNetwork(net);
      seq.setEdgeWeight(new UnconfirmedEdgeWeightWrapper(edgeWeight));
      seq.doLayout();
      // Nodes are spaced evenly in the order the sequencer returns.
      calculateEquidistantAngles((q[]) seq.getLayout().toArray(new q[0]));
      break;
    case IMPROVE:
      UnderlyingUndirectedGraph ug = new UnderlyingUndirectedGraph(net);
      // Sifting runs on an undirected copy with accumulated weights, and copies are mapped back
      // with getOriginal; for example, with 4 nodes the sifted order gets angles 0, π/2, π and
      // 3π/2.
      h ew = ug
          .getAccumulatedEdgeWeight(new UnconfirmedEdgeWeightWrapper(edgeWeight));
      calculateAnglesFromPositions();
      q[] nds = net.getGraph2D().getNodeArray();
      Arrays.sort(nds, new NodeAngleComparator());

      List l = new LinkedList();
      for (q n : nds) {
        l.add(ug.getCopy(n));
      }
      CircularSifting cs = new CircularSiftingSimplified();
      cs.setGraph(ug.getGraphCopy(), ew);
      cs.setInitalLayout(l);
      cs.doLayout();
      List layout = cs.getLayout();
      cs.cleanUp();
      int i = 0;
      for (q n : (List<q>) layout) {
        double angle = ((double) i * 2 * Math.PI / (double) layout.size());
        nodeAngles.setDouble(ug.getOriginal(n), angle);
        i++;
      }
      break;
    case EQUALIZE:
      calculateAnglesFromPositions();
      q[] nodes = net.getGraph2D().getNodeArray();

      Arrays.sort(nodes, new NodeAngleComparator());

      calculateEquidistantAngles(nodes);
      break;
    case ALIGN:
      calculateAnglesFromPositions();
      break;
    }
  }

  /**
   * Converts each node's offset from center into an angle that matches doPlaceNodes, where x =
   * r·sin(a) and y = r·cos(a). For example, (3, 3) gives π/2 − atan(1) = π/4, (1, 0) gives π/2 and
   * (−1, 0) gives 3π/2. A node exactly at the center gets 0.
   */
  private void calculateAnglesFromPositions() {
    final bt graph = net.getGraph2D();
    x nc = graph.nodes();
    while (nc.ok()) {
      double angle = 0;
      double xDelta = graph.getCenterX(nc.node()) - center.getX();
      double yDelta = graph.getCenterY(nc.node()) - center.getY();

      if (xDelta == 0 && yDelta >= 0) {
        angle = 0;
      }
      if (xDelta == 0 && yDelta < 0) {
        angle = Math.PI;
      }
      if (xDelta > 0 && yDelta >= 0) {
        angle = Math.PI / 2 - Math.atan(yDelta / xDelta);
      }
      if (xDelta > 0 && yDelta < 0) {
        angle = Math.PI / 2 + Math.atan((-yDelta) / xDelta);
      }
      if (xDelta < 0 && yDelta >= 0) {
        angle = 3.0 / 2 * Math.PI + Math.atan(yDelta / (-xDelta));
      }
      if (xDelta < 0 && yDelta < 0) {
        angle = 3.0 / 2 * Math.PI - Math.atan((-yDelta) / (-xDelta));
      }
      nodeAngles.setDouble(nc.node(), angle);
      nc.next();
    }
  }

  /**
   * With exactly one central node, that node is held at 0 and the other nodes share size − 1
   * slots; for example, 5 nodes with one central node get increments of 2π/4.
   */
  private void calculateEquidistantAngles(final q[] nds) {
    final double increment;
    double angle;
    final int size;
    final boolean centralNodeExists;
    size = nds.length;
    centralNodeExists = centralNodes.size() == 1;
    if (centralNodeExists) {
      increment = 2 * Math.PI / (size - 1);
    } else {
      increment = 2 * Math.PI / (size);
    }
    angle = 0;
    for (q n : nds) {
      if (!(centralNodeExists && centralNodes.contains(n))) {
        nodeAngles.setDouble(n, angle);
        angle += increment;
      } else {
        nodeAngles.setDouble(n, 0.0);
      }
    }
  }

  private void doPlaceNodes() {
    final bt graph = net.getGraph2D();

    // First pass: finds the smallest radius and how many nodes share it; the counter restarts at
    // each new minimum, and the equality check then counts that node.
    double actualMin = Double.MAX_VALUE;
    double actualMax = Double.MIN_VALUE;
    int actualMinCount = 0;
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node() != null) {
        final double actualRadius = nodeRadius.getDouble(nc.node());
        if (actualRadius < actualMin) {
          actualMin = actualRadius;
          actualMinCount = 0;
        }
        if (actualRadius == actualMin) {
          actualMinCount++;
        }
        if (actualRadius > actualMax) {
          actualMax = actualRadius;
        }
      }
    }

    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node() != null) {
        final double actualRadius = nodeRadius.getDouble(nc.node());
        final double actualAngle = nodeAngles.getDouble(nc.node());
        // Only a unique smallest radius puts its node at the center; for radii 0, 5, 5 the first
        // node is centred, while two nodes sharing the minimum both stay on their circle.
        if (actualRadius == actualMin && actualMinCount == 1) {
          graph.setCenter(nc.node(), center.getX(), center.getY());
        } else {
          graph.setCenter(nc.node(), actualRadius * Math.sin(actualAngle)
              + center.getX(), actualRadius * Math.cos(actualAngle)
              + center.getY());
        }// end else
      }// end if
    }// end for

  }

  public boolean canLayout(Mediator mediator) {
    return true;
  }

  public enum Scope {
    COMPLETE, IMPROVE, EQUALIZE, ALIGN
  }

  /**
   * Orders nodes with respect to their angles.
   */
  class NodeAngleComparator implements Comparator<q> {

    /**
     * If either angle is NaN all three tests fail, so 0 is returned.
     */
    public int compare(q n1, q n2) {
      final double a1, a2;
      int erg = 0;

      a1 = nodeAngles.getDouble(n1);
      a2 = nodeAngles.getDouble(n2);

      if (a1 > a2)
        erg = 1;
      if (a1 == a2)
        erg = 0;
      if (a1 < a2)
        erg = -1;

      return erg;
    }
  }

  public static class UnconfirmedEdgeWeightWrapper extends E {

    /*
     * This class provides edge weights according to the following rules:
     * 
     * -) If the edge is confirmed (or selected) then return the weight as given
     * by the AttributeInterface
     * 
     * -) If the edge is unconfirmed AND unselected return half the weight.
     */

    private final double unconfirmedEdgeWeightFactor = 0.5;

    private final b map;
    private final Network network;

    /**
     * The network is captured once from the attribute's manager, so edges must belong to that
     * network.
     */
    public UnconfirmedEdgeWeightWrapper(final AttributeInterface attr) {
      network = attr.getManager().getNetwork();
      map = attr.getDataMap();
    }

    /**
     * The argument is cast to d on each call, so passing any other object throws
     * ClassCastException; for example, an unconfirmed, unselected edge of weight 4 yields 2.
     */
    public double getDouble(final Object e) {
      double ret = map.getDouble(e);
      if (!network.isConfirmed((d) e)
          && !network.getGraph2D().isSelected((d) e)) {
        ret = ret * unconfirmedEdgeWeightFactor;
      }
      return ret;
    }

  }

}
