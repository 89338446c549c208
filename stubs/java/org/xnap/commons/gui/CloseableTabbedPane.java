// Stand-in for the outside library org.xnap.commons (CloseableTabbedPane), written from this project's calls.
package org.xnap.commons.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs show a close button. Pressing it tells the close listener which tab's
 * component is to be closed; the listener decides whether the tab is removed.
 */
public class CloseableTabbedPane extends JTabbedPane {

  /** Told when the close button of a tab is pressed. */
  public interface CloseListener {
    void closeRequested(Component component);
  }

  private CloseListener closeListener;

  public CloseableTabbedPane() {
    super();
  }

  public void setCloseListener(CloseListener listener) {
    this.closeListener = listener;
  }

  @Override
  public void insertTab(String title, Icon icon, Component component, String tip, int index) {
    super.insertTab(title, icon, component, tip, index);
    setTabComponentAt(index, new TabComponent(title, icon));
  }

  @Override
  public void setTitleAt(int index, String title) {
    super.setTitleAt(index, title);
    if (getTabComponentAt(index) instanceof TabComponent) {
      ((TabComponent) getTabComponentAt(index)).label.setText(title);
    }
  }

  /** The tab's title and its close button. */
  private class TabComponent extends JPanel {

      final JLabel label;

    TabComponent(String title, Icon icon) {
      super(new FlowLayout(FlowLayout.LEFT, 0, 0));
      setOpaque(false);
      label = new JLabel(title, icon, JLabel.LEFT);
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
      add(label);
      JButton close = new JButton("x");
      close.setToolTipText("close");
      close.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
      close.setFocusable(false);
      close.setContentAreaFilled(false);
      close.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          int i = indexOfTabComponent(TabComponent.this);
          if (i >= 0 && closeListener != null) {
            closeListener.closeRequested(CloseableTabbedPane.this.getComponentAt(i));
          }
        }
      });
      add(close);
    }
  }
}
