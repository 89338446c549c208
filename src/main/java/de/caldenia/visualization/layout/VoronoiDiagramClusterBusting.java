/*
 * Spreads nodes apart by repeatedly moving each one to the centroid of its cell in a power diagram
 * with zero site weights. canLayout builds the enclosing polygon, either parsed from the stored
 * polygon string or taken from the network graph's bounding box widened by the margins, and it
 * refuses graphs with any node centre outside that polygon. doLayout first shifts the nodes and
 * the polygon so the polygon's bounds start at non-negative coordinates. Then, on each iteration,
 * it rebuilds one site per node at its current centre, computes the diagram inside the polygon and
 * moves every node with a cell to that cell's centroid. setNetwork must come first, and canLayout
 * must run before doLayout because it sets rootPolygon.
 */
package de.caldenia.visualization.layout;

import de.caldenia.base.Network;
import de.caldenia.gui.realizer.PolygonSimple;
import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;

import java.awt.Rectangle;
import java.util.HashMap;

import kn.uni.voronoitreemap.datastructure.OpenList;
import kn.uni.voronoitreemap.diagram.PowerDiagram;
import kn.uni.voronoitreemap.j2d.Point2D;
import kn.uni.voronoitreemap.j2d.Site;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Cluster busting by Voronoi diagrams: for a given number of iterations, every node is
 * moved to the centroid of its cell in the power diagram of all nodes.
 * <p>
 * The enclosing polygon is either parsed from a given point list or built from the
 * bounding box of the graph plus the given margins.
 */
public class VoronoiDiagramClusterBusting implements ag {

  private static final Logger logger = Logger.getLogger(VoronoiDiagramClusterBusting.class);

  private Network network;

  private int iterations;

  private int leftRightMargin;

  private int topBottomMargin;

  private PolygonSimple rootPolygon;

  private OpenList sites;

  private HashMap nodeSiteMap;

  PowerDiagram diagram;

  private String svgPolygon;

  public VoronoiDiagramClusterBusting() {
    super();
  }

  @Override
  public boolean canLayout(Y a0) {
    // A null or empty string selects the margin-widened bounding box of the network's graph, not
    // the passed graph.
    if (svgPolygon == null || svgPolygon.equals("")) {
      Rectangle bounds = network.getGraph2D().getBoundingBox();
      double[] xs = new double[4];
      // Corners run left-top, left-bottom, right-bottom, right-top. For example, a box at x 10
      // with width 100 and margin 5 gives xs 5, 5, 115, 115.
      xs[0] = bounds.getX() - leftRightMargin;
      xs[1] = bounds.getX() - leftRightMargin;
      xs[2] = bounds.getX() + bounds.getWidth() + leftRightMargin;
      xs[3] = bounds.getX() + bounds.getWidth() + leftRightMargin;
      double[] ys = new double[4];
      ys[0] = bounds.getY() - topBottomMargin;
      ys[1] = bounds.getY() + bounds.getHeight() + topBottomMargin;
      ys[2] = bounds.getY() + bounds.getHeight() + topBottomMargin;
      ys[3] = bounds.getY() - topBottomMargin;

      rootPolygon = new PolygonSimple(xs, ys);

    } else {
      try {
        rootPolygon = CaldeniaGroupNodeRealizer.parsePolygon(svgPolygon);
      } catch (RuntimeException e) {
        throw e;
      }
    }

    q[] nodes = a0.getNodeArray();

    for (q node : nodes) {

      // A single node centre outside the polygon makes the whole layout refused.
      if (!rootPolygon.contains(a0.getCenterX(node), a0.getCenterY(node))) {
        logger.debug("Node outside of given polygon. Cannot Layout");
        return false;
      }
    }

    return true;

  }

  @Override
  public void doLayout(Y a0) {
    logger.debug("Layout started.");
    moveGraph();

    // With zero iterations, nodes are only shifted by moveGraph.
    for (int i = 0; i < iterations; i++) {
      createDiagram(a0);
      diagram.computeDiagram();
      // Nodes come from the passed graph, but sites are looked up in the map built from the
      // network's graph, so both must hold the same node objects.
      q[] nodes = a0.getNodeArray();
      for (q node : nodes) {
        Site site = (Site) nodeSiteMap.get(node);

        // A site without a cell polygon leaves its node where it is.
        if (site.getPolygon() != null) {
          eW nr = network.getGraph2D().getRealizer(node);
          Point2D centroid = site.getPolygon().getCentroid();
          nr.setCenterX(centroid.getX());
          nr.setCenterY(centroid.getY());
        }
      }

    }
  }

  /**
   * Each axis is shifted independently and only when its minimum is negative. For example, xmin
   * -20 adds 20 to every node x and polygon x so the bounds start at 0, while y stays unchanged if
   * ymin is non-negative.
   */
  private void moveGraph() {
    Rectangle r = rootPolygon.getBounds();
    double xmin = r.getMinX();
    double ymin = r.getMinY();

    if (xmin < 0 || ymin < 0) {
      logger.debug("Graph will be moved, s.t. each node has positive x- and y-coordinates");

      for (q node : network.getGraph2D().getNodeArray()) {
        if (xmin < 0) {
          network.getGraph2D().setCenter(node, network.getGraph2D().getCenterX(node) - xmin, network.getGraph2D().getCenterY(node));
        }
        if (ymin < 0) {
          network.getGraph2D().setCenter(node, network.getGraph2D().getCenterX(node), network.getGraph2D().getCenterY(node) - ymin);
        }
      }
      double[] listX = rootPolygon.getXPoints();
      double[] listY = rootPolygon.getYPoints();
      if (xmin < 0) {
        for (int i = 0; i < listX.length; i++) {
          listX[i] -= xmin;
        }
      }
      if (ymin < 0) {
        for (int i = 0; i < listY.length; i++) {
          listY[i] -= ymin;
        }
      }
      rootPolygon = new PolygonSimple(listX, listY);
    }
  }

  /**
   * Initializes the Voronoi diagram.
   */
  private void createDiagram(Y graph) {

    q[] nodes = network.getGraph2D().getNodeArray();

    sites = new OpenList();
    nodeSiteMap = new HashMap(nodes.length);

    for (q node : nodes) {
      eW nr = network.getGraph2D().getRealizer(node);
      Site site = new Site(nr.getCenterX(), nr.getCenterY());
      // Zero weight on every site turns the power diagram into an ordinary Voronoi diagram of the
      // node centres.
      site.setWeight(0);
      sites.add(site);
      nodeSiteMap.put(node, site);
    }

    // The project's polygon is handed to the diagram library as its own PolygonSimple type, built
    // from the same point arrays.
    diagram = new PowerDiagram(sites, (new kn.uni.voronoitreemap.j2d.PolygonSimple(rootPolygon.getXPoints(), rootPolygon.getYPoints())));

  }

  public void setLeftRightMargin(int leftRightMargin) {
    this.leftRightMargin = leftRightMargin;
  }

  public void setTopBottomMargin(int topBottomMargin) {
    this.topBottomMargin = topBottomMargin;
  }

  public void setPolygon(String poly) {
    svgPolygon = poly;
  }

  /**
   * Auto-unboxing means a null Integer throws NullPointerException here.
   */
  public void setIterations(Integer iterations) {
    this.iterations = iterations;
  }

  public void setNetwork(Network network) {
    this.network = network;
  }
}
