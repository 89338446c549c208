// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Base of the layout stages: holds the wrapped core layouter. */
public abstract class CoreLayouterBase implements StageLayouter {
  private CoreLayouter coreLayouter;

  public CoreLayouter getCoreLayouter() {
    return coreLayouter;
  }

  public void setCoreLayouter(CoreLayouter coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  /** Runs the core layouter, if any, on the run's graph; the run keeps the result. */
  public void performLayout(LayoutRun run) {
    run.perform(coreLayouter);
  }

  /** Runs the core layouter on the graph, if there is one. */
  protected void doLayoutCore(LayoutGraph graph) {
    if (coreLayouter != null) {
      coreLayouter.doLayout(graph);
    }
  }

  public boolean canLayout(LayoutGraph graph) {
    return coreLayouter == null || coreLayouter.canLayout(graph);
  }
}
