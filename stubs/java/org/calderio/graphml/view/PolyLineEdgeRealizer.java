// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import org.calderio.graphml.P.aB;

/** Edge drawn as straight segments through its bends. */
public class PolyLineEdgeRealizer extends aB {
  public PolyLineEdgeRealizer() {
  }

  public PolyLineEdgeRealizer(EdgeRealizer r) {
    super((aB) r);
  }
}
