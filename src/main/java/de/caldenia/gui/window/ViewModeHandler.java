/*
 * Keeps one of three editing modes (insertion, analysis, stress) attached to the current network
 * view, and keeps the toolbar toggles, the menu radio items and the mouse cursor in step with it.
 * The constructor builds one mode object per type plus a ZoomNavigationMode, and takes the three
 * mode actions from the window's action map. Both setActiveView and setActiveMode go through
 * removeViewModes and then setViewModes, which share activeView, activeViewMode and currentCursor.
 * addToolBarButtonsTo and addMenuItemsTo must run before any view is set, because setViewModes
 * uses the buttons and menu items they create. A listener on the network collection re-runs
 * checkInsertModeDisabled whenever a network is added or removed.
 */
package de.caldenia.gui.window;

import de.teltadex.algo.external.JButtonGroup;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.collections.NetworkCollectionAdapter;
import de.caldenia.collections.NetworkCollectionManager;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.view.AnalysisMode;
import de.caldenia.gui.view.InsertionMode;
import de.caldenia.gui.view.ZoomNavigationMode;
import de.caldenia.gui.view.stressmode.StressMode;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.gG;

public class ViewModeHandler {

  public enum ViewModeType {

    ANALYSIS,
    INSERTION,
    STRESS
  }

  /**
   * The start mode and the initial cursor in the constructor match: insertion with the hand
   * cursor.
   */
  private static final ViewModeType START_VIEW_MODE = ViewModeType.INSERTION;
  private static final Cursor ANALYSIS_CURSOR = Cursor.getDefaultCursor();
  private static final Cursor INSERTION_CURSOR = new Cursor(Cursor.HAND_CURSOR);

  /**
   * May change while no view is shown; setViewModes applies it once a view arrives.
   */
  private ViewModeType activeViewMode;
  ce activeView;
  private final CaldeniaWindow window;
  private final gG insertionMode;
  private final gG analysisMode;
  final StressMode stressMode;
  private final gG dragMode;
  private ArrayList toolBarButtons;
  /**
   * Holds one item per entry of actions, in the same order, so an action's index there is also its
   * item's index here.
   */
  private ArrayList menuItems;
  private final ArrayList actions;
  private JButtonGroup toolBarGroup;
  private JButtonGroup menuItemGroup;
  Cursor currentCursor;
  /**
   * Kept so that setActiveView can detach it from the view being replaced.
   */
  private MouseAdapter viewMouseListener;

  private final Action insertModeAction;
  private final NetworkCollectionManager networkCollectionManager;
  private final Action analysisModeAction;
  private final Action stressModeAction;

  private JToggleButton insertionModeButton;
  private JToggleButton analysisModeButton;
  private JToggleButton stressModeButton;
  private JButton stressOptionButton;

  public ViewModeHandler(final CaldeniaWindow window) {
    this.window = window;
    activeViewMode = START_VIEW_MODE;

    insertionMode = new InsertionMode(window);
    analysisMode = new AnalysisMode(window);
    stressMode = new StressMode(window);
    dragMode = new ZoomNavigationMode(window);
    currentCursor = INSERTION_CURSOR;
    actions = new ArrayList();
    // The list order is insert, select, stress, which fixes the menu order and the indexes
    // setViewModes looks up.
    insertModeAction = (Action) window.actionMap.get("doModeInsert");
    analysisModeAction = (Action) window.actionMap.get("doModeSelect");
    stressModeAction = (Action) window.actionMap.get("doModeStress");
    actions.add(insertModeAction);
    actions.add(analysisModeAction);
    actions.add(stressModeAction);

    networkCollectionManager = window.getMediator().getNetworkCollectionManager();
    networkCollectionManager.addNetworkCollectionListener(new NetworkCollectionAdapter() {

      public void networkAdded(NetworkSet set, Network network) {
        checkInsertModeDisabled(network);
      }

      public void networkRemoved(NetworkSet set, Network network) {
        checkInsertModeDisabled(network);
      }
    });

  }

  /**
   * removeViewModes must run before activeView is reassigned, since it works on the old view; a
   * null view leaves no view attached and still runs the insert check with a null network.
   */
  public void setActiveView(final NetworkBundle view) {
    removeViewModes();
    if (activeView != null) {
      activeView.r().removeMouseListener(viewMouseListener);
    }
    if (view == null) {
      activeView = null;
    } else {
      activeView = (ce) view.getView();
    }
    if (activeView != null) {
      setViewModes();
      // Each call adds a listener, and the previous one is removed from the old view. It reads
      // currentCursor when the mouse event fires, so the cursor follows later mode changes.
      activeView.r().addMouseListener(viewMouseListener = new MouseAdapter() {

        public void mouseEntered(MouseEvent e) {
          if (activeView != null) {
            activeView.a(currentCursor);
          }
        }

        public void mouseExited(MouseEvent e) {
          if (activeView != null) {
            activeView.a(Cursor.getDefaultCursor());
          }
        }
      });
    }
    if (view != null) {
      checkInsertModeDisabled(view.getNetwork());
    } else {
      checkInsertModeDisabled(null);
    }
  }

  /**
   * When insertion is ruled out while it is the active mode, the handler falls back to analysis,
   * which also updates the buttons if a view is shown.
   */
  final void checkInsertModeDisabled(final Network network) {
    if (isInsertModeDisabled(network)) {
      analysisModeAction.setEnabled(false);
      if (activeViewMode == ViewModeType.INSERTION) {
        setActiveMode(ViewModeType.ANALYSIS);
      }
    } else {
      analysisModeAction.setEnabled(true);
    }
  }

  public boolean isInsertModeDisabled(final Network network) {
    return false;
  }

  /**
   * The status line changes only on a real switch, for example "set active mode: stress" when
   * going from analysis to stress; choosing the current mode again still detaches and reattaches
   * the modes on the view.
   */
  public void setActiveMode(final ViewModeType viewModeType) {
    if (!(viewModeType.equals(activeViewMode))) {
      String modeName = "";
      switch (viewModeType) {
        case ANALYSIS:
          modeName = "analysis";
          break;
        case INSERTION:
          modeName = "insertion";
          break;
        case STRESS:
          modeName = "stress";
          break;
      }
      window.getMediator().setStatus("set active mode: " + modeName);
    }
    // With no view, only the choice is stored; setViewModes applies it when setActiveView is next
    // given a view.
    if (activeView == null) {
      activeViewMode = viewModeType;
    } else {
      removeViewModes();
      activeViewMode = viewModeType;
      setViewModes();
    }
  }

  /**
   * Does nothing without a view; otherwise passes both the active mode and dragMode to the view's
   * b method and clears the mode's own view reference. It reads activeViewMode, so it must run
   * before that field changes.
   */
  private void removeViewModes() {
    if (activeView == null) {
      return;
    }
    activeView.b(getViewMode(activeViewMode));
    activeView.b(dragMode);
    getViewMode(activeViewMode).setActiveView(null);
    switch (activeViewMode) {
      case INSERTION:
        break;
      case STRESS:
        break;
    }
  }

  /**
   * Needs a non-null activeView and the toolbar buttons and menu items already built; otherwise
   * the field accesses throw NullPointerException.
   */
  private void setViewModes() {
    activeView.a(getViewMode(activeViewMode));
    getViewMode(activeViewMode).setActiveView(activeView);
    switch (activeViewMode) {
      case INSERTION:
        insertionModeButton.setSelected(true);
        analysisModeButton.setSelected(false);
        stressModeButton.setSelected(false);
        stressOptionButton.setEnabled(false);
        currentCursor = INSERTION_CURSOR;
        break;
      case ANALYSIS:
        insertionModeButton.setSelected(false);
        analysisModeButton.setSelected(true);
        stressModeButton.setSelected(false);
        stressOptionButton.setEnabled(false);
        currentCursor = ANALYSIS_CURSOR;
        break;
      // Stress mode shares the analysis cursor; only here is the options button enabled.
      case STRESS:
        insertionModeButton.setSelected(false);
        analysisModeButton.setSelected(false);
        stressModeButton.setSelected(true);
        stressOptionButton.setEnabled(true);
        currentCursor = ANALYSIS_CURSOR;
        break;
    }
    // dragMode is handed to the view after the active mode each time, matching the pair that
    // removeViewModes detaches.
    activeView.a(dragMode);
    activeView.a(currentCursor);
    // The menu items follow the order of the actions list, not the order of the mode constants.
    ((JMenuItem) menuItems.get(actions.indexOf(getViewModeAction(activeViewMode)))).setSelected(true);
  }

  /**
   * Buttons are added to the toolbar in the order analysis, insertion, stress, options, which
   * differs from the menu's order.
   */
  public void addToolBarButtonsTo(final JToolBar toolBar) {
    toolBarGroup = new JButtonGroup();
    toolBarButtons = new ArrayList();
    insertionModeButton = new JToggleButton(insertModeAction);
    insertionModeButton.setText(null);
    analysisModeButton = new JToggleButton(analysisModeAction);
    analysisModeButton.setText(null);
    stressModeButton = new JToggleButton(stressModeAction);
    stressModeButton.setText(null);
    stressOptionButton = new JButton();
    stressOptionButton.setText(null);
    stressOptionButton.setIcon(new ImageIcon(StandardToolBar.class
        .getResource("resources/img/dropdown.gif")));
    stressOptionButton.setToolTipText("stress mode options");

    toolBarGroup.add(analysisModeButton);
    toolBarButtons.add(analysisModeButton);
    toolBar.add(analysisModeButton);
    toolBarGroup.add(insertionModeButton);
    toolBarButtons.add(insertionModeButton);
    toolBar.add(insertionModeButton);
    toolBarGroup.add(stressModeButton);
    toolBarButtons.add(stressModeButton);
    toolBar.add(stressModeButton);
    toolBarGroup.add(stressOptionButton);
    toolBarButtons.add(stressOptionButton);
    toolBar.add(stressOptionButton);
    stressOptionButton.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        stressMode.showOptions();
      }
    });
  }

  /**
   * Calling this again replaces menuItems and the group, so the index lookup in setViewModes
   * always uses the latest menu.
   */
  public void addMenuItemsTo(final JMenu menu) {
    menuItemGroup = new JButtonGroup();
    menuItems = new ArrayList();
    for (Iterator i = actions.iterator(); i.hasNext(); ) {
      Action action = (Action) i.next();
      JRadioButtonMenuItem radioButton = new JRadioButtonMenuItem(action);
      radioButton.setIcon(null);
      JMenuItem item = menu.add(radioButton);
      menuItemGroup.add(item);
      menuItems.add(item);
    }
  }

  /**
   * Each constant maps to the mode object built in the constructor, so the same instance is reused
   * on every switch.
   */
  private gG getViewMode(final ViewModeType modeType) {
    switch (modeType) {
      case INSERTION:
        return insertionMode;
      case ANALYSIS:
        return analysisMode;
      case STRESS:
        return stressMode;
      default:
        return null;
    }
  }

  private Action getViewModeAction(final ViewModeType modeType) {
    switch (modeType) {
      case INSERTION:
        return insertModeAction;
      case ANALYSIS:
        return analysisModeAction;
      case STRESS:
        return stressModeAction;
      default:
        return null;
    }
  }

  public ViewModeType getActiveViewMode() {
    return activeViewMode;
  }
}
