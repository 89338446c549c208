// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Readable name of the layout stage {@link ac}. */
public interface StageLayouter extends ac, CoreLayouter {
  CoreLayouter getCoreLayouter();

  void setCoreLayouter(CoreLayouter coreLayouter);

  default void setCoreLayouter(ag coreLayouter) {
    setCoreLayouter(CoreLayouter.of(coreLayouter));
  }
}
