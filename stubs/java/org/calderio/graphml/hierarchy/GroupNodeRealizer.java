// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.hierarchy;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import org.calderio.graphml.P.Graph2D;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.geom.AutoBoundsInsets;
import org.calderio.graphml.geom.Insets;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;

/**
 * Realizer of a group node: while open and with auto bounds on, its frame encloses its children plus the minimal
 * insets; closed (a folder) it has its closed size.
 */
public class GroupNodeRealizer extends fS implements org.calderio.graphml.Q.p, AutoBoundsFeature {
  private boolean autoBounds = true;
  private boolean closed;
  private boolean considerLabel = true;
  double closedWidth = 50, closedHeight = 50;
  private Insets minimalInsets = new Insets(15, 15, 15, 15);
  private Insets borderInsets = new Insets(0, 0, 0, 0);
  private Insets autoBoundsInsets = new Insets(0, 0, 0, 0);
  private Icon closedIcon, openIcon;
  private NodeLabel stateLabel;

  public GroupNodeRealizer() {
    setFillColor(new java.awt.Color(240, 240, 240));
  }

  public GroupNodeRealizer(NodeRealizer r) {
    super(r);
    if (r instanceof GroupNodeRealizer) {
      GroupNodeRealizer g = (GroupNodeRealizer) r;
      autoBounds = g.autoBounds;
      closed = g.closed;
      considerLabel = g.considerLabel;
      closedWidth = g.closedWidth;
      closedHeight = g.closedHeight;
      minimalInsets = g.minimalInsets;
      borderInsets = g.borderInsets;
      autoBoundsInsets = g.autoBoundsInsets;
    }
  }

  @Override
  public eW createCopy(eW r) {
    return new GroupNodeRealizer((NodeRealizer) r);
  }

  // ---- group state ----

  public boolean isGroupClosed() {
    return closed;
  }

  /** Closing keeps the open size for reopening and takes the closed size, opening the other way round. */
  public void setGroupClosed(boolean c) {
    if (c == closed) {
      return;
    }
    closed = c;
    double w = closedWidth, h = closedHeight;
    closedWidth = getWidth();
    closedHeight = getHeight();
    setFrame(getCenterX() - w / 2, getCenterY() - h / 2, w, h);
    if (!c) {
      updateAutoSizeBounds();
    }
  }

  public double getClosedWidth() {
    return closed ? getWidth() : closedWidth;
  }

  public double getClosedHeight() {
    return closed ? getHeight() : closedHeight;
  }

  public void setClosedWidth(double w) {
    closedWidth = w;
  }

  public void setClosedHeight(double h) {
    closedHeight = h;
  }

  public void setClosedGroupIcon(Icon icon) {
    closedIcon = icon;
  }

  public void setOpenGroupIcon(Icon icon) {
    openIcon = icon;
  }

  public void setStateLabel(NodeLabel l) {
    stateLabel = l;
    l.bindRealizer(this);
  }

  public void setConsiderNodeLabelSize(boolean b) {
    considerLabel = b;
  }

  // ---- insets and auto bounds ----

  public Insets getMinimalInsets() {
    return minimalInsets;
  }

  public void setMinimalInsets(Insets i) {
    minimalInsets = i;
    updateAutoSizeBounds();
  }

  public void setMinimalInsets(java.awt.Insets i) {
    setMinimalInsets(new Insets(i.top, i.left, i.bottom, i.right));
  }

  public Insets getBorderInsets() {
    return borderInsets;
  }

  public void setBorderInsets(Insets i) {
    borderInsets = i;
  }

  public void setBorderInsets(java.awt.Insets i) {
    setBorderInsets(new Insets(i.top, i.left, i.bottom, i.right));
  }

  public void setAutoBoundsInsets(AutoBoundsInsets i) {
    autoBoundsInsets = i;
  }

  public void setAutoBoundsInsets(java.awt.Insets i) {
    setAutoBoundsInsets(new AutoBoundsInsets(i));
  }

  public boolean isAutoBoundsEnabled() {
    return autoBounds;
  }

  public void setAutoBoundsEnabled(boolean b) {
    autoBounds = b;
  }

  public AutoBoundsFeature getAutoBoundsFeature() {
    return this;
  }

  /** The hierarchy of the graph this node is in, or null. */
  public GraphHierarchyManager getHierarchyManager() {
    if (getNode() == null || !(getNode().getGraph() instanceof Graph2D)) {
      return null;
    }
    return ((Graph2D) getNode().getGraph()).getHierarchyManager();
  }

  /** The union of the children's bounds plus the insets (and the label's height), or the frame if there are none. */
  public Rectangle2D getMinimalAutoBounds() {
    GraphHierarchyManager hm = getHierarchyManager();
    Rectangle2D r = new Rectangle2D.Double(0, 0, -1, -1);
    if (hm != null) {
      Graph2D g = (Graph2D) getNode().getGraph();
      for (NodeCursor nc = hm.getChildCursor(getNode()); nc.ok(); nc.next()) {
        Rectangle2D b = g.getRealizer(nc.node()).getBoundingBox();
        if (r.getWidth() < 0) {
          r.setFrame(b);
        } else {
          r.add(b);
        }
      }
    }
    if (r.getWidth() < 0) {
      return getBoundingBox();
    }
    double top = minimalInsets.top + autoBoundsInsets.top;
    if (considerLabel && labelCount() > 0 && !getLabel().getText().isEmpty()) {
      top += getLabel().getHeight();
    }
    return new Rectangle2D.Double(r.getX() - minimalInsets.left - autoBoundsInsets.left, r.getY() - top,
        r.getWidth() + minimalInsets.left + minimalInsets.right + autoBoundsInsets.left + autoBoundsInsets.right,
        r.getHeight() + top + minimalInsets.bottom + autoBoundsInsets.bottom);
  }

  /** Fits the frame to the children (open groups with auto bounds only). */
  public void updateAutoSizeBounds() {
    if (autoBounds && !closed && getNode() != null) {
      Rectangle2D b = getMinimalAutoBounds();
      setFrame(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }
  }

  protected void recalculateBounds() {
    updateAutoSizeBounds();
  }

  public void setBoundsDirty() {
    updateAutoSizeBounds();
  }

  @Override
  protected void paintText(Graphics2D g) {
    super.paintText(g);
    if (stateLabel != null) {
      stateLabel.paint(g);
    }
  }
}
