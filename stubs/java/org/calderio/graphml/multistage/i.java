// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Multi-stage layouter base whose subclasses implement the core on Y. */
public abstract class i extends MultiStageLayouter {
  protected abstract void doLayoutCore(Y graph);

  protected abstract boolean canLayoutCore(Y graph);

  protected void doLayoutCore(LayoutGraph graph) {
    doLayoutCore((Y) graph);
  }

  protected boolean canLayoutCore(LayoutGraph graph) {
    return canLayoutCore((Y) graph);
  }

  public P calcLayout(Y graph) {
    return (P) calcLayout((LayoutGraph) graph);
  }
}
