// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.view.ShapeNodeRealizer;

/** Shape node realizer (obfuscated name of view.ShapeNodeRealizer). */
public class fS extends ShapeNodeRealizer {
  public fS() {
    super();
  }

  public fS(byte type) {
    super(type);
  }

  public fS(byte type, double w, double h, String label) {
    super(type, w, h, label);
  }

  public fS(eW r) {
    super(r);
  }

  @Override
  public eW createCopy(eW r) {
    return new fS(r);
  }
}
