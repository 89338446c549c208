// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.Q;

import org.calderio.graphml.P.eW;
import org.calderio.graphml.hierarchy.GroupNodeRealizer;
import org.calderio.graphml.view.NodeRealizer;

/** Configurable group node realizer: a named style configuration and an auto-resize flag. */
public class e extends GroupNodeRealizer {
  private String configuration;

  public e() {
  }

  public e(NodeRealizer r) {
    super(r);
    if (r instanceof e) {
      configuration = ((e) r).configuration;
    }
  }

  @Override
  public eW createCopy(eW r) {
    return new e((NodeRealizer) r);
  }

  public String getConfiguration() {
    return configuration;
  }

  public void setConfiguration(String c) {
    configuration = c;
  }

  public boolean isAutoResize() {
    return isAutoBoundsEnabled();
  }

  public void setAutoResize(boolean b) {
    setAutoBoundsEnabled(b);
  }
}
