/*
 * Lets a tab title be edited in place by a single shared text field. The field replaces the tab
 * component while editing, and the original component is restored afterwards. editedIndex records
 * the tab being edited and oldTabComponent its former component. Every way out of an edit (Enter,
 * Escape, focus loss, a tab switch, or a new double-click) goes through endEditing, which only
 * renames on commit.
 */
package de.caldenia.gui.window;

import de.caldenia.base.NetworkBundle;
import de.caldenia.util.Lang;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Renames a network by double-clicking its tab: the title becomes a text field; Enter (or leaving
 * the field) gives the network the new name, Escape or switching tabs cancels. An empty name is
 * reported and not taken; a saved network keeps the name of its file.
 */
public class TabTitleEditListener extends MouseAdapter implements ChangeListener {

  private final JTabbedPane tabbedPane;
  private final CaldeniaWindow window;
  private final JTextField editor = new JTextField();
  /**
   * -1 means no edit is running; endEditing returns at once in that state.
   */
  private int editedIndex = -1;
  private Component oldTabComponent;

  public TabTitleEditListener(final JTabbedPane tabbedPane, final CaldeniaWindow window) {
    this.tabbedPane = tabbedPane;
    this.window = window;
    editor.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        endEditing(true);
      }
    });
    editor.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          endEditing(false);
        }
      }
    });
    editor.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(final FocusEvent e) {
        endEditing(true);
      }
    });
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    // Only a left-button double-click starts an edit.
    if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1) {
      return;
    }
    final int index = tabbedPane.getUI().tabForCoordinate(tabbedPane, e.getX(), e.getY());
    // Only the selected tab can be edited, because endEditing renames the selected bundle rather
    // than looking up the bundle at the edited index.
    if (index < 0 || index != tabbedPane.getSelectedIndex()) {
      return;
    }
    final NetworkBundle bundle = window.getViewPaneHandler().getSelectedComponent();
    if (bundle == null) {
      return;
    }
    if (bundle.getFile() != null) {
      // A saved network is shown under the name of its file.
      window.setStatus(Lang.getString("tab.rename.saved"));
      return;
    }
    // A running edit is discarded first so that its tab gets its old component back before the
    // field moves to this tab.
    endEditing(false);
    editedIndex = index;
    oldTabComponent = tabbedPane.getTabComponentAt(index);
    editor.setText(bundle.getNetworkName());
    // The width is at least 8 columns, otherwise the name length; "Net" gives 8 and a 12-character
    // name gives 12.
    editor.setColumns(Math.max(8, editor.getText().length()));
    tabbedPane.setTabComponentAt(index, editor);
    editor.selectAll();
    editor.requestFocusInWindow();
  }

  public void stateChanged(final ChangeEvent e) {
    endEditing(false);
  }

  private void endEditing(final boolean commit) {
    if (editedIndex < 0) {
      return;
    }
    final int index = editedIndex;
    // The index is cleared before the tab component is swapped back, so if removing the field
    // fires focusLost, the nested endEditing call returns immediately instead of restoring the
    // component twice.
    editedIndex = -1;
    // The tab may have been removed while editing; in that case only the rename logic below still
    // runs.
    if (index < tabbedPane.getTabCount()) {
      tabbedPane.setTabComponentAt(index, oldTabComponent);
    }
    final String name = editor.getText().trim();
    final NetworkBundle bundle = window.getViewPaneHandler().getSelectedComponent();
    if (commit && name.isEmpty()) {
      window.setStatus(Lang.getString("tab.rename.empty"));
    } else if (commit && bundle != null && !name.equals(bundle.getNetworkName())) {
      bundle.setTemporaryName(name);
      window.updateTitle();
    }
  }
}
