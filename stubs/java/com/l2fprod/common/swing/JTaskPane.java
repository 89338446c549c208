// Stand-in for the outside library com.l2fprod.common (JTaskPane), written from this project's calls.
package com.l2fprod.common.swing;

import java.awt.Component;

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

  /** Groups added or removed are laid out and painted at once, not only on the next resize. */
  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);
    revalidate();
    repaint();
  }

  @Override
  public void removeAll() {
    super.removeAll();
    revalidate();
    repaint();
  }
}
