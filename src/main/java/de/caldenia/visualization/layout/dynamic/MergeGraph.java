/*
 * Supplies a prebuilt merge graph together with its time-step and stability-edge maps.
 */
package de.caldenia.visualization.layout.dynamic;

import org.calderio.graphml.h.c;
import org.calderio.graphml.multistage.Y;

public interface MergeGraph
{
  public Y getMergeGraph();
  public c getNodeTime();
  public c getStabilityEdges();
}
