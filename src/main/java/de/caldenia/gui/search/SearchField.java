package de.caldenia.gui.search;

import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * text field where an algorithm can be chosen. contains a popup menu where the
 * actual selection happens.
 */
public class SearchField extends JTextField {

  // GUI stuff
  boolean alreadyFocused = false;
  final JPopupMenu popup = new JPopupMenu();
  private final JTree jTree;

  private final DefaultTreeModel treeModel;

  /**
   * Only the top-level tab panel is selected here; deeper cards are chosen through their parent
   * cards in accessTab.
   */
  private final JTabbedPane controlPane;
  private final List cards;
  private final String standardText = "search";

  private final Logger logger = Logger.getLogger(SearchField.class);

  // stores the current selected item
  TreePath currentPath;

  private final CaldeniaWindow window;

  /**
   * Once true, showPopup no longer resets the popup width to the field width, so a user resize or
   * an opened description panel is kept.
   */
  boolean changedSize = false;
  /**
   * Lower-cased text of the last list rebuild; updateList skips work while the text is unchanged.
   */
  private String lastInput = null;

  // description panel
  int descriptionMode = AUTOOPENDESCRIPTION;
  public static final int AUTOOPENDESCRIPTION = 0;
  public static final int NEVEROPENDESCRIPTION = 1;
  public static final int ALWAYSOPENDESCRIPTION = 2;
  private final AlgorithmDescription algoDesc;

  private JSplitPane popupSplit;

  private JButton descriptionModeButton;

  /**
   * constructor.
   * 
   * @param window
   *          the window that contains the whole gui
   */
  public SearchField(final CaldeniaWindow window) {
    super();

    setText(standardText);
    algoDesc = new AlgorithmDescription();
    this.window = window;
    cards = window.getTabCards();
    controlPane = window.getControlPane();

    List rootCards = new LinkedList();
    Iterator it = cards.iterator();
    while (it.hasNext()) {
      rootCards.add(((TopLevelTab) it.next()).getCard());
    }

    // The root is hidden, but its "algorithms" label and empty help text are still appended to
    // every node's search text in fillTree.
    TreeItem item = new TreeItem(this);
    item.description[0] = "algorithms";
    item.description[1] = "";
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(item);

    treeModel = new DefaultTreeModel(root);
    jTree = new JTree(root);
    jTree.setRootVisible(false);

    ((DefaultTreeCellRenderer) jTree.getCellRenderer()).setLeafIcon(null);

    buildTree(rootCards, null);

    addFocusListener(new FocusGainHandler(this));

    JScrollPane treeScroller = new JScrollPane(jTree);
    treeScroller.setBorder(null);
    // Tree, scroll bars and popup never take focus, so typing stays in the text field and arrow
    // keys reach PopupKeyHandler.
    jTree.setFocusable(false);
    treeScroller.getVerticalScrollBar().setFocusable(false);
    treeScroller.getHorizontalScrollBar().setFocusable(false);
    jTree.addTreeSelectionListener(new TreeSelectionHandler(this));
    jTree.addMouseListener(new TreeMouseHandler(this));
    jTree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);

    final JPanel treePanel = new JPanel();

    descriptionModeButton = new JButton("auto");
    descriptionModeButton.setPreferredSize(new Dimension(70, 23));
    descriptionModeButton.setFocusable(false);
    descriptionModeButton
        .addActionListener(new DescriptionModeAction(this));

    treePanel.setLayout(new BorderLayout());
    JPanel descriptionModePanel = new JPanel();
    descriptionModePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    descriptionModePanel.add(descriptionModeButton);
    treePanel.add(descriptionModePanel, BorderLayout.NORTH);
    treePanel.add(treeScroller, BorderLayout.CENTER);

    window.addWindowFocusListener(new WindowFocusHandler(this));

    // combo box stuff
    popup.add(treePanel);
    popup.setFocusable(false);
    addMouseListener(new PopupOpenHandler(this));
    popup.setBorder(BorderFactory.createEtchedBorder());

    PopupResizeHandler resizeHandler = new PopupResizeHandler(this, window);
    popup.addMouseListener(resizeHandler);
    popup.addMouseMotionListener(resizeHandler);

    addKeyListener(new PopupKeyHandler(this, treeScroller));

    popup.addPopupMenuListener(new PopupVisibilityHandler(this));

    jTree.setRequestFocusEnabled(true);

    // The split pane is only put into the popup while the description is open; otherwise the popup
    // holds treePanel directly.
    popupSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    popupSplit.setOneTouchExpandable(true);

    final JButton detachButton = new JButton("detach");
    detachButton.addActionListener(new DetachAction(this, window));

    JPanel descriptionPanel = new JPanel();
    JPanel descPanel = new JPanel();
    descPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    descPanel.add(detachButton);
    descriptionPanel.setLayout(new BorderLayout());
    descriptionPanel.add(descPanel, BorderLayout.NORTH);
    descriptionPanel.add(algoDesc, BorderLayout.CENTER);
    popupSplit.setRightComponent(descriptionPanel);

    setCaret(new DefaultCaret());
  }

  /**
   * selects the next entry in the tree iff there is one
   */
  protected void selectNext() {
    // Without a selection nothing moves. getNextNode walks in preorder, so it steps into children
    // and across branches, not just among siblings.
    TreePath path = jTree.getSelectionPath();
    if (path != null) {
      DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) path
          .getPath()[path.getPathCount() - 1];
      DefaultMutableTreeNode newNode = oldNode.getNextNode();
      if (newNode == null) {
        return;
      }
      TreePath newPath = new TreePath(newNode.getPath());
      jTree.setSelectionPath(newPath);
      jTree.scrollPathToVisible(newPath);
    }
  }

  /**
   * selects the previous entry in the tree iff there is one
   */
  protected void selectPrevious() {
    TreePath path = jTree.getSelectionPath();
    if (path != null) {
      DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) path
          .getPath()[path.getPathCount() - 1];
      DefaultMutableTreeNode newNode = oldNode.getPreviousNode();
      if (newNode == null || newNode.isRoot()) {
        return;
      }
      TreePath newPath = new TreePath(newNode.getPath());
      jTree.setSelectionPath(newPath);
      jTree.scrollPathToVisible(newPath);
    }
  }

  /**
   * marks this component focused or unfocused.
   * 
   * @param focused
   *          true if focused, false if not focused
   */
  public void setAlreadyFocused(final boolean focused) {
    alreadyFocused = focused;
  }

  /**
   * updates the description. also opens and closes the description panel. used
   * when the current selection in the tree changes or when the description
   * mode changes.
   */
  final void updateDescription() {
    boolean changed = false;

    // Reads currentPath, so the selection listener must set it before calling this.
    // showDescription reports whether the description changed.
    if (descriptionMode != NEVEROPENDESCRIPTION) {
      StringBuilder topCardDiscrStr = new StringBuilder();
      changed = algoDesc.showDescription(
          getTab(currentPath.getPath(), topCardDiscrStr),
          topCardDiscrStr.toString());
    }

    if (popup.getComponentCount() == 0) {
      return;
    }

    // The popup holds exactly one component: treePanel alone when the description is hidden, or
    // popupSplit wrapping it when shown.
    Component panel = popup.getComponent(0);

    // Auto mode opens the panel on a changed description and closes it otherwise; the other two
    // modes force one state.
    if (descriptionMode == AUTOOPENDESCRIPTION) {
      if (panel instanceof JSplitPane && !changed) {
        hideDescription((JSplitPane) panel);
      } else if (changed && !(panel instanceof JSplitPane)) {
        showDescription(panel);
      }
    } else if (descriptionMode == NEVEROPENDESCRIPTION) {
      if (panel instanceof JSplitPane) {
        hideDescription((JSplitPane) panel);
      }
    } else if (descriptionMode == ALWAYSOPENDESCRIPTION) {
      if (!(panel instanceof JSplitPane)) {
        showDescription(panel);
      }
    }

    popup.pack();
  }

  /**
   * Shrinks the popup back to the tree panel's own size plus the popup and split pane insets,
   * dropping the width the description added.
   */
  private void hideDescription(final JSplitPane old) {
    Component panel = old.getLeftComponent();
    popup.removeAll();
    popup.add(panel);
    Insets in = old.getInsets();
    popup.setPopupSize(panel.getWidth() + popup.getInsets().right
        + popup.getInsets().left + in.left, panel.getHeight()
        + popup.getInsets().bottom + popup.getInsets().top + in.top
        + in.bottom);
    requestFocus();
  }

  private void showDescription(final Component panel) {
    // The old tree width becomes the divider location, so the tree keeps its width and the extra
    // 600 pixels go to the description.
    int sp = panel.getWidth();
    popup.removeAll();
    popupSplit.setLeftComponent(panel);
    popup.add(popupSplit);

    popup.setPopupSize(new Dimension(popup.getWidth() + 600, popup
        .getHeight()));
    // Stops showPopup from shrinking the widened popup back to the field width.
    changedSize = true;
    popupSplit.setDividerLocation(sp);
    requestFocus();
  }

  /**
   * method to create a tree model from the actual tree. is called recursively
   * on inner nodes.
   * 
   * @param cardList
   *          the list of cards to be added at this point in the recursion
   * @param linkObj
   *          the tree link to the parend node. contains the name of the node
   *          and a link to its father
   */
  private void buildTree(final Iterable cardList, final TreeLink linkObj) {
    // Nodes are matched to cards by name alone, so card names must differ among siblings and among
    // top-level tabs.
    TreeItem item;
    Iterator it = cardList.iterator();
    while (it.hasNext()) {
      AbstractTabCard card = (AbstractTabCard) it.next();
      item = new TreeItem(this);
      item.description[0] = card.getCardName();
      item.description[1] = card.getHelpText();
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
      // A null link means a top-level card, which hangs directly under the hidden root.
      if (linkObj != null) {
        linkObj.jNode.add(node);
      } else {
        ((DefaultMutableTreeNode) treeModel.getRoot()).add(node);
      }

      if (card instanceof AbstractChooseCard) {
        buildTree(((AbstractChooseCard) card).getChildCards().values(),
            new TreeLink(this, card.getCardName(), linkObj, node));
      }
    }
  }

  /**
   * sets the current path in the tree. this path will be selected and shown
   * when the dropdown-list appears
   * 
   * @param path
   *          the selected path
   */
  public void setCurrentPath(final TreePath path) {
    currentPath = path;
  }

  /**
   * gets a selected tab (or algorithm) for the given path. can be inner tree
   * nodes too!
   * 
   * @param path
   *          TreePath from tree
   * @return the matching AbstractTabCard
   */
  final AbstractTabCard getTab(final Object[] path) {
    return getTab(path, null);
  }

  /**
   * gets a selected tab (or algorithm) for the given path. can be inner tree
   * nodes too!
   * 
   * @param elementPath
   *          TreePath from tree
   * @param topCardPath
   *          If not null, the names along the path are appended to this
   *          stringbuilder, separated by " - ".
   * @return the matching AbstractTabCard
   */
  private AbstractTabCard getTab(final Object[] elementPath,
      final StringBuilder topCardPath) {
    // exit if nothing is selected
    if (elementPath == null || elementPath.length == 1) {
      return null;
    }

    // create a String Array with all the names in the tree selection
    String[] stringPath = new String[elementPath.length - 1];

    for (int i = 1; i < elementPath.length; i++) {
      stringPath[i - 1] = ((TreeItem) ((DefaultMutableTreeNode) elementPath[i])
          .getUserObject()).description[0];
    }

    // find the top level card which matches the first (search field ignores the
    // root item, so stringArray[0] is the top level card, not "nothing" or
    // something)
    TopLevelTab topLevelTab = null;
    // The first top-level tab with a matching name wins.
    for (TopLevelTab tl : (List<TopLevelTab>) cards) {
      if (tl.getCard().getCardName().equals(stringPath[0])) {
        topLevelTab = tl;
        break;
      }
    }

    if (topLevelTab == null) {
      logger.error("did not find a matching top level card");
      return null;
    }

    AbstractTabCard tab = topLevelTab.getCard();
    if (topCardPath != null) {
      topCardPath.append(stringPath[0]);
    }
    // for the rest, just search the next card down, so we reach the bottom
    for (int i = 1; i < stringPath.length; i++) {
      if (topCardPath != null) {
        topCardPath.append(" - ");
        topCardPath.append(stringPath[i]);
      }

      if (tab instanceof AbstractChooseCard) {
        Map childCards = ((AbstractChooseCard) tab).getChildCards();
        AbstractTabCard child = (AbstractTabCard) childCards
            .get(stringPath[i]);
        if (child != null) {
          tab = child;
        } else {
          break;
        }
      } else if (tab instanceof AbstractAlgorithmCard) {
        break;
      } else {
        break;
      }
    }
    return tab;
  }

  /**
   * opens the tab matching the given tree path.
   * 
   * @param initialPath
   *          the path to be opened
   */
  public void accessTab(final Object[] initialPath) {
    // exit if nothing is selected
    if (initialPath == null) {
      return;
    }

    // create a String Array with all the names in the tree selection
    String[] stringPath = new String[initialPath.length - 1];

    for (int i = 1; i < initialPath.length; i++) {
      stringPath[i - 1] = ((TreeItem) ((DefaultMutableTreeNode) initialPath[i])
          .getUserObject()).description[0];
    }

    // find the top level card which matches the first (search field ignores the
    // root item, so stringArray[0] is the top level card, not "nothing" or
    // something)
    TopLevelTab topLevelTab = null;
    for (TopLevelTab tl : (List<TopLevelTab>) cards) {
      if (tl.getCard().getCardName().equals(stringPath[0])) {
        topLevelTab = tl;
        break;
      }
    }

    if (topLevelTab == null) {
      logger.error("did not find a matching top level card");
      return;
    }

    // The top-level tab is shown before descending, so each choose card below is switched while
    // its tab is already visible.
    controlPane.setSelectedComponent(topLevelTab.getPanel());

    AbstractTabCard tab = topLevelTab.getCard();

    // for the rest, just search the next card down, so we reach the bottom
    for (int i = 1; i < stringPath.length; i++) {
      if (tab instanceof AbstractChooseCard) {
        AbstractChooseCard chooseTab = ((AbstractChooseCard) tab);
        Map childCards = chooseTab.getChildCards();
        AbstractTabCard child = (AbstractTabCard) childCards
            .get(stringPath[i]);
        // Each choose card is told its new child and refreshes its selection controls before the
        // walk goes one level down.
        chooseTab.selectionChanged(child);
        chooseTab.updateSelectionComponents();
        if (child != null) {
          tab = child;
        } else {
          break;
        }
      } else if (tab instanceof AbstractAlgorithmCard) {
        break;
      } else {
        break;
      }
    }
  }

  /**
   * sets the mode of the algorithm description panel.
   * 
   * @param mode
   *          the mode for the description popup
   */
  public void setDescriptionMode(final int mode) {
    // Any other value leaves the mode and the button text unchanged.
    boolean changed = false;

    if (mode == ALWAYSOPENDESCRIPTION) {
      changed = true;
      descriptionModeButton.setText(">>");
    } else if (mode == NEVEROPENDESCRIPTION) {
      changed = true;
      descriptionModeButton.setText("<<");
    } else if (mode == AUTOOPENDESCRIPTION) {
      changed = true;
      descriptionModeButton.setText("auto");
    }

    if (changed) {
      descriptionMode = mode;
      updateDescription();
    }
  }

  /**
   * closes the selection popup window and resets the cursor.
   */
  public void closePopup() {
    popup.setVisible(false);
    window.setCursor(Cursor.getDefaultCursor());
  }

  /**
   * shows the selection popup window that appears when started writing into the
   * text field.
   */
  public void showPopup() {
    updateList();

    // Keeps the popup's bottom edge within 99% of the window height.
    double windowHeight = 0.99 * window.getHeight();

    popup.show(this, 0, getHeight());
    Point pop = SwingUtilities.convertPoint(popup, 0, 0, window);
    // Unless resized, the popup is as wide as the search field.
    if (!changedSize) {
      popup.setPreferredSize(new Dimension(getWidth(), popup.getHeight()));
    }
    if (popup.getHeight() + pop.getY() > windowHeight) {
      popup.setPreferredSize(new Dimension(popup.getWidth(),
          (int) (windowHeight - pop.getY())));
    }

    popup.pack();
    requestFocus();
  }

  /**
   * updates the list in the selection window.
   */
  final void updateList() {
    String input = getText().toLowerCase();
    // Reopening the popup with the same text keeps the previous tree and selection.
    if (input.equals(lastInput)) {
      return;
    }

    DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
    DefaultMutableTreeNode firstMatch;

    // Empty or whitespace-only input shows the full tree and preselects its first entry.
    if (input.matches("\\s+") || input.equals("")) {
      jTree.setModel(treeModel);
      firstMatch = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) treeModel
          .getRoot()).getNextNode();
    } else {
      List nodes = fillTree(root, input);
      if (nodes.isEmpty()) {
        TreeItem item = new TreeItem(this);
        item.description[0] = "nothing found";
        item.description[1] = "";
        DefaultMutableTreeNode text = new DefaultMutableTreeNode(item);
        // The hint node becomes the root of a model of its own, and nothing is preselected.
        jTree.setModel(new DefaultTreeModel(text));
        firstMatch = null;
      } else {
        TreeItem item = new TreeItem(this);
        item.description[0] = "algorithms";
        item.description[1] = "";
        // A fresh root for the filtered copy; the full treeModel is left untouched for later
        // searches.
        root = new DefaultMutableTreeNode(item);
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
          deepAdd(root, (DefaultMutableTreeNode) it.next());
        }

        firstMatch = (DefaultMutableTreeNode) root.getFirstLeaf();
        jTree.setModel(new DefaultTreeModel(root));
      }
    }

    // Runs after the new model is set, because expanding reveals new rows, which expandAllNodes
    // then expands in turn.
    expandAllNodes(jTree, 0, jTree.getRowCount());

    if (firstMatch != null) {
      selectDefault(firstMatch);
    }

    lastInput = input;
  }

  /**
   * sets the default item in the tree window. this is the automatically
   * highlighted branch when pressing enter or when a first search finds a
   * match.
   * 
   * @param defaultSelection
   *          an expanded tree model
   */
  private void selectDefault(final DefaultMutableTreeNode defaultSelection) {
    TreePath newPath = new TreePath(defaultSelection.getPath());

    jTree.setSelectionPath(newPath);
    jTree.scrollPathToVisible(newPath);
  }

  /**
   * expands all rows of a tree starting at the given row, including rows that
   * appear through the expansion.
   * 
   * @param tree
   *          the tree
   * @param startingIndex
   *          the index of the first row
   * @param rowCount
   *          the index after the last row to expand
   */
  private void expandAllNodes(final JTree tree, final int startingIndex,
      final int rowCount) {
    // Expanding a row inserts its children as new rows, so this repeats on the rows that appeared
    // until the count stops changing. Example: 3 rows that grow to 5 lead to a second pass over
    // rows 3 and 4.
    for (int i = startingIndex; i < rowCount; ++i) {
      tree.expandRow(i);
    }

    if (tree.getRowCount() != rowCount) {
      expandAllNodes(tree, rowCount, tree.getRowCount());
    }
  }

  /**
   * searches for the given input in the algorithm tree.
   * 
   * @param root
   *          the root item (or subtree root)
   * @param input
   *          the search term
   * @return the list with all the nodes that matched
   */
  private List fillTree(final DefaultMutableTreeNode root, final String input) {
    List nodes = new LinkedList();

    if (root.getChildCount() <= 0) {
      return nodes;
    }

    DefaultMutableTreeNode node;
    Enumeration enumer = root.children();
    while (enumer.hasMoreElements()) {
      node = (DefaultMutableTreeNode) enumer.nextElement();
      // Input is already lower-cased by updateList. Empty terms from leading whitespace always
      // match, since every string contains "".
      String[] subs = input.split("\\s+");
      // ignore empty search terms from input like "    "
      boolean found = true;
      String desc = ((TreeItem) node.getUserObject()).description[0]
          .toLowerCase()
          + " "
          + ((TreeItem) node.getUserObject()).description[1].toLowerCase();
      // Ancestor text is added, including the root's "algorithms", so a term matches when any
      // ancestor's name or help text holds it.
      DefaultMutableTreeNode p = (DefaultMutableTreeNode) node.getParent();
      // for each node, build a search-list that contains this node and all the
      // parent nodes above it, so an item "attributes" in a structure type
      // algorithm equals "structure type attributes" for the search.

      while (p != null) {
        TreeItem item = (TreeItem) p.getUserObject();
        if (item != null) {
          desc += " " + item.description[0].toLowerCase() + " "
              + item.description[1].toLowerCase(); // add parent nodes name to
          // search
          p = (DefaultMutableTreeNode) p.getParent();
        } else {
          p = null;
        }
      }

      // see if all the search terms are included in the search node name. this
      // is AND, not OR - search is quite strict
      for (String sub : subs) {
        if (sub != "" && !desc.contains(sub)) {
          found = false;
          break;
        }
      }

      // A matching node is kept with its whole subtree; deepAdd later copies it.
      if (found) {
        // found a node with matching name - add!
        nodes.add(node);
      } else {
        // nothing matched here for this category? maybe an inner node of a
        // cat does match
        List childnodes = fillTree(node, input);

        // A node that does not match is kept only as a bare copy holding its matching descendants.
        if (!childnodes.isEmpty()) {
          // there are matching inner nodes, we need a (copy) of this node for
          // them!
          DefaultMutableTreeNode copy = new DefaultMutableTreeNode(node
              .getUserObject());
          Iterator it = childnodes.iterator();
          while (it.hasNext()) {
            deepAdd(copy, (DefaultMutableTreeNode) it.next());
          }
          nodes.add(copy);
        }
      }
    }

    return nodes;
  }

  /**
   * recursively copies all the children of a given node.
   * 
   * @param parent
   *          root parent node
   * @param present
   *          the node here
   */
  private void deepAdd(final DefaultMutableTreeNode parent,
      final DefaultMutableTreeNode present) {
    // Copies share the TreeItem but are new nodes, because adding a node to a new parent removes
    // it from its old one and would strip the full tree.
    Enumeration n = present.children();
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(present
        .getUserObject());

    while (n.hasMoreElements()) {
      deepAdd(node, (DefaultMutableTreeNode) n.nextElement());
    }

    parent.add(node);
  }

}
