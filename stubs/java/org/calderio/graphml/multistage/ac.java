// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Layout stage: a layouter that wraps a core layouter. */
public interface ac extends ag {
  ag getCoreLayouter();

  void setCoreLayouter(ag coreLayouter);
}
