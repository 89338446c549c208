// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

import javax.swing.JComponent;

/** An editor for option items. */
public interface I {
  JComponent getComponent();

  /** Writes the edited values to the items. */
  void commitValue();

  /** Reads the items' values into the editor. */
  void adoptItemValue();

  /** Puts the editor back to the items' values. */
  void resetValue();
}
