// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import org.calderio.graphml.P.gG;

/** View mode (clear name), optionally the child of a mode container. */
public class ViewMode extends gG {
  private ModeContainer parent;

  public ViewMode() {
  }

  public ViewMode(ModeContainer parent) {
    this.parent = parent;
  }

  /** Gives control back to the parent mode. */
  public void reactivateParent() {
    if (parent != null) {
      parent.reactivate(this);
    }
  }
}
