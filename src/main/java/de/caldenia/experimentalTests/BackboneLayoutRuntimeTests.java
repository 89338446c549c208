/*
 * Computes an edge backbone of a network and records how long the sparsification step takes; it
 * can also redraw and color the network around that backbone. Setters choose the backbone type,
 * weights, edge removal, layout and highlight colors. doLayout(Network) then either ranks edges
 * with a Simmelian ranking into a strength attribute or takes an external weight. That weight goes
 * to the sparsification, which writes a boolean backbone attribute. The backbone attribute then
 * drives edge removal or hiding, the default layout, coloring and z-ordering. The ranking and
 * sparsification objects are created once in the constructor and reused on every call.
 */
package de.caldenia.experimentalTests;

import de.caldenia.analysis.centrality.AbstractSimmelianBackbone;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateral;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.LayoutUtils;
import de.caldenia.visualization.layout.backbone.BackboneSparsification;
import de.caldenia.visualization.mapping.EdgeZLayerVisualization;
import de.caldenia.visualization.mapping.color.EdgeColorVisualization;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Backbone layout that records the runtime of the sparsification step.
 */
public class BackboneLayoutRuntimeTests implements ag {

  /** The Logger for this class */
  private static final Logger logger = Logger.getLogger(BackboneLayoutRuntimeTests.class);

  /**
   * Selects where edge strengths come from: the two Simmelian types compute them in doLayout,
   * while the two attribute types use a weight given through setEdgeWeight.
   */
  public enum BackboneType {
    /** quadrilateral Simmelian ranking **/
    QUADRILATERAL,
    /** triangles **/
    SIMMELIAN,
    /** numeric attribute **/
    ATTRIBUTE_NUMERIC,
    /**
     * binary attribute. Means edges set to true are marked.
     */
    ATTRIBUTE_BINARY;

    @Override
    public String toString() {
      switch (this) {
        case QUADRILATERAL:
          return "quadrilateral Simmelian";
        case SIMMELIAN:
          return "triadic Simmelian";
        case ATTRIBUTE_NUMERIC:
          return "attribute (numeric)";
        case ATTRIBUTE_BINARY:
          return "attribute (binary)";

        default:
          throw new IllegalArgumentException("This case is not implemented yet.");
      }

    }
  }

  AbstractSimmelianBackbone simmelianBackbone;
  BackboneSparsification sparsifyer;
  /**
   * The default matches the constructor, which installs the quadrilateral ranking object.
   */
  BackboneType backboneType = BackboneType.QUADRILATERAL;
  boolean keepConnectivity = true;
  /**
   * When true, doLayout deletes edges outside the backbone from the graph; when false they are
   * only passed to hide while the layout runs.
   */
  boolean removeEdges = false;
  boolean doLayout = true;
  boolean highlightBackbone = false;

  /**
   * All three stay null until setHighlightColors is called and are read only when
   * highlightBackbone is true.
   */
  Color colorMin;
  Color colorMax;
  Color colorBackbone;

  /**
   * Instantiates a Backbone Layout, by default using the quadrilateral ranking
   * algorithm.
   */
  public BackboneLayoutRuntimeTests() {
    simmelianBackbone = new SimmelianBackboneQuadrilateral();
    sparsifyer = new BackboneSparsification();
  }

  @Override
  public boolean canLayout(Y graph) {
    return true;
  }

  /**
   * A null network is ignored; otherwise the whole run sits between the graph's pre and post
   * events.
   */
  public void doLayout(Network network) {
    if (network == null) {
      return;
    }

    network.getGraph2D().firePreEvent();
    AttributeInterface strengthAttr = null;
    // the time needed to compute the backbone
    double backboneTime = 0;
    // Start of the total timer, which covers ranking plus sparsification but not removal, layout
    // or coloring.
    long overallTime = System.currentTimeMillis();

    // simmelian backbone is not needed for numericAttribute
    if (backboneType != BackboneType.ATTRIBUTE_NUMERIC
        && backboneType != BackboneType.ATTRIBUTE_BINARY) {
      simmelianBackbone.setNetwork(network);
      simmelianBackbone.doAnalysis();

      String strengthName = sparsifyer.getResultName() + "_strength";
      simmelianBackbone.setToAttribute(strengthName);
      strengthAttr = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(strengthName);
      sparsifyer.setEdgeWeight(strengthAttr);
    } else {
      // For the attribute types the weight is whatever was last passed to setEdgeWeight.
      strengthAttr = sparsifyer.getEdgeWeight();
    }

    AttributeInterface mstAttr = null;

    // The binary type skips sparsification, because its weight attribute already marks backbone
    // edges as true.
    if (backboneType != BackboneType.ATTRIBUTE_BINARY) {
      sparsifyer.setNetwork(network);

      // produce backbone with MST algorithm
      long sparsificationTime = System.currentTimeMillis();
      sparsifyer.doAnalysis();
      // Milliseconds become seconds, so 2500 ms gives 2.5, which is written with two fixed labels
      // through RunRuntimeUntanglingOnGraphs.WriteRuntimes; only the sparsification step is timed
      // for this record.
      double t = (System.currentTimeMillis() - sparsificationTime) * 1.00 / 1000.00;
      RunRuntimeUntanglingOnGraphs.WriteRuntimes("UMST", "3", t);
      
      // The result must be written to the named attribute before the edge attribute manager can
      // return it on the next line.
      sparsifyer.setToAttribute(sparsifyer.getResultName());
      mstAttr = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
          sparsifyer.getResultName());
    } else {
      // for binary Attribute its already the boolean attribute
      mstAttr = strengthAttr;
    }

    backboneTime = (System.currentTimeMillis() - overallTime) * 1.00 / 1000.00;
    if (Mediator.DEVEL_MODE) {
      System.out.println("Simmelian backbone (total) time:" + backboneTime);
    }

    bt g = network.getGraph2D();
    // Loops over an array taken before any removal, so deleting edges inside the loop does not
    // disturb the iteration.
    if (removeEdges) {
      d[] edges = g.getEdgeArray();
      for (d edge : edges) {
        if (!mstAttr.getBool(edge)) {
          g.removeEdge(edge);
        }
      }
    }

    // Created in every case because unhideAll is called on it after the layout, whatever the
    // settings.
    O hider = new O(g);
    // Non-backbone edges are passed to hide only when they were not deleted and a layout will run,
    // so the default layout runs while they are hidden.
    if (!removeEdges && doLayout) {
      d[] edges = g.getEdgeArray();
      for (d edge : edges) {
        if (!mstAttr.getBool(edge)) {
          hider.hide(edge);
        }
      }
    }

    if (doLayout) {
      LayoutUtils.doDefaultLayout(network);
    }

    // Restores the edges hidden for the layout before any coloring or z-ordering.
    hider.unhideAll();
    // highlight the strong edges
    if (highlightBackbone) {
      for (d edge : g.getEdgeArray()) {
        // temporarily hide the backbone edges
        if (mstAttr.getBool(edge)) {
          hider.hide(edge);
        }
      }

      // Binary weights have only two states, so both ends of the gradient use colorMin.
      if (backboneType == BackboneType.ATTRIBUTE_BINARY) {
        // only one color
        interpolateEdgeColors(network, colorMin, colorMin, strengthAttr);
      } else {
        interpolateEdgeColors(network, colorMin, colorMax, strengthAttr);
      }
      hider.unhideAll();

      // color the backbone edges
      e cursor = g.edges();
      while (cursor.ok()) {
        // if the edge is in the backbone ...
        if (mstAttr.getBool(cursor.edge())) {
          g.getRealizer(cursor.edge()).setLineColor(colorBackbone);
        }
        cursor.next();
      }

    }

    // Two z-orderings run in turn, first by strength and then by backbone membership, so the
    // membership ordering is applied last; a null attribute skips its call.
    applyZLayerEdgeOrdering(network, strengthAttr);
    applyZLayerEdgeOrdering(network, mstAttr);

    // Releases the sparsification's maps, which happens only after its result has been written to
    // the attribute.
    sparsifyer.disposeMaps();
    network.getGraph2D().firePostEvent();
  }

  /**
   * Interpolate the edge colors according to the edge weight.
   * 
   * @param network
   */
  private void interpolateEdgeColors(Network network, Color min, Color max,
      AttributeInterface edgeWeight) {
    // A null weight leaves the edge colors untouched; otherwise every edge gets a color between
    // min and max by its weight, with selection ignored.
    if (edgeWeight == null) {
      return;
    }

    EdgeColorVisualization bichromaticEdgeColoring = new EdgeColorVisualization();
    bichromaticEdgeColoring.setNetwork(network);
    bichromaticEdgeColoring.setRespectSelection(false);
    bichromaticEdgeColoring.setWeight(edgeWeight);
    bichromaticEdgeColoring.setBicolor(min, max);
    bichromaticEdgeColoring.doLayout();
  }

  /**
   * A fresh z-layer visualization is built on each call, and a null weight leaves the ordering as
   * it is.
   */
  private static void applyZLayerEdgeOrdering(Network network, AttributeInterface weight) {
    if (weight == null) {
      return;
    }

    EdgeZLayerVisualization zlayer = new EdgeZLayerVisualization();
    zlayer.setNetwork(network);
    zlayer.setWeight(weight);
    zlayer.doLayout();

  }

  public BackboneSparsification getSparsifyer() {
    return sparsifyer;
  }

  /**
   * Only the two Simmelian types change the ranking type; the attribute types leave the ranking
   * object unchanged, and doLayout does not run it for them.
   */
  public void setBackboneType(BackboneType type) {
    backboneType = type;

    switch (type) {
      case QUADRILATERAL:
        simmelianBackbone.setRankingType(AbstractSimmelianBackbone.RankingType.QUADRILATERAL);
        break;
      case SIMMELIAN:
        simmelianBackbone.setRankingType(AbstractSimmelianBackbone.RankingType.SIMMELIAN);
        break;
      default:
        break;
    }

  }

  /**
   * Unsupported; use {@link #doLayout(Network)}.
   */
  @Override
  public void doLayout(Y graph) {
    throw new IllegalArgumentException("please call method with network argument.");
  }

  /**
   * Sets the edge weight attribute.
   * 
   * @param edgeWeight
   */
  public void setEdgeWeight(AttributeInterface edgeWeight) {
    // choose internal
    if (backboneType != BackboneType.ATTRIBUTE_NUMERIC
        && backboneType != BackboneType.ATTRIBUTE_BINARY) {
      // The target depends on backboneType at the time of the call, so setBackboneType must come
      // first; for Simmelian types the weight feeds the ranking, and the sparsification later gets
      // the computed strengths instead.
      simmelianBackbone.setEdgeWeight(edgeWeight);
    } else {
      // for external edge weights, pass the weight to the sparsification
      sparsifyer.setEdgeWeight(edgeWeight);
    }
  }

  public void setDeleteWeakEdges(boolean removeEdges) {
    this.removeEdges = removeEdges;
  }

  public void setDoLayout(boolean doLayout) {
    this.doLayout = doLayout;
  }

  public void setHighlightStrongEdges(boolean highlightBackbone) {
    this.highlightBackbone = highlightBackbone;
  }

  /**
   * Must be set before doLayout whenever highlighting is on; for the binary type the high color is
   * not used.
   */
  public void setHighlightColors(Color colorLow, Color colorHigh, Color colorBackbone) {
    this.colorMin = colorLow;
    this.colorMax = colorHigh;
    this.colorBackbone = colorBackbone;
  }

}
