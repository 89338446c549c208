// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.Q;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.m;

/** Graph factory of a hierarchy: makes drawable graphs and holds the realizers for group and folder nodes. */
public class c implements m {
  private eW groupRealizer;
  private eW folderRealizer;

  public i createGraph() {
    return new bt();
  }

  /** Sets the realizer for closed groups (folders). */
  public void a(eW r) {
    folderRealizer = r;
  }

  /** Sets the realizer for group nodes. */
  public void b(eW r) {
    groupRealizer = r;
  }

  /** The realizer for group nodes (a new group realizer if none was set). */
  public eW b() {
    return groupRealizer != null ? groupRealizer : new org.calderio.graphml.hierarchy.GroupNodeRealizer();
  }
}
