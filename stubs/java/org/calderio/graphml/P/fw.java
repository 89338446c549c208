// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.view.PolyLineEdgeRealizer;

/** Polyline edge realizer (obfuscated name of view.PolyLineEdgeRealizer). */
public class fw extends PolyLineEdgeRealizer {
  public fw() {
  }

  public fw(aB r) {
    super(r);
  }
}
