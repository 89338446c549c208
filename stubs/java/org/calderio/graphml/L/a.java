// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.L;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.M.ae;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.geom.Dimension;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.multistage.E;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;

/**
 * Label placement module: every node label with a discrete label model gets the candidate position
 * (of its model) whose box overlaps the other nodes and the labels placed so far the least.
 */
public class a extends c {
  private static final String NODE_LABELS = "Place node labels";

  public a() {
    super("Label Placement", "Places node labels beside their nodes", "label placement");
  }

  protected ae createOptionHandler() {
    ae options = new ae(getModuleName());
    options.a(NODE_LABELS, true);
    return options;
  }

  protected void mainrun() {
    bt graph = getGraph2D();
    if (graph == null || !getOptionHandler().e(NODE_LABELS)) {
      return;
    }
    List<Rectangle2D> taken = new ArrayList<Rectangle2D>();
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeRealizer r = graph.getRealizer(nc.node());
      taken.add(new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    }
    int index = 0;
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next(), index++) {
      NodeRealizer r = graph.getRealizer(nc.node());
      NodeLabel label = r.getLabel();
      if (label == null || !(label.getLabelModel() instanceof E)) {
        continue;
      }
      E model = (E) label.getLabelModel();
      Dimension size = new Dimension(label.getWidth(), label.getHeight());
      Integer best = null;
      Rectangle2D bestBox = null;
      double bestOverlap = Double.MAX_VALUE;
      for (int flag = 1; flag <= 65536; flag <<= 1) {
        if ((model.getCandidateMask() & flag) == 0) {
          continue;
        }
        OrientedRectangle p = model.getLabelPlacement(size, r, Integer.valueOf(flag));
        double[] corner = org.calderio.graphml.multistage.NodeLabelModel.topLeft(p);
        Rectangle2D box = new Rectangle2D.Double(corner[0], corner[1], size.getWidth(), size.getHeight());
        double overlap = 0;
        for (int i = 0; i < taken.size(); i++) {
          if (i != index) {
            Rectangle2D cut = box.createIntersection(taken.get(i));
            overlap += Math.max(0, cut.getWidth()) * Math.max(0, cut.getHeight());
          }
        }
        if (overlap < bestOverlap) {
          bestOverlap = overlap;
          best = flag;
          bestBox = box;
        }
      }
      if (best != null) {
        label.setModelParameter(best);
        taken.add(bestBox);
      }
    }
    graph.updateViews();
  }
}
