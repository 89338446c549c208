// Stand-in for the outside library com.l2fprod.common (JTaskPane), written from this project's calls.
package com.l2fprod.common.swing;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A vertical column of task groups (and other components), top to bottom in the order added.
 */
public class JTaskPane extends JPanel {

  public JTaskPane() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }
}
