// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import org.calderio.graphml.P.eW;

/** Node realizer (clear name); the data lives in P.eW. */
public abstract class NodeRealizer extends eW {
  /** Flags for special editing behaviour; 0 = none. */
  public static int controlFlag;

  protected NodeRealizer() {
  }

  protected NodeRealizer(eW r) {
    super(r);
  }
}
