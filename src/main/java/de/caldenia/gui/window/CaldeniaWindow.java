/*
 * Builds the main frame and links the mediator to the Swing interface. The constructor merges the
 * zoomer's and the window's actions into one map, lays out the split panes, joins the extensions
 * and hooks exit handling. Creation, disposal and focus events arrive through
 * onNetworkChangeEvent, which creates views, adds or removes tabs and moves the status bar's
 * listeners to the focused network. Most edit actions work on the active network's graph and wrap
 * their changes in modification pre/post events. The clipboard lists are shared by copy and paste
 * and must stay index-aligned.
 */
package de.caldenia.gui.window;

import de.caldenia.analysis.gui.tab.AnalysisCard;
import de.caldenia.attributes.gui.AttributeManagerTab;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.collections.gui.NetworkCollectionDialog;
import de.caldenia.ext.AbstractExtension;
import de.caldenia.gui.dialogs.NodeProperty;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.HelpDialog;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.gui.view.EngageableGraph2DRenderer;
import de.caldenia.gui.view.Zoomer;
import de.caldenia.gui.window.ViewModeHandler.ViewModeType;
import de.caldenia.modeling.gui.ModelingCard;
import de.caldenia.rconsole.gui.RConsoleComponent;
import de.caldenia.templates.TemplateManager;
import de.caldenia.transformation.gui.tab.TransformationCard;
import de.caldenia.visualization.VisualizationCard;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Helper4Graphs;
import de.caldenia.util.Lang;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fq;
import org.calderio.graphml.Q.u;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application.ExitListener;

/**
 * The main window of caldenia: menus and tool bar, the control tabs with the root cards on the
 * left above the template panels, one tab per open network on the right (see
 * {@link ViewPaneHandler}), and the status bar. It follows the networks through the mediator's
 * network change events and holds the actions of the menus, the tool bar and the view popups
 * ({@link #actionMap}).
 */
public class CaldeniaWindow extends JFrame implements NetworkChangeListener {

  private static final long serialVersionUID = 1L;

  private static final Logger logger = Logger.getLogger(CaldeniaWindow.class);

  /** Offset of pasted nodes from their originals. */
  private static final double PASTE_OFFSET = 20.0;

  /** The actions of this window and of its zoomer, by name. */
  public final ActionMap actionMap;

  private final Mediator mediator;

  private final Zoomer zoomer;

  private final ViewPaneHandler viewPaneHandler;

  private final ViewModeHandler viewModeHandler;

  private final CaldeniaStatusBar statusBar;

  private final JTabbedPane controlPane = new JTabbedPane();

  /** The tabs that extensions add below the network views; hidden while empty. */
  private final JTabbedPane consolePane = new JTabbedPane();

  /** The network views above the console pane. */
  private final JSplitPane viewsSplit;

  private final StandardToolBar toolBar;

  /** The extensions whose tool bar icons and tabs are in this window. */
  private final Set joinedExtensions = new HashSet();

  /** The top-level tabs of the control pane, in tab order. */
  private final List tabCards = new ArrayList();

  /** The root cards by card name. */
  private final Map rootCards = new LinkedHashMap();

  /**
   * The tab that last received becomesVisible; showSelectedTab compares against it so each switch
   * tells the old tab once and the new tab once.
   */
  private TopLevelTab visibleTab;

  /** The network whose graph the status bar listens to. */
  private Network listenedNetwork;

  /**
   * What the popup menu was last opened on, set through the setters below and read by the
   * label-edit and bend-delete actions.
   */
  private q clickedNode;
  private d clickedEdge;
  private org.calderio.graphml.P.x clickedBend;

  /** Copied nodes (realizers), and copied links as {source index, target index} with realizer and direction. */
  private final List clipNodes = new ArrayList();
  /**
   * Kept parallel to clipEdgeRealizers and clipEdgeDirected: entry i of each list describes the
   * same link, and its int pair indexes into clipNodes.
   */
  private final List clipEdges = new ArrayList();
  private final List clipEdgeRealizers = new ArrayList();
  private final List clipEdgeDirected = new ArrayList();

  /**
   * Assigned in createRootCards, so it is null until the constructor has built the root cards.
   */
  private ModelingCard modelingCard;

  /** The R console, made when first shown. */
  private JDialog rConsole;

  public CaldeniaWindow(final Mediator mediator) {
    super("caldenia " + ConfigurationManager.getCaldeniaVersion());
    this.mediator = mediator;
    setName("mainFrame");
    setIconImage(new ImageIcon(CaldeniaWindow.class.getResource("resources/img/CaldeniaPawBlue64.png")).getImage());
    zoomer = new Zoomer(this);
    actionMap = new ActionMap();
    // Zoomer actions are copied in first and the window's own afterwards, so on a shared name the
    // window's action replaces the zoomer's.
    final ActionMap zoomActions = mediator.getContext().getActionMap(zoomer);
    final ActionMap ownActions = mediator.getContext().getActionMap(this);
    for (final Object key : zoomActions.keys()) {
      actionMap.put(key, zoomActions.get(key));
    }
    for (final Object key : ownActions.keys()) {
      actionMap.put(key, ownActions.get(key));
    }

    // The handler must exist before viewsSplit, which takes its pane, and before any network tab
    // can be added.
    viewPaneHandler = new ViewPaneHandler(this);
    viewsSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewPaneHandler.getPane(), consolePane);
    viewModeHandler = new ViewModeHandler(this);
    statusBar = new CaldeniaStatusBar(mediator);

    // createRootCards fills tabCards in the same order as the control pane's tabs, which
    // showSelectedTab relies on to map the selected index to a tab.
    createRootCards();
    controlPane.addChangeListener(e -> showSelectedTab());
    // Called once directly because the first tab was selected while it was added, before the
    // change listener existed, so no change event told it that it is visible.
    showSelectedTab();

    final TemplateManager templates = mediator.getTemplateManager();
    final JPanel templatePanel = new JPanel(new BorderLayout());
    // Without a template manager the lower left panel stays empty.
    if (templates != null) {
      final JSplitPane both = new JSplitPane(JSplitPane.VERTICAL_SPLIT, templates.getNodeTemplatePanel(),
          templates.getEdgeTemplatePanel());
      both.setResizeWeight(0.5);
      templatePanel.add(both);
    }
    final JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, controlPane, templatePanel);
    left.setResizeWeight(0.7);
    viewsSplit.setResizeWeight(0.8);
    final JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, viewsSplit);
    main.setResizeWeight(0.0);
    // The control column starts 470 pixels wide, and a resize weight of 0 gives all extra width to
    // the network views.
    main.setDividerLocation(470);

    // The tool bar must exist before joinExtensions, which adds extension icons to it; the menu
    // bar is built after viewModeHandler because it asks that handler for the mode items.
    toolBar = new StandardToolBar(this);
    joinExtensions();
    setJMenuBar(createMenuBar());
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(main, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(1280, 860));
    pack();
    // A proportional divider location only works once the split has a size, so it is set after
    // pack; 0.75 gives the views three quarters of the height.
    viewsSplit.setDividerLocation(0.75);
    setLocationRelativeTo(null);

    // Closing the window exits through the application, which asks to save changed networks
    // first (canExit below) and then stores the configuration.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        doExit();
      }
    });
    // The exit listener can veto the exit: canExit returns false when the user cancels a save
    // question.
    mediator.addExitListener(new ExitListener() {
      public boolean canExit(final EventObject event) {
        // requestSaveAndClose disposes each network as it goes, so it walks a copied list rather
        // than the mediator's own collection.
        return requestSaveAndClose(new ArrayList(mediator.getAllNetworks()));
      }

      public void willExit(final EventObject event) {
      }
    });
  }

  /**
   * Creates the root cards and their top-level tabs.
   */
  private void createRootCards() {
    // The order of these calls is the tab order of the control pane.
    addRootCard(new AnalysisCard(mediator), true);
    addRootCard(new VisualizationCard(mediator), true);
    addRootCard(new TransformationCard(mediator), true);
    addRootTab(new AttributeManagerTab(mediator));
    addRootCard(modelingCard = new ModelingCard(mediator), true);
  }

  private void addRootCard(final AbstractTabCard card, final boolean selectNetworkSet) {
    addRootTab(new TopLevelTab(mediator, card, selectNetworkSet));
  }

  private void addRootTab(final TopLevelTab tab) {
    // A card whose name is already present replaces the earlier entry in rootCards, while tabCards
    // and the control pane still receive both tabs.
    rootCards.put(tab.getCard().getCardName(), tab.getCard());
    tabCards.add(tab);
    controlPane.addTab(tab.getTabName(), tab.getPanel());
  }

  /** Adds the tool bar icons and console tabs of the loaded extensions not joined yet. */
  void joinExtensions() {
    // joinedExtensions.add returns false for an extension joined before, so repeated calls add
    // each extension's icons and console tabs only once.
    for (final AbstractExtension extension : mediator.getExtensionManager().getExtensions()) {
      if (joinedExtensions.add(extension)) {
        extension.addToolbarIcons(toolBar);
        extension.createConsoleTab(consolePane);
      }
    }
    // Acts only when visibility has to flip, so the console pane is shown exactly while it has
    // tabs. The divider is reset only if the split is already on screen, because during
    // construction it is set after pack.
    if (consolePane.isVisible() != consolePane.getTabCount() > 0) {
      consolePane.setVisible(consolePane.getTabCount() > 0);
      if (viewsSplit.isShowing()) {
        viewsSplit.setDividerLocation(0.75);
      }
    }
    // Revalidate and repaint make newly added icons appear on a tool bar that is already visible.
    toolBar.revalidate();
    toolBar.repaint();
  }

  private void showSelectedTab() {
    // An index of -1 means no tab is selected and maps to a null tab.
    final int index = controlPane.getSelectedIndex();
    final TopLevelTab tab = index < 0 ? null : (TopLevelTab) tabCards.get(index);
    // Reselecting the current tab does nothing, so becomesVisible is never called twice in a row
    // for the same tab.
    if (tab == visibleTab) {
      return;
    }
    if (visibleTab != null) {
      visibleTab.becomesInvisible();
    }
    visibleTab = tab;
    if (tab != null) {
      tab.becomesVisible();
    }
  }

  private JMenuBar createMenuBar() {
    final JMenuBar bar = new JMenuBar();
    // Null entries become separators (see createMenu); every other name must be a key of
    // actionMap.
    bar.add(createMenu("menu.file", "doNew", "doOpen", "doSave", "doSaveAs", "doClose", null, "doExit"));
    bar.add(createMenu("menu.edit", "doCutNode", "doCopyNode", "doPasteNode", null, "doDeleteNode",
        "doDeleteEdge", "doDeleteBends", "doDeleteLoops", null, "doCreateGroupNode", "doUngroup",
        "doCollapseAllGroups", "doExpandAllGroups"));
    bar.add(createMenu("menu.view", "doZoomIn", "doZoomOut", "doZoomOriginal", "doFitContent",
        "doZoomToSelection", "doFitContentAllTabs"));
    // The mode menu gets its items from the view mode handler instead of from named actions.
    final JMenu modes = createMenu("menu.mode");
    viewModeHandler.addMenuItemsTo(modes);
    bar.add(modes);
    bar.add(createMenu("menu.tools", "showNetworkCollections", "showRConsole", "showOptionsDialog"));
    bar.add(createMenu("menu.help", "showHelp", "aboutCaldenia"));
    return bar;
  }

  /** A menu with the actions of the given names; null makes a separator. */
  private JMenu createMenu(final String key, final String... actions) {
    final JMenu menu = new JMenu(Lang.getString(key));
    // Each menu key needs a companion key ending in ".mnemonic", whose first character becomes the
    // menu's mnemonic.
    menu.setMnemonic(Lang.getString(key + ".mnemonic").charAt(0));
    for (final String name : actions) {
      if (name == null) {
        menu.addSeparator();
      } else {
        // Only the menu item loses its icon; the shared Action keeps its own.
        menu.add(actionMap.get(name)).setIcon(null);
      }
    }
    return menu;
  }

  // ---------------------------------------------------------------- accessors

  public Mediator getMediator() {
    return mediator;
  }

  public Zoomer getZoomer() {
    return zoomer;
  }

  public ViewPaneHandler getViewPaneHandler() {
    return viewPaneHandler;
  }

  public ViewModeHandler getViewModeHandler() {
    return viewModeHandler;
  }

  public CaldeniaStatusBar getStatusBar() {
    return statusBar;
  }

  public JTabbedPane getControlPane() {
    return controlPane;
  }

  /** @return the top-level tabs (TopLevelTab) in tab order */
  public List getTabCards() {
    return tabCards;
  }

  public ModelingCard getModelingCard() {
    return modelingCard;
  }

  /** @return the root cards by card name */
  public Map getRootCards() {
    return rootCards;
  }

  /** @return the view of the active network, or null */
  public ce getActiveView() {
    // Looks up the mediator's active network on every call, so the result follows focus changes;
    // it is null when that network has no bundle.
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    return bundle == null ? null : bundle.getView();
  }

  public void setStatus(final String status) {
    statusBar.setStatus(status);
  }

  public void setClickedNode(final q node) {
    clickedNode = node;
  }

  public void setClickedEdge(final d edge) {
    clickedEdge = edge;
  }

  public void setClickedBend(final org.calderio.graphml.P.x bend) {
    clickedBend = bend;
  }

  public void setPaintEnabled(final boolean enabled) {
    // The pane is repainted only when painting is turned back on, which catches up on changes made
    // while it was off.
    viewPaneHandler.setPaintEnabled(enabled);
    if (enabled) {
      viewPaneHandler.getPane().repaint();
    }
  }

  /** Marks the active network as changed (false: leaves it as it is). */
  public void setNetworkChanged(final boolean changed) {
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    // Passing false, or having no active bundle, changes nothing; this method never clears the
    // changed mark.
    if (changed && bundle != null) {
      bundle.setChanged();
    }
  }

  /** Shows the active network's name (with "*" when changed) in the title and the tab titles. */
  public void updateTitle() {
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    final String title = "caldenia " + ConfigurationManager.getCaldeniaVersion();
    // Without an active bundle the title shows only the product name and version.
    setTitle(bundle == null ? title : title + " - " + bundle.getTabName());
    viewPaneHandler.setTitles();
  }

  public void updateParallelDrawer() {
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    // Networks without a parallel drawer are skipped, and so are calls with no active bundle; the
    // same holds for both overloads below.
    if (bundle != null && bundle.getDrawer() != null) {
      bundle.getDrawer().redraw();
    }
  }

  public void updateParallelDrawer(final x nodes) {
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    if (bundle != null && bundle.getDrawer() != null) {
      bundle.getDrawer().redraw(nodes);
    }
  }

  public void updateParallelDrawer(final q node) {
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    if (bundle != null && bundle.getDrawer() != null) {
      bundle.getDrawer().redraw(node);
    }
  }

  // ---------------------------------------------------------------- network events

  public void onNetworkChangeEvent(final NetworkChangeEvent event) {
    // Event types other than these three are ignored by the window.
    switch (event.getType()) {
      case CREATION:
        // When the event disables the view, the tab is still added but not brought to the front.
        addNetwork(event.getNewNetwork(), !event.getDisableView());
        break;
      case DISPOSAL:
        viewPaneHandler.removeTab(mediator.getBundle(event.getOldNetwork()));
        break;
      case FOCUS:
        changeFocus(event.getNewNetwork());
        break;
      default:
        break;
    }
  }

  /**
   * Gives the new network a view with the configured rendering, adds its tab and, unless the
   * creation event says otherwise, brings it to the front.
   */
  private void addNetwork(final Network network, final boolean select) {
    final NetworkBundle bundle = mediator.getBundle(network);
    if (bundle == null) {
      return;
    }
    // A bundle that already has a view keeps it. Otherwise a view is built with the engageable
    // renderer and the configured properties, made the graph's current view, and then stored in
    // the bundle.
    if (bundle.getView() == null) {
      final ce view = new ce(network.getGraph2D());
      view.a(new EngageableGraph2DRenderer());
      ConfigurationManager.applyProperties(view);
      network.getGraph2D().setCurrentView(view);
      bundle.setView(view, new fq(view));
    }
    viewPaneHandler.addTab(bundle);
    if (select) {
      viewPaneHandler.setSelectedComponent(bundle);
    }
  }

  private void changeFocus(final Network network) {
    final NetworkBundle bundle = mediator.getBundle(network);
    // Switches tabs only when the bundle has a tab and is not already selected, which avoids a
    // redundant selection change.
    if (bundle != null && bundle.getTab() != null && viewPaneHandler.getSelectedComponent() != bundle) {
      viewPaneHandler.setSelectedComponent(bundle);
    }
    // Listeners are detached from the previous network only while it still has a bundle; a network
    // without one is skipped.
    if (listenedNetwork != null && mediator.getBundle(listenedNetwork) != null) {
      listenedNetwork.getGraph2D().removeGraphListener(statusBar);
      listenedNetwork.getSelectionManager().removeNetworkSelectionListener(statusBar);
    }
    listenedNetwork = network;
    // A null network leaves the status bar attached to no graph and no selection manager.
    if (network != null) {
      network.getGraph2D().addGraphListener(statusBar);
      network.getSelectionManager().addNetworkSelectionListener(statusBar);
    }
    // The bundle may be null here, in which case both the view mode handler and the zoomer are
    // given null.
    viewModeHandler.setActiveView(bundle);
    zoomer.setActiveView(bundle == null ? null : bundle.getView());
    // Refreshes the status bar right away instead of waiting for the next selection event.
    statusBar.onNetworkSelectionEvent(null);
    updateTitle();
  }

  /**
   * Closes the given networks, asking for each changed one whether to save it first.
   * 
   * @return false if the user cancelled (the networks not closed yet stay open)
   */
  public boolean requestSaveAndClose(final List networks) {
    // Networks are handled in list order, and each changed one is brought to the front before the
    // question so the user can see which network is meant.
    for (final Object o : networks) {
      final Network network = (Network) o;
      final NetworkBundle bundle = mediator.getBundle(network);
      // Networks without a bundle are skipped and are not disposed.
      if (bundle == null) {
        continue;
      }
      if (bundle.isChanged()) {
        viewPaneHandler.setSelectedComponent(bundle);
        final int answer = JOptionPane.showConfirmDialog(this,
            MessageFormat.format(Lang.getString("window.save.question"), bundle.getNetworkName()),
            Lang.getString("window.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Cancelling or closing the dialog stops the whole loop: networks earlier in the list are
        // already disposed, and this one and all later ones stay open.
        if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
          return false;
        }
        // A failed save also stops the loop and keeps this network open; answering No disposes the
        // network unsaved.
        if (answer == JOptionPane.YES_OPTION && !mediator.getIOManager().save(bundle)) {
          return false;
        }
      }
      mediator.disposeNetwork(network);
    }
    return true;
  }

  /**
   * Asks whether the listed attributes may be overwritten.
   * 
   * @return 0 to proceed, anything else to cancel
   */
  public int createOptionDialog(final List items) {
    final StringBuilder message = new StringBuilder(Lang.getString("window.overwrite.question"));
    for (final Object item : items) {
      message.append("\n  ").append(item);
    }
    // Cancel is the default choice. Overwrite returns 0, cancel returns 1, and closing the dialog
    // returns CLOSED_OPTION (-1), so every non-zero result means cancel.
    final Object[] options = { "overwrite", "cancel" };
    return JOptionPane.showOptionDialog(this, message.toString(), Lang.getString("window.overwrite.title"),
        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
  }

  /** Reports running out of memory to the user. */
  public static void outOfMemory(final OutOfMemoryError error) {
    logger.error("out of memory", error);
    final Mediator mediator = Mediator.getInstance();
    // Outside GUI mode only the log entry is written.
    if (mediator.isInGUIMode()) {
      JOptionPane.showMessageDialog(mediator.getWindow(), Lang.getString("window.outOfMemory"),
          Lang.getString("window.outOfMemory.title"), JOptionPane.ERROR_MESSAGE);
    }
  }

  // ---------------------------------------------------------------- file actions

  @Action
  public void doNew() {
    final Network network = mediator.createNetwork();
    final NetworkBundle bundle = mediator.getBundle(network);
    // The new tab is selected only if one exists for the network; otherwise the current selection
    // stays.
    if (bundle != null && bundle.getTab() != null) {
      viewPaneHandler.setSelectedComponent(bundle);
    }
  }

  @Action
  public void doOpen() {
    mediator.getIOManager().open();
  }

  @Action
  public void doSave() {
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    // The title is refreshed only after a successful save, so it shows the saved state.
    if (bundle != null && mediator.getIOManager().save(bundle)) {
      updateTitle();
    }
  }

  @Action
  public void doSaveAs() {
    final NetworkBundle bundle = mediator.getBundle(mediator.getActiveNetwork());
    // The title is refreshed only after a successful save, so it can show the network under its
    // new name and state.
    if (bundle != null && mediator.getIOManager().saveAs(bundle)) {
      updateTitle();
    }
  }

  @Action
  public void doClose() {
    final Network network = mediator.getActiveNetwork();
    if (network != null) {
      // The single network goes through the same save-or-cancel path that exit uses.
      final List networks = new ArrayList();
      networks.add(network);
      requestSaveAndClose(networks);
    }
  }

  /** Exits caldenia (after asking to save changed networks). */
  @Action
  public void doExit() {
    // Runs the application exit, which consults the canExit listener registered in the
    // constructor.
    mediator.exit();
  }

  // ---------------------------------------------------------------- view actions

  @Action
  public void doModeInsert() {
    viewModeHandler.setActiveMode(ViewModeType.INSERTION);
  }

  @Action
  public void doModeSelect() {
    // The select mode is the analysis view mode.
    viewModeHandler.setActiveMode(ViewModeType.ANALYSIS);
  }

  @Action
  public void doModeStress() {
    viewModeHandler.setActiveMode(ViewModeType.STRESS);
  }

  public void doFitContent() {
    zoomer.doFitContent();
  }

  @Action
  public void doFitContentAllTabs() {
    // Fits every open network, not only the active one.
    for (final Object network : mediator.getAllNetworks()) {
      zoomer.doFitContent((Network) network);
    }
  }

  @Action
  public void doZoomToSelection() {
    // Without an active network the zoomer is not called.
    if (mediator.getActiveNetwork() != null) {
      zoomer.doZoomToSelection();
    }
  }

  // ---------------------------------------------------------------- edit actions

  /** @return the active network, or null */
  private Network active() {
    return mediator.getActiveNetwork();
  }

  @Action
  public void doCopyNode() {
    final Network network = active();
    if (network == null) {
      return;
    }
    final bt graph = network.getGraph2D();
    final q[] nodes = graph.getNodeArray();
    // Maps each selected node to its position in clipNodes, in node-array order, so links can be
    // stored as index pairs that do not refer to the source graph.
    final Map index = new LinkedHashMap();
    // The old clipboard is cleared even when nothing is selected, so copying an empty selection
    // empties the clipboard and disables paste.
    clipNodes.clear();
    clipEdges.clear();
    clipEdgeRealizers.clear();
    clipEdgeDirected.clear();
    for (final q node : nodes) {
      if (graph.isSelected(node)) {
        index.put(node, index.size());
        clipNodes.add(graph.getRealizer(node).createCopy());
      }
    }
    // Only links with both ends selected are copied. Example: with A and B selected and C not, the
    // link A-B is stored as {0, 1}, while B-C is dropped.
    for (final d edge : graph.getEdgeArray()) {
      if (index.containsKey(network.getSource(edge)) && index.containsKey(network.getTarget(edge))) {
        clipEdges.add(new int[] { (Integer) index.get(network.getSource(edge)), (Integer) index.get(network.getTarget(edge)) });
        final aB er = graph.getRealizer(edge);
        // All three link lists get one entry for each kept link, which keeps them index-aligned.
        clipEdgeRealizers.add(er.createCopy(er));
        clipEdgeDirected.add(network.isDirected(edge));
      }
    }
  }

  @Action
  public void doCutNode() {
    // The copy has to run first, because the delete removes the selected nodes that the copy
    // reads.
    doCopyNode();
    doDeleteNode();
  }

  public boolean canPaste() {
    return !clipNodes.isEmpty() && active() != null;
  }

  /** Inserts the copied nodes and their links, shifted a little, and selects them. */
  @Action
  public void doPasteNode() {
    final Network network = active();
    // canPaste also checks for an active network, so network is non-null below.
    if (!canPaste()) {
      return;
    }
    final bt graph = network.getGraph2D();
    network.fireNetworkModificationPreEvent("paste");
    try {
      graph.unselectAll();
      final q[] pasted = new q[clipNodes.size()];
      for (int i = 0; i < pasted.length; i++) {
        final eW r = (eW) clipNodes.get(i);
        // The stored realizer itself is shifted, so every paste moves further. Pasting twice puts
        // the copies at +20 and then at +40 from the originals on both axes.
        r.setCenter(r.getCenterX() + PASTE_OFFSET, r.getCenterY() + PASTE_OFFSET);
        // The graph gets a copy of the shifted realizer, so the clipboard entry is never shared
        // with a live node.
        pasted[i] = graph.createNode(r.createCopy(r));
        graph.setSelected(pasted[i], true);
      }
      for (int i = 0; i < clipEdges.size(); i++) {
        final int[] ends = (int[]) clipEdges.get(i);
        // pasted is indexed like clipNodes, so the stored index pairs map straight to the new
        // nodes and each link keeps its copied direction.
        final d edge = network.createEdge(pasted[ends[0]], pasted[ends[1]], (Boolean) clipEdgeDirected.get(i));
        final aB er = (aB) clipEdgeRealizers.get(i);
        graph.setRealizer(edge, er.createCopy(er));
        // Runs after setRealizer so that the network's appearance is applied to the copied
        // realizer rather than being replaced by it.
        network.applyEdgeAppearence(edge);
      }
    } finally {
      // The post event fires even when creating a node or link throws, so every pre event has its
      // matching post event.
      network.fireNetworkModificationPostEvent("paste");
    }
    setNetworkChanged(true);
    mediator.updateViews();
  }

  @Action
  public void doDeleteNode() {
    final Network network = active();
    if (network == null) {
      return;
    }
    final bt graph = network.getGraph2D();
    network.fireNetworkModificationPreEvent("delete nodes");
    try {
      // The loop walks an array taken beforehand, and contains skips any node that an earlier
      // removal in the loop has already taken out of the graph.
      for (final q node : graph.getNodeArray()) {
        if (graph.contains(node) && graph.isSelected(node)) {
          network.removeNode(node);
        }
      }
    } finally {
      network.fireNetworkModificationPostEvent("delete nodes");
    }
    mediator.updateViews();
  }

  @Action
  public void doDeleteEdge() {
    final Network network = active();
    if (network == null) {
      return;
    }
    final bt graph = network.getGraph2D();
    network.fireNetworkModificationPreEvent("delete links");
    try {
      for (final d edge : graph.getEdgeArray()) {
        if (graph.contains(edge) && graph.isSelected(edge)) {
          graph.removeEdge(edge);
        }
      }
    } finally {
      network.fireNetworkModificationPostEvent("delete links");
    }
    mediator.updateViews();
  }

  /** Removes the bend the popup menu was opened on. */
  @Action
  public void doDeleteBend() {
    if (clickedBend != null && active() != null) {
      active().getGraph2D().getRealizer(clickedBend.a()).removeBend(clickedBend);
      // Cleared so that a second call does nothing until the popup sets a new bend.
      clickedBend = null;
      setNetworkChanged(true);
      mediator.updateViews();
    }
  }

  /** Removes all bends of the links of the active network. */
  @Action
  public void doDeleteBends() {
    if (active() != null) {
      new de.caldenia.transformation.simplify.DeleteBends(false).doTransformation(active(),
          "delete bends");
      // The parallel drawer is redrawn because the transformation changes the link geometry.
      updateParallelDrawer();
      mediator.updateViews();
    }
  }

  /** Removes the self-loops of the active network (among the selected links, if any). */
  @Action
  public void doDeleteLoops() {
    final Network network = active();
    if (network == null) {
      return;
    }
    new de.caldenia.transformation.simplify.DeleteLoops().doTransformation(network, "delete loops");
    mediator.updateViews();
  }

  // ---------------------------------------------------------------- labels

  /** Edits the label value (of the label attribute) of the node the popup menu was opened on. */
  @Action
  public void doEditNodeLabel() {
    final Network network = active();
    if (network != null && clickedNode != null && network.getNodeAttributeManager().getLabelAttribute() != null) {
      editLabel(network, network.getNodeAttributeManager().getLabelAttribute(), clickedNode);
    }
  }

  /** Edits the label value of the (single) selected link. */
  @Action
  public void doEditEdgeLabel() {
    final Network network = active();
    if (network != null && network.getEdgeAttributeManager().getLabelAttribute() != null) {
      final e selected = network.getGraph2D().selectedEdges();
      // A selected link takes precedence; the link under the popup is used only when no link is
      // selected. With several selected, the one the cursor starts on is edited.
      final d edge = selected.ok() ? selected.edge() : clickedEdge;
      if (edge != null) {
        editLabel(network, network.getEdgeAttributeManager().getLabelAttribute(), edge);
      }
    }
  }

  private void editLabel(final Network network, final de.caldenia.attributes.Attribute attribute, final Object item) {
    final Object old = attribute.get(item);
    final String text = (String) JOptionPane.showInputDialog(this, attribute.getName(),
        Lang.getString("window.nodeLabel.edit"), JOptionPane.PLAIN_MESSAGE, null, null, old == null ? "" : old.toString());
    // Null means the dialog was cancelled: nothing changes and no modification events fire.
    if (text == null) {
      return;
    }
    network.fireNetworkModificationPreEvent("edit label");
    try {
      attribute.set(item, text);
    } catch (final RuntimeException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), Lang.getString("window.nodeLabel.edit"),
          JOptionPane.ERROR_MESSAGE);
    } finally {
      network.fireNetworkModificationPostEvent("edit label");
    }
    mediator.updateViews();
  }

  @Action
  public void doShowNodeLabel() {
    setNodeLabelsVisible(true);
  }

  @Action
  public void doHideNodeLabel() {
    setNodeLabelsVisible(false);
  }

  private void setNodeLabelsVisible(final boolean visible) {
    if (active() == null) {
      return;
    }
    final bt graph = active().getGraph2D();
    // Only selected nodes change, but the network is marked changed even when none is selected;
    // the same holds for links below.
    for (final x c = graph.selectedNodes(); c.ok(); c.next()) {
      graph.getRealizer(c.node()).getLabel().setVisible(visible);
    }
    setNetworkChanged(true);
    mediator.updateViews();
  }

  @Action
  public void doShowEdgeLabel() {
    setEdgeLabelsVisible(true);
  }

  @Action
  public void doHideEdgeLabel() {
    setEdgeLabelsVisible(false);
  }

  private void setEdgeLabelsVisible(final boolean visible) {
    if (active() == null) {
      return;
    }
    final bt graph = active().getGraph2D();
    for (final e c = graph.selectedEdges(); c.ok(); c.next()) {
      graph.getRealizer(c.edge()).getLabel().setVisible(visible);
    }
    setNetworkChanged(true);
    mediator.updateViews();
  }

  // ---------------------------------------------------------------- groups

  /** Puts the selected nodes into a new group node. */
  @Action
  public void doCreateGroupNode() {
    if (!(active() instanceof HierarchyNetwork)) {
      return;
    }
    final HierarchyNetwork network = (HierarchyNetwork) active();
    // Copies the selection before grouping, which may change it; with nothing selected no group is
    // made and no events fire.
    final y nodes = new y(network.getGraph2D().selectedNodes());
    if (nodes.isEmpty()) {
      return;
    }
    network.fireNetworkModificationPreEvent("group");
    try {
      // The cast only picks the createGroupNode overload that takes a node, and null is passed as
      // that argument.
      network.groupSubgraph(nodes, network.createGroupNode((q) null));
    } finally {
      network.fireNetworkModificationPostEvent("group");
    }
    mediator.updateViews();
  }

  /** Dissolves the selected group nodes; their members stay. */
  @Action
  public void doUngroup() {
    if (!(active() instanceof HierarchyNetwork)) {
      return;
    }
    final HierarchyNetwork network = (HierarchyNetwork) active();
    final bt graph = network.getGraph2D();
    network.fireNetworkModificationPreEvent("ungroup");
    try {
      // Walks an array taken beforehand, while contains skips nodes already gone from the graph.
      for (final q node : graph.getNodeArray()) {
        if (graph.contains(node) && graph.isSelected(node) && network.isGroupNode(node)) {
          network.removeGroupNode(node);
        }
      }
    } finally {
      network.fireNetworkModificationPostEvent("ungroup");
    }
    mediator.updateViews();
  }

  @Action
  public void doCollapseAllGroups() {
    setAllGroupsOpen(false);
  }

  @Action
  public void doExpandAllGroups() {
    setAllGroupsOpen(true);
  }

  private void setAllGroupsOpen(final boolean open) {
    if (!(active() instanceof HierarchyNetwork)) {
      return;
    }
    final HierarchyNetwork network = (HierarchyNetwork) active();
    final u hierarchy = network.getGraph2D().getHierarchyManager();
    for (final q node : network.getGraph2D().getNodeArray()) {
      // Opening and closing use two different checks on the hierarchy manager, and any node
      // failing the check for the chosen direction is left as it is.
      if (open && hierarchy.k(node)) {
        network.openFolder(node);
      } else if (!open && hierarchy.l(node)) {
        network.closeGroupNode(node);
      }
    }
    mediator.updateViews();
  }

  // ---------------------------------------------------------------- link direction and confirmation

  private interface EdgeChange {
    void apply(Network network, d edge);
  }

  /**
   * Wraps the changes to all selected links in one pre/post event pair named after the action;
   * with no link selected the pair still fires.
   */
  private void changeSelectedEdges(final String name, final EdgeChange change) {
    final Network network = active();
    if (network == null) {
      return;
    }
    network.fireNetworkModificationPreEvent(name);
    try {
      for (final e c = network.getGraph2D().selectedEdges(); c.ok(); c.next()) {
        change.apply(network, c.edge());
      }
    } finally {
      network.fireNetworkModificationPostEvent(name);
    }
    mediator.updateViews();
  }

  @Action
  public void doReverseDirection() {
    changeSelectedEdges("reverse direction", (n, edge) -> n.reverseDirection(edge));
  }

  @Action
  public void doMakeDirected() {
    changeSelectedEdges("make directed", (n, edge) -> n.makeDirected(edge));
  }

  @Action
  public void doMakeUndirected() {
    changeSelectedEdges("make undirected", (n, edge) -> n.makeUndirected(edge));
  }

  @Action
  public void doReverseConf() {
    changeSelectedEdges("reverse confirmation", (n, edge) -> n.reverseConfirmation(edge));
  }

  @Action
  public void doMakeConfirmed() {
    changeSelectedEdges("make confirmed", (n, edge) -> n.makeConfirmed(edge));
  }

  @Action
  public void doMakeUnconfirmed() {
    changeSelectedEdges("make unconfirmed", (n, edge) -> n.makeUnconfirmed(edge));
  }

  // ---------------------------------------------------------------- templates and properties

  @Action
  public void doApplyNodeTemplate() {
    // A null event is passed, so the template action must not depend on its event.
    mediator.getTemplateManager().getNodeTemplateApplyAction().actionPerformed(null);
  }

  @Action
  public void doApplyEdgeTemplate() {
    mediator.getTemplateManager().getEdgeTemplateApplyAction().actionPerformed(null);
  }

  /** The properties dialog of the selected nodes (of the node template if none is selected). */
  @Action
  public void showNodeProperties() {
    new NodeProperty(mediator);
  }

  /** Sets the line colour of the selected links. */
  @Action
  public void showEdgeProperties() {
    // Returns silently when there is no active network or no selected link.
    final e selected = active() == null ? null : active().getGraph2D().selectedEdges();
    if (selected == null || !selected.ok()) {
      return;
    }
    final bt graph = active().getGraph2D();
    // The colour of the first selected link preselects the chooser, and the loop below then walks
    // the same cursor, starting from that link.
    final Color color = JColorChooser.showDialog(this, "link colour", graph.getRealizer(selected.edge()).getLineColor());
    if (color != null) {
      for (; selected.ok(); selected.next()) {
        graph.getRealizer(selected.edge()).setLineColor(color);
      }
      setNetworkChanged(true);
      mediator.updateViews();
    }
  }

  /** Adds the neighbours of the selected nodes to the selection. */
  @Action
  public void selectNeighborhood() {
    selectAroundSelectedNodes(true);
  }

  /** Adds the links of the selected nodes to the selection. */
  @Action
  public void selectNeighborhoodLinks() {
    selectAroundSelectedNodes(false);
  }

  private void selectAroundSelectedNodes(final boolean neighbours) {
    final Network network = active();
    if (network == null) {
      return;
    }
    final bt graph = network.getGraph2D();
    // The node selection is copied before anything is selected, so newly selected neighbours are
    // not expanded again: only one step of neighbourhood is added.
    final y selected = new y(graph.selectedNodes());
    // The selection pre/post events bracket all selection changes, so listeners handle them as one
    // change.
    network.getSelectionManager().firePreEvent();
    try {
      for (final Object node : selected) {
        if (neighbours) {
          for (final x n = network.neighbors((q) node); n.ok(); n.next()) {
            graph.setSelected(n.node(), true);
          }
        } else {
          for (final e c = network.edges((q) node); c.ok(); c.next()) {
            graph.setSelected(c.edge(), true);
          }
        }
      }
    } finally {
      network.getSelectionManager().firePostEvent();
    }
    mediator.updateViews();
  }

  // ---------------------------------------------------------------- dialogs

  @Action
  public void showNetworkCollections() {
    new NetworkCollectionDialog(this).setVisible(true);
  }

  /** Tools &gt; R console: R commands with history and output, and networks sent to R and loaded back. */
  @Action
  public void showRConsole() {
    // The console is created on the first call and then reused, so later calls only show it again
    // with its earlier state.
    if (rConsole == null) {
      rConsole = new JDialog(this, Lang.getString("window.rconsole"));
      rConsole.getContentPane().add(new RConsoleComponent());
      rConsole.setSize(640, 480);
      rConsole.setLocationRelativeTo(this);
    }
    rConsole.setVisible(true);
  }

  /** The options dialog: general settings and the extensions with the "detect" button. */
  @Action
  public void showOptionsDialog() {
    new OptionsDialog(this).setVisible(true);
  }

  /** Opens the help panel of the selected card. */
  @Action
  public void showHelp() {
    if (!tabCards.isEmpty()) {
      // With no tabs no help dialog is opened; otherwise the dialog gets a copy of the tab list
      // and the control pane.
      new HelpDialog(this, new LinkedList(tabCards), controlPane);
    }
  }

  @Action
  public void aboutCaldenia() {
    JOptionPane.showMessageDialog(this,
        MessageFormat.format(Lang.getString("window.about"), ConfigurationManager.getCaldeniaVersion()),
        Lang.getString("window.about.title"), JOptionPane.INFORMATION_MESSAGE,
        new ImageIcon(CaldeniaWindow.class.getResource("resources/img/CaldeniaPawBlue64.png")));
  }
}
