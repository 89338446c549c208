// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.multistage.ag;

/** Runs a layouter on the graph of a view and updates the view. */
public class bH {
  private final byte mode;

  /** mode 0: fit the view to the result afterwards; other modes keep the view. */
  public bH(byte mode) {
    this.mode = mode;
  }

  public void a(ce view, ag layouter) {
    bt g = view.B();
    g.firePreEvent();
    try {
      layouter.doLayout(g);
    } finally {
      g.firePostEvent();
    }
    if (mode == 0) {
      view.fitContent();
    }
    g.updateViews();
  }
}
