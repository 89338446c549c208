// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Core layouter: lays out a whole layout graph. */
public interface ag {
  /** Data-provider key: nodes marked true are the selection a stage restricts itself to. */
  Object e_2 = "multistage.SELECTED_NODES";

  void doLayout(Y graph);

  boolean canLayout(Y graph);
}
