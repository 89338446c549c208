/*
 * Manages the closeable tabbed pane that holds one view per open network. addTab wraps each
 * bundle's view in a layered pane with a LegendPanel drawn above it. The pane is recorded in
 * componentToBundel, and the legend goes into legendPanel at the same position as its tab.
 * Selecting a tab makes its network the mediator's active one. Tab close buttons and the
 * right-click menu hand networks to the window's save-and-close request. One shared paintEnabled
 * flag suppresses painting in every layered pane.
 */
package de.caldenia.gui.window;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Lang;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.xnap.commons.gui.CloseableTabbedPane;

/**
 * Handles the <code>JTabbedPane</code> which contains the views of the active
 * networks.
 */
public class ViewPaneHandler {

  final CloseableTabbedPane viewTabbedPane;

  /**
   * Keys are the MyJLayeredPane instances created in addTab, values their NetworkBundle; lookups
   * by tab component depend on this.
   */
  final HashMap componentToBundel;

  final CaldeniaWindow window;

  /**
   * Kept parallel to tab order: entry i is the legend of tab i, so index-based lookups below use
   * the selected tab index directly.
   */
  public ArrayList legendPanel;

  /** Should the drawing be turn on or off */
  boolean paintEnabled = true;

  /**
   * Creates a <code>ViewPaneHandler</code>
   */
  public ViewPaneHandler(CaldeniaWindow window) {
    this.window = window;
    componentToBundel = new HashMap();

    viewTabbedPane = new CloseableTabbedPane();

    // The title-edit listener is registered only in development mode, as both a change and a mouse
    // listener.
    if (Mediator.DEVEL_MODE) {
      TabTitleEditListener ttel = new TabTitleEditListener(viewTabbedPane, window);
      viewTabbedPane.addChangeListener(ttel);
      viewTabbedPane.addMouseListener(ttel);
    }
    viewTabbedPane.setTabPlacement(JTabbedPane.TOP);
    viewTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

    viewTabbedPane.addMouseListener(new MyMouseListener());
    viewTabbedPane.addChangeListener(new MyChangeListener());
    viewTabbedPane.setCloseListener(new MyCloseListener());

    // Minimum size comes from configuration keys for the dialog width and height.
    final java.awt.Dimension dim = new java.awt.Dimension(ConfigurationManager.getInt("gui.dialog.minWidth")
        , ConfigurationManager.getInt("gui.dialog.minHeight")
        );
    viewTabbedPane.setMinimumSize(dim);
    
    // add legends
    legendPanel = new ArrayList();
  }

  /**
   * Returns the <code>JTabbedPane</code> used in this handler.
   */
  public JTabbedPane getPane() {
    return viewTabbedPane;
  }

  public int getTabCount() {
    return viewTabbedPane.getTabCount();
  }

  /**
   * Each new tab and legend are appended at the end of pane and list, which keeps the two indexed
   * alike.
   */
  public void addTab(NetworkBundle bu) {
    MyJLayeredPane pane = new MyJLayeredPane();
    final JComponent view = bu.getView();

    //Change the size of the view when the size of the pane changed
    view.addHierarchyBoundsListener(new HierarchyBoundsListener() {

      public void ancestorMoved(HierarchyEvent e) {
      }

      // Keeps the view filling its layered pane from the origin whenever an ancestor is resized.
      public void ancestorResized(HierarchyEvent e) {
        view.setBounds(pane.getBounds());
        view.setLocation(0,0);
      }
    });
    legendPanel.add(new LegendPanel(window, viewTabbedPane, view));
    // Layer 0 holds the view and layer 1 the legend, so the legend is painted over the view.
    pane.add(view, new Integer(0));
    pane.add((Component)legendPanel.get(legendPanel.size()-1), new Integer(1));
    bu.setTab(pane);
    componentToBundel.put(pane, bu);
    viewTabbedPane.addTab(bu.getTabName(), pane);
  }

  /**
   * Does nothing for a null bundle or one without a tab. Otherwise it disposes the legend at the
   * bundle's tab index, then removes the tab and its map entry.
   */
  public void removeTab(NetworkBundle bu) {
    // A null bundle, or one with no tab, returns before the legend list or the map is touched.
    if (bu == null || bu.getTab() == null) {
      return;
    }
    ((LegendPanel)legendPanel.remove(viewTabbedPane.indexOfComponent(bu.getTab()))).dispose();
    viewTabbedPane.remove(bu.getTab());
    componentToBundel.remove(bu.getTab());
  }

  public void setSelectedComponent(NetworkBundle bu) {
    viewTabbedPane.setSelectedComponent(bu.getTab());
    viewTabbedPane.getBoundsAt(viewTabbedPane.getSelectedIndex());
  }

  public NetworkBundle getSelectedComponent() {
    return (NetworkBundle) componentToBundel.get(viewTabbedPane.getSelectedComponent());
  }

  /**
   * Refreshes every tab's title and tooltip from its bundle, found through the map by tab
   * component.
   */
  public void setTitles() {

    for (int i = 0; i < this.getTabCount(); i++) {
      NetworkBundle bu = (NetworkBundle) componentToBundel.get(viewTabbedPane
          .getComponentAt(i));
      viewTabbedPane.setTitleAt(i, bu.getTabName());
      viewTabbedPane.setToolTipTextAt(i, bu.getTabToolTip());
    }

  }

  /**
   * A JLayeredPane which does not paint while the painting is disabled by the
   * <code>ViewPaneHandler</code>.
   */
  private class MyJLayeredPane extends JLayeredPane {

    public MyJLayeredPane() {

    }

    public void paint(Graphics g) {
      if (paintEnabled) {
        super.paint(g);
      }
    }

    public void paintComponent(Graphics g) {
      if (paintEnabled) {
        super.paintComponent(g);
      }
    }

    /**
     * Reporting not-showing while painting is off makes callers that check visibility treat the
     * pane as hidden.
     */
    public boolean isShowing() {
      return paintEnabled && super.isShowing();
    }

    protected void paintChildren(Graphics g) {
      if (paintEnabled) {
        super.paintChildren(g);
      }
    }
  }

  /**
   * ChangeListener for the <code>ViewPaneHandler</code>.
   */
  private class MyChangeListener implements ChangeListener {

    public void stateChanged(ChangeEvent e) {
      // Index -1 means no tab remains, which sets the active network to null.
      Network n = viewTabbedPane.getSelectedIndex() == -1 ? null : ((NetworkBundle) componentToBundel
          .get(viewTabbedPane.getSelectedComponent())).getNetwork();
      window.getMediator().setActiveNetwork(n);
    }
  }
  private class MyCloseListener implements CloseableTabbedPane.CloseListener {

    /**
     * Hands the tab's network to the window's save-and-close request instead of removing the tab
     * here, then refreshes templates.
     */
    public void closeRequested(Component tab) {
      NetworkBundle bu = (NetworkBundle) componentToBundel.get(tab);
      window.requestSaveAndClose(Collections.singletonList(bu.getNetwork()));
      window.getMediator().getTemplateManager().refreshNetworkWithTemplates();
    }
  }

  /**
   * MouseListener for the <code>ViewPaneHandler</code>.
   */
  private class MyMouseListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
      // Only the right button (BUTTON3) opens the tab menu.
      if (e.getButton() != MouseEvent.BUTTON3) {
        return;
      }

      // tabForCoordinate gives a negative index when the click is not over a tab, which ends the
      // handler.
      final int tab = viewTabbedPane.getUI().tabForCoordinate(viewTabbedPane,
          e.getX(), e.getY());
      if (tab < 0) {
        return;
      }
      final Component c = viewTabbedPane.getComponentAt(tab);
      if (c == null) {
        return;
      }
      JPopupMenu m = new JPopupMenu();
      JMenuItem item;
      item = new JMenuItem(Lang.getString("tab.popup.close"));
      m.add(item);
      item.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          m.setVisible(false);
          NetworkBundle bu = (NetworkBundle) componentToBundel.get(c);
          window.requestSaveAndClose(Collections.singletonList(bu.getNetwork()));
        }
      });
      item = new JMenuItem(Lang.getString("tab.popup.closeAll"));
      m.add(item);
      item.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          m.setVisible(false);
          // The finally block makes the post event fire even if closing throws, so pre and post
          // events stay paired for listeners.
          window.getMediator().fireNetworkChangePreEvent();
          try{
            window.requestSaveAndClose(convertToNetworkList(componentToBundel.values()));
          }finally{
            window.getMediator().fireNetworkChangePostEvent();
          }
        }
      });
      item = new JMenuItem(Lang.getString("tab.popup.closeOther"));
      m.add(item);
      item.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          m.setVisible(false);
          List bus = new LinkedList();
          NetworkBundle bu = (NetworkBundle) componentToBundel.get(c);
          // Collects every bundle except the clicked one, compared with equals, as the networks to
          // close.
          for (Iterator it = componentToBundel.values().iterator(); it.hasNext();) {
            NetworkBundle other = (NetworkBundle) it.next();
            if (other.equals(bu)) {
              continue;
            }
            bus.add(other);
          }
          window.getMediator().fireNetworkChangePreEvent();
          try{
            window.requestSaveAndClose(convertToNetworkList(bus));
          }finally{
            window.getMediator().fireNetworkChangePostEvent();
          }
        }
      });
      m.setLocation((int) (e.getX() + viewTabbedPane.getLocationOnScreen().getX())
          , (int) (e.getY() + viewTabbedPane.getLocationOnScreen().getY())
          );

      m.show(viewTabbedPane, e.getX(), e.getY());
    }
  }

  /**
   * Keeps the collection's iteration order; an empty collection gives an empty list.
   */
  static List convertToNetworkList(Collection bundles) {
    List networks = new LinkedList();
    for (Iterator it = bundles.iterator(); it.hasNext();) {
      NetworkBundle bundle = (NetworkBundle) it.next();
      networks.add(bundle.getNetwork());
    }
    return networks;
  }

  /**
   * Hides or set visible the legend panel.
   * 
   * @param visible
   *          whether the given table should be shown; the panel itself is
   *          only shown when it contains information.
   * @param TableType
   *          specifies the table to hide or show.
   */
  public void setLegendVisibility(boolean visible, String TableType) {

    // Requires a selected tab, because index -1 makes the list lookup throw.
    LegendPanel lp = ((LegendPanel)legendPanel.get(viewTabbedPane.getSelectedIndex()));
    
    // set the visibility of the table-Models
    if (TableType.equals("template.edge")){
      lp.edgeTable.setVisible(visible);
    } else if (TableType.equals("template.node")){
      lp.nodeTable.setVisible(visible);
    }
    
    // Hide panel when it has no information to show.
    if (lp.edgeTable.isVisible() || lp.nodeTable.isVisible()) {
      // Example: edge table height 0 and panel height 40 sum to 40, so a hidden panel is sized and
      // shown; a sum of 0 hides it; otherwise visibility stays as it is.
      if (lp.edgeTable.getPreferredSize().height + lp.getPreferredSize().height != 0 && !lp.isVisible()){
        lp.setSize(lp.getPreferredSize().width,lp.getPreferredSize().height);
        lp.setVisible(true);
      } else if (lp.edgeTable.getPreferredSize().height + lp.getPreferredSize().height == 0){
        lp.setVisible(false);
      }
    } else {
      lp.setVisible(false);
    }
    
    // update the preferred size of the edge panel in the template-panel.
    window.getMediator().getTemplateManager().getEdgeTemplatePanel().setLegendPanelHeight();
    
  }

  public LegendPanel getCurrentLegend() {
    return (LegendPanel)legendPanel.get(viewTabbedPane.getSelectedIndex());
  }

  /**
   * Returns null for a null network or for a bundle whose tab is not in this pane; otherwise the
   * legend at that tab's index.
   */
  public LegendPanel getCurrentLegend(Network net) {
    NetworkBundle source = null;
    int activeNetwork;
    if (net==null) {
      return null;
    }
    source = window.getMediator().getBundle(net);
    activeNetwork = getPane().indexOfComponent(source.getTab());
    if (activeNetwork < 0) {
      return null;
    }
    return (LegendPanel)legendPanel.get(activeNetwork);
  }

  
  public void refreshLegend() {
    ((LegendPanel)legendPanel.get(viewTabbedPane.getSelectedIndex())).edgeTable.firePropertyChange("", true, true);
    ((LegendPanel)legendPanel.get(viewTabbedPane.getSelectedIndex())).nodeTable.firePropertyChange("", true, true);

  }
  
  public LegendPanel getLegendPanel() {
    return (LegendPanel)legendPanel.get(viewTabbedPane.getSelectedIndex());
  }

  /**
   * Enables or disabled the painting of the
   * <code>ViewPaneHandlers's JTabbedPane</code>.
   */
  public void setPaintEnabled(boolean enable) {
    // Only sets the flag without repainting, so the change shows on the next paint of the layered
    // panes.
    paintEnabled = enable;
  }

}
