/*
 * Builds the right-click menus for the graph view from actions looked up by name in the window's
 * actionMap, creating a new JPopupMenu on each call. The node, edge and bend menus first store the
 * clicked element on the window. They then choose items based on the active network's label
 * attribute, its groups and the current edge selection. The paper and selection menus offer zoom
 * items, plus paste when the window's canPaste() allows it. The edge menu also gets two submenus,
 * for direction and confirmation, which are built anew for each popup.
 */
package de.caldenia.gui.view;

import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.util.Lang;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.fy;
import org.calderio.graphml.P.x;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * <p>
 * This class defines the popup menu items for caldenia's view modes.
 * </p>
 * 
 */
public class CaldeniaPopupMode extends fy {
	/**
	 * Taken from the Mediator singleton once, but getActiveNetwork() is read on every popup call,
	 * so the items follow whichever network is active at that moment.
	 */
	private final Mediator mediator;
	/**
	 * The window's active view, captured once in the constructor; label visibility and edge
	 * selection are always read from this view, even if the window's active view changes later.
	 */
	private final ce mainView;
	private final CaldeniaWindow caldeniaWindow;

	/**
	 * Construct a new CaldeniaPopupMode.
	 * 
	 * @param caldeniaWindow
	 *            the caldenia window.
	 */
	public CaldeniaPopupMode(CaldeniaWindow caldeniaWindow) {
		super();
		this.caldeniaWindow = caldeniaWindow;
		this.mainView = caldeniaWindow.getActiveView();
		this.mediator = Mediator.getInstance();
	}

	/** {@inheritDoc} */
	@Override
	public JPopupMenu getNodePopup(q node) {
		final JPopupMenu popup = new JPopupMenu();

		// Stored on the window before any item is added, whichever items end up in the menu.
		caldeniaWindow.setClickedNode(node);

		// Label items appear only when the network has a label attribute, and then only one set is
		// offered: edit and hide when the node's label is visible, show otherwise.
		if (mediator.getActiveNetwork().getNodeAttributeManager()
				.getLabelAttribute() != null) {
			if (mainView.B().getRealizer(node).getLabel().isVisible()) {
				popup
						.add(caldeniaWindow.actionMap.get("doEditNodeLabel"));
				popup
						.add(caldeniaWindow.actionMap.get("doHideNodeLabel"));
			} else {
				popup
						.add(caldeniaWindow.actionMap.get("doShowNodeLabel"));
			}
		}

		popup.addSeparator();

		popup
				.add(caldeniaWindow.actionMap.get("doCreateGroupNode"));
		// The cast throws ClassCastException unless the active network is a HierarchyNetwork;
		// ungroup and collapse-all are offered only when it contains groups, while expand-all
		// below is always added.
		if (((HierarchyNetwork) mediator.getActiveNetwork()).containsGroups()) {
			popup.add(caldeniaWindow.actionMap.get("doUngroup"));
			popup.add(caldeniaWindow.actionMap
					.get("doCollapseAllGroups"));
		}
		popup
				.add(caldeniaWindow.actionMap.get("doExpandAllGroups"));
		popup.addSeparator();
		popup.add(caldeniaWindow.actionMap.get("doCutNode"));
		popup.add(caldeniaWindow.actionMap.get("doCopyNode"));
		popup.add(caldeniaWindow.actionMap.get("doPasteNode"));
		popup.add(caldeniaWindow.actionMap.get("doDeleteNode"));
		popup.addSeparator();
		popup.add(caldeniaWindow.actionMap
				.get("doApplyNodeTemplate"));
		popup.addSeparator();
		popup.add(caldeniaWindow.actionMap
				.get("showNodeProperties"));
		// The neighbourhood item is added only when the static Mediator.DEVEL_MODE flag is set.
		if (Mediator.DEVEL_MODE) {
			popup.add(caldeniaWindow.actionMap
					.get("selectNeighborhood"));
		}

		return popup;
	}

	/** {@inheritDoc} */
	@Override
	public JPopupMenu getEdgePopup(d edge) {
		final JPopupMenu popup = new JPopupMenu();
		// Stored before the selection check, so it is set even when the label items are left out.
		caldeniaWindow.setClickedEdge(edge);
		// Label items are offered only when exactly one edge is selected: the cursor is advanced
		// once and must then be exhausted. The label state is read from the edge argument.
		// Delete appears in both branches.
		final e ec = mainView.B().selectedEdges();
		d e = edge;
		ec.next();
		if (!ec.ok()) {
			// Same rule as for nodes, but checked against the edge attribute manager; a separator
			// follows the label items only when some were added.
			if (mediator.getActiveNetwork().getEdgeAttributeManager()
					.getLabelAttribute() != null) {
				if (mainView.B().getRealizer(e).getLabel().isVisible()) {
					popup
							.add(caldeniaWindow.actionMap
									.get("doEditEdgeLabel"));
					popup
							.add(caldeniaWindow.actionMap
									.get("doHideEdgeLabel"));

					popup.addSeparator();
				} else {
					popup
							.add(caldeniaWindow.actionMap
									.get("doShowEdgeLabel"));
					popup.addSeparator();
				}
			}
			popup.add(caldeniaWindow.actionMap.get("doDeleteEdge"));
		}
		else
			popup.add(caldeniaWindow.actionMap
					.get("doDeleteEdge"));

		popup.addSeparator();
		// Both submenus are built on every call, so their titles and mnemonics come from the
		// current Lang strings.
		popup.add(getDirectionMenu());
		popup.add(getConfirmationMenu());

		popup.addSeparator();
		popup.add(caldeniaWindow.actionMap
				.get("doApplyEdgeTemplate"));
		popup.addSeparator();
		popup.add(caldeniaWindow.actionMap
				.get("showEdgeProperties"));
		if (Mediator.DEVEL_MODE) {
			popup.add(caldeniaWindow.actionMap
					.get("selectNeighborhoodLinks"));
		}

		return popup;
	}

	/**
	 * Groups the three confirmation actions; the mnemonic is the first character of the localized
	 * mnemonic string.
	 */
	private JMenu getConfirmationMenu() {
		final JMenu confirmationMenu = new JMenu(Lang
				.getString("menu.confirmation.menuItem"));
		confirmationMenu.setMnemonic(Lang.getString(
				"menu.confirmation.mnemonic").charAt(0));
		confirmationMenu.add(caldeniaWindow.actionMap
				.get("doReverseConf"));
		confirmationMenu.add(caldeniaWindow.actionMap
				.get("doMakeConfirmed"));
		confirmationMenu.add(caldeniaWindow.actionMap
				.get("doMakeUnconfirmed"));
		return confirmationMenu;
	}

	/**
	 * Same layout as the confirmation menu, holding the three direction actions.
	 */
	private JMenu getDirectionMenu() {
		final JMenu directionMenu = new JMenu(Lang
				.getString("menu.direction.menuItem"));
		directionMenu.setMnemonic(Lang.getString("menu.direction.mnemonic")
				.charAt(0));
		directionMenu.add(caldeniaWindow.actionMap
				.get("doReverseDirection"));
		directionMenu.add(caldeniaWindow.actionMap
				.get("doMakeDirected"));
		directionMenu.add(caldeniaWindow.actionMap
				.get("doMakeUndirected"));
		return directionMenu;
	}

	/** Creates the popup menu for a bend of an edge. */
	public JPopupMenu getEdgeBendPopup(d edge, x bend) {
		JPopupMenu popup = new JPopupMenu();

		// Only the bend is stored on the window here; unlike getEdgePopup, the clicked edge is
		// not.
		caldeniaWindow.setClickedBend(bend);

		e ec = mainView.B().selectedEdges();
		d e = edge;
		ec.next();
		// Same single-selection test as in getEdgePopup, but the label items are added without
		// checking for a label attribute and without separators; delete is added on every branch.
		if (!ec.ok()) {
			if (mainView.B().getRealizer(e).getLabel().isVisible()) {
				popup.add(caldeniaWindow.actionMap
						.get("doEditEdgeLabel"));
				popup.add(caldeniaWindow.actionMap
						.get("doHideEdgeLabel"));
				popup.add(caldeniaWindow.actionMap.get("doDeleteEdge"));
			} else {
				popup.add(caldeniaWindow.actionMap
						.get("doShowEdgeLabel"));
				popup.add(caldeniaWindow.actionMap.get("doDeleteEdge"));

			}

		}
		else 
			popup.add(caldeniaWindow.actionMap
					.get("doDeleteEdge"));

		popup.add(caldeniaWindow.actionMap
				.get("showEdgeProperties"));
		// The bend-delete item comes last, set apart from the edge items by a separator.
		popup.addSeparator();
		popup
				.add(caldeniaWindow.actionMap.get("doDeleteBend"));
		return popup;
	}

	/** {@inheritDoc} */
	@Override
	public JPopupMenu getPaperPopup(double x, double y) {
		// The x and y arguments are not read; the menu has the same three zoom items wherever the
		// paper is clicked.
		JPopupMenu popup = new JPopupMenu();
		popup.add(caldeniaWindow.actionMap.get("doZoomOut"));
		popup.add(caldeniaWindow.actionMap.get("doZoomIn"));
		popup.add(caldeniaWindow.actionMap.get("doFitContent"));

		// paste
		if (caldeniaWindow.canPaste()) {
			popup.add(caldeniaWindow.actionMap.get("doPasteNode"));
		}

		return popup;
	}

	/** {@inheritDoc} */
	@Override
	public JPopupMenu getSelectionPopup(double x, double y) {
		// Offered when the click hits no node or edge but the selection is not empty; zoom to
		// selection replaces the three plain zoom items.
		JPopupMenu popup = new JPopupMenu();
		popup.add(caldeniaWindow.actionMap.get("doZoomToSelection"));

		// paste
		if (caldeniaWindow.canPaste()) {
			popup.add(caldeniaWindow.actionMap.get("doPasteNode"));
		}

		return popup;
	}

}
