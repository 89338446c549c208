/*
 * Lays out a network's nodes from two attributes, either copying their values into node centers or
 * mapping them onto scaled axes with StatusCoordinatesDrawer. The setters choose attributes, axes
 * and backgrounds, and doLayout reads them. doLayout opens folder nodes, may hide unselected
 * nodes, runs one layoutToScale pass per mapped axis, then closes those folders, updates group
 * bounds and fits the window.
 */
package de.caldenia.visualization.mapping.status;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;
import de.caldenia.util.ScopedGraphHider;
import de.caldenia.visualization.mapping.ProminenceModel;
import de.caldenia.visualization.mapping.ProminenceVisualization;
import de.caldenia.visualization.mapping.Visualization.Orientation;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.q;

public class StatusCoordinatesVisualization extends ProminenceVisualization {

  private static final Logger logger = org.apache.log4j.Logger
      .getLogger(StatusCoordinatesVisualization.class);

  private boolean useAsRealCoords, mapToX, mapToY, drawBGforX, drawBGforY;

  private AttributeInterface x_attr, y_attr;

  private boolean respectSelection;

  @Override
  public void doLayout() {

    bt graph = net.getGraph2D();
    // Records only the folders opened here, so that just these are closed afterwards.
    List<q> onlyunfold = new ArrayList<q>();
    if (net instanceof HierarchyNetwork) {
      HierarchyNetwork hNet = (HierarchyNetwork) net;
      for (final q n : graph.getNodeArray()) {
        if (hNet.isFolderNode(n)) {
          onlyunfold.add(n);
          hNet.openFolder(n);
        }
      }
    }

    try (ScopedGraphHider hider = new ScopedGraphHider(graph)) {
      // Hiding applies only when something is selected; with no selection every node is laid out.
      if (respectSelection && graph.selectedNodes().size() > 0) {
        for (final q n : graph.getNodeArray()) {
          if (!graph.getRealizer(n).isSelected()) {
            hider.hide(n);
          }
        }
      }
      // Attribute values become center coordinates as they are, with no scaling and no background.
      if (useAsRealCoords) {
        for (final q n : graph.getNodeArray()) {
          if (mapToX) {
            graph.getRealizer(n).setCenterX(x_attr.getDouble(n));
          }
          if (mapToY) {
            graph.getRealizer(n).setCenterY(y_attr.getDouble(n));

          }
        }
      } else {
        // With a background for X only, the Y pass runs first so the X pass comes last. Each
        // drawer looks up the network's current background drawable.
        if (drawBGforX && !drawBGforY) {
          if (mapToY) {
            layoutToScale(Orientation.BOTTOM_TOP, drawBGforY);
          }
          if (mapToX) {
            layoutToScale(Orientation.LEFT_RIGHT, drawBGforX);
          }
        } else {
          if (mapToX) {
            layoutToScale(Orientation.LEFT_RIGHT, drawBGforX);
          }
          if (mapToY) {
            layoutToScale(Orientation.BOTTOM_TOP, drawBGforY);
          }
        }
      }
    }

    // Folders are closed only after the hider's block has ended.
    if (net instanceof HierarchyNetwork) {
      HierarchyNetwork hNet = (HierarchyNetwork) net;
      for (q n : onlyunfold) {
        hNet.closeGroupNode(n);
      }
    }
    // Group node bounds are refreshed after nodes moved and folders changed.
    for (q n : graph.getNodeArray()) {
      eW realizer = graph.getRealizer(n);
      if (realizer instanceof CaldeniaGroupNodeRealizer) {
        ((CaldeniaGroupNodeRealizer) realizer).updateAutoSizeBounds();
      }
    }

    if (Mediator.getInstance().getWindow() != null) {
      Mediator.getInstance().getWindow().doFitContent();
    }
  }

  private void layoutToScale(final Orientation o, final boolean drawBackground) {
    // Each pass starts from init, and clear in finally runs even when the drawer throws.
    init();

    try {
      // LEFT_RIGHT uses x_attr and every other orientation uses y_attr.
      model =
          new ProminenceModel(net, o == Orientation.LEFT_RIGHT ? x_attr : y_attr,
              0, true);

      ce view = (ce) net.getGraph2D().getCurrentView();

      StatusCoordinatesDrawer drawer = new StatusCoordinatesDrawer();
      drawer.setModel(model);
      // The visible rectangle bounds the main axis, and the bounding box gives the cross axis when
      // there is no previous drawable.
      drawer.setDrawingArea(view.getVisibleRect(), view.B().getBoundingBox(), o);
      drawer.assignCoordinates(drawBackground);
      drawer.clear();

    } finally {
      clear();
    }

  }

  @Override
  public String getName() {
    return "Status Coordinates";
  }

  @Override
  public String getProperty() {
    return "Property.ParallelCoord";
  }

  public void setUseAsRealCoords(boolean useAsRealCoords) {
    this.useAsRealCoords = useAsRealCoords;
  }

  public void setXAttribute(AttributeInterface att) {
    this.x_attr = att;

  }

  public void setYAttribute(AttributeInterface att) {
    this.y_attr = att;
  }

  public void setMapToX(boolean mapToX) {
    this.mapToX = mapToX;
  }

  public void setMapToY(boolean mapToY) {
    this.mapToY = mapToY;
  }

  public void setdrawBGforX(boolean drawBGforX) {
    this.drawBGforX = drawBGforX;
  }

  public void setdrawBGforY(boolean drawBGforY) {
    this.drawBGforY = drawBGforY;
  }

  public void setRespectSelection(boolean b) {
    this.respectSelection = b;
  }

}
