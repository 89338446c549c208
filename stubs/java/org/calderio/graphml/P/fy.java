// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import javax.swing.JPopupMenu;

import org.calderio.graphml.base.Node2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.view.PopupMode;

/** Popup mode (obfuscated name of view.PopupMode): popups for nodes and edges with the graph's own node and edge types. */
public class fy extends PopupMode {
  @Override
  public final JPopupMenu getNodePopup(Node2 node) {
    return getNodePopup((q) node);
  }

  @Override
  public final JPopupMenu getEdgePopup(org.calderio.graphml.base.Edge edge) {
    return getEdgePopup((d) edge);
  }

  public JPopupMenu getNodePopup(q node) {
    return new JPopupMenu();
  }

  public JPopupMenu getEdgePopup(d edge) {
    return new JPopupMenu();
  }
}
