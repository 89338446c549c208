// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.labeling;

import org.calderio.graphml.multistage.CoreLayouterBase;
import org.calderio.graphml.multistage.LayoutGraph;

/** Label stage: labels follow their owners, so it hands the graph on to the core. */
public class LabelLayouter extends CoreLayouterBase {
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
  }
}
