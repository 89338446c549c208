package de.caldenia.visualization.layout;

import org.calderio.graphml.L.c;

/**
 * Encapsulates UniformLayouter.
 * 
 * @see de.caldenia.visualization.layout.UniformLayouter
 */
public class UniformLayouterModule extends c {

  public UniformLayouterModule() {
    super("Uniform Layout", "Uniform Layout", "Uniform Layout");
  }

  /**
   * Runs the layouter on the graph.
   */
  @Override
  protected void mainrun() {
    // A fresh layouter is created on every run, so its node numbering is never shared between
    // runs.
    launchLayouter(new UniformLayouter());
  }
}
