// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.L;

import org.calderio.graphml.M.ae;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.multistage.ag;

/**
 * Layout module: a named job on a drawable graph. start(graph) runs mainrun() on it; subclasses read
 * their options from getOptionHandler() (made once by createOptionHandler()) and hand layouters to
 * launchLayouter().
 */
public abstract class c {
  private final String name;
  private ae optionHandler;
  private bt graph;

  public c(String name, String description, String reference) {
    this.name = name;
  }

  protected abstract void mainrun();

  /** The module's options; none by default. */
  protected ae createOptionHandler() {
    return null;
  }

  public ae getOptionHandler() {
    if (optionHandler == null) {
      optionHandler = createOptionHandler();
    }
    return optionHandler;
  }

  public String getModuleName() {
    return name;
  }

  /** The graph of the current run. */
  public bt getGraph2D() {
    return graph;
  }

  /** Runs the module on the graph. */
  public void start(bt graph) {
    this.graph = graph;
    mainrun();
  }

  /** Lays out the current graph with the layouter (as one change) and repaints its views. */
  protected void launchLayouter(ag layouter) {
    bt g = getGraph2D();
    if (g != null && layouter.canLayout(g)) {
      new org.calderio.graphml.multistage.h(layouter).doLayout(g);
      g.updateViews();
    }
  }
}
