// Stand-in for the outside library com.l2fprod.common (JTaskPane), written from this project's calls.
package com.l2fprod.common.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A titled group of a task pane whose content can be collapsed by clicking the title. Components
 * added to the group go into its content pane.
 */
public class JTaskPaneGroup extends JPanel {

  private final JToggleButton titleButton = new JToggleButton();
  private final JPanel content = new JPanel();

  public JTaskPaneGroup() {
    super(new BorderLayout());
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 3));
    titleButton.setHorizontalAlignment(JToggleButton.LEFT);
    titleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setExpanded(titleButton.isSelected());
      }
    });
    super.addImpl(titleButton, BorderLayout.NORTH, -1);
    super.addImpl(content, BorderLayout.CENTER, -1);
    setExpanded(true);
    setAlignmentX(LEFT_ALIGNMENT);
  }

  public void setTitle(String title) {
    titleButton.setText(title);
  }

  public void setExpanded(boolean expanded) {
    titleButton.setSelected(expanded);
    content.setVisible(expanded);
    revalidate();
  }

  public Container getContentPane() {
    return content;
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    content.add(comp, constraints, index);
  }
}
