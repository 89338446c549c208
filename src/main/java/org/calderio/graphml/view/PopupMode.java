/*
 * Shows a context popup on a right-click or platform popup trigger. startAction hit-tests the
 * translated point, classifies it with getPopupType, asks the matching get*Popup factory for a
 * menu, optionally reselects the clicked item and opens the menu through the view. A null or empty
 * menu reactivates the parent mode at once. Otherwise a PopupReactivationListener attached to the
 * menu stores a deferred reactivation in deferredAction when the menu closes, and mouseReleased
 * reactivates the parent directly whenever such an action is pending.
 */
package org.calderio.graphml.view;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;

/**
 * A view mode with popup menu support.
 */
public abstract class PopupMode extends ViewMode
{
	/**
	 * When true, startAction moves the selection to the item under the cursor before the popup
	 * opens.
	 */
	private boolean selectSubject = true;
	/**
	 * Written by PopupReactivationListener: non-null after a popup has closed and before the next
	 * one opens.
	 */
	Runnable deferredAction;
	private boolean pressed;
	/**
	 * Read only by isNodeHit: when true a node popup is still offered while one node is selected,
	 * otherwise only while none is.
	 */
	private boolean singleNodeSelectionModeEnabled = true;

	public PopupMode()
	{
	}

	public PopupMode( final ModeContainer parent )
	{
		super( parent );
	}

	@Override
	public void mousePressed( MouseEvent e )
	{
		pressed = true;
		if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton( e ) )
		{
			lastPressEvent = e;
			startAction( translateX( e.getX() ), translateY( e.getY() ) );
		}
	}

	@Override
	public void reactivateParent()
	{
		super.reactivateParent();
	}

	@Override
	public void mouseReleased( MouseEvent e )
	{
		pressed = false;
		if( deferredAction != null )
		{
			//we are not showing a popup menu
			reactivateParent();
		}
	}

	/**
	 * Codes returned by getPopupType and dispatched on by adjustSelectionState and getPopup.
	 */
	public static final int POPUP_TYPE_NODE = 0;
	public static final int POPUP_TYPE_BEND = 1;
	public static final int POPUP_TYPE_EDGE_LABEL = 2;
	public static final int POPUP_TYPE_EDGE = 3;
	public static final int POPUP_TYPE_NODE_LABEL = 4;
	public static final int POPUP_TYPE_PAPER = 5;
	public static final int POPUP_TYPE_SELECTION = 6;
	public static final int POPUP_TYPE_UNKNOWN = 7;
	public static final int POPUP_TYPE_NODE_PORT = 8;

	/**
	 * Tests run in a fixed order and the first match wins, so a node beats a bend, label, edge or
	 * port at the same point. Example: with two nodes selected, a right-click on a third node
	 * fails isNodeHit, and if no bend, label, edge or port is hit it passes the paper test
	 * (selection not empty) and ends at POPUP_TYPE_SELECTION.
	 */
	protected int getPopupType( final HitInfo hci, double x, double y )
	{
		if( isNodeHit( hci, x, y ) )
		{
			return POPUP_TYPE_NODE;
		}
		else if( isBendHit( hci, x, y ) )
		{
			return POPUP_TYPE_BEND;
		}
		else if( isEdgeLabelHit( hci, x, y ) )
		{
			return POPUP_TYPE_EDGE_LABEL;
		}
		else if( isEdgeHit( hci, x, y ) )
		{
			return POPUP_TYPE_EDGE;
		}
		else if( isNodePortHit( hci, x, y) )
		{
			return POPUP_TYPE_NODE_PORT;
		}
		else if( isNodeLabelHit( hci, x, y ) )
		{
			return POPUP_TYPE_NODE_LABEL;
		}
		else if( isPaperHit( hci, x, y ) )
		{
			return POPUP_TYPE_PAPER;
		}
		else if( isSelectionHit( hci, x, y ) )
		{
			return POPUP_TYPE_SELECTION;
		}
		else
		{
			//this may in fact not happen
			return POPUP_TYPE_UNKNOWN;
		}
	}


	/**
	 * Each item type clears the selection and then selects only the hit item; paper just clears
	 * it, and the selection type leaves an existing multi-selection untouched.
	 */
	protected void adjustSelectionState( final HitInfo hci,
	                                       double x, double y, int popupType )
	{
		Graph2D graph = getGraph2D();
		switch( popupType )
		{
		case POPUP_TYPE_NODE:
		{
			unselectAll( graph );
			setSelected( graph, hci.getHitNode(), true );
		}
		break;
		case POPUP_TYPE_BEND:
		{
			unselectAll( graph );
			setSelected( graph, hci.getHitBend(), true );
		}
		break;
		case POPUP_TYPE_EDGE:
		{
			unselectAll( graph );
			setSelected( graph, hci.getHitEdge(), true );
		}
		break;
		case POPUP_TYPE_NODE_PORT:
		{
			unselectAll( graph );
			setSelected( graph, hci.getHitPort(), true );
		}
		break;
		case POPUP_TYPE_NODE_LABEL:
		{
			unselectAll( graph );
			setSelected( graph, hci.getHitNodeLabel(), true );
		}
		break;
		case POPUP_TYPE_EDGE_LABEL:
		{
			unselectAll( graph );
			setSelected( graph, hci.getHitEdgeLabel(), true );
		}
		break;
		case POPUP_TYPE_PAPER:
		{
			unselectAll( graph );
		}
		break;
		case POPUP_TYPE_SELECTION:
		{
			//do nothing
		}
		break;
		default:
		{
		}
		}
	}

	protected boolean isSelectionEmpty( final Graph2D graph )
	{
		return graph.isSelectionEmpty();
	}

	protected void unselectAll( final Graph2D graph )
	{
		graph.unselectAll();
	}

	/**
	 * Ports and bends are marked on the object itself rather than through the graph.
	 */
	protected void setSelected( final Graph2D graph, final NodePort nodePort, boolean value)
	{
		nodePort.setSelected(value);
	}

	protected void setSelected( final Graph2D graph, final Node2 node, boolean value )
	{
		graph.setSelected( node, value );
	}

	protected void setSelected( final Graph2D graph, final GraphLabel item, boolean value )
	{
		graph.setSelected( item, value );
	}

	protected void setSelected( final Graph2D graph, final org.calderio.graphml.base.Edge edge, boolean value )
	{
		graph.setSelected( edge, value );
	}

	protected void setSelected( final Graph2D graph, final Bend bend, boolean value )
	{
		bend.setSelected( value );
	}

	protected void startAction( final double x, final double y )
	{
		Graph2D graph = getGraph2D();
		// Created up front but attached only when the popup will actually be shown.
		PopupReactivationListener l = new PopupReactivationListener( this );
		HitInfo hci = getHitInfo( x, y );
		int popupType = getPopupType( hci, x, y );
		JPopupMenu popup = getPopup( hci, x, y, popupType );
		// The default factories return empty menus, so any type whose factory is not overridden
		// ends here without touching the selection.
		if( popup == null || popup.getComponentCount() == 0 )
		{
			//do not show empty popups
			reactivateParent();
			return;
		}
		// Attached before showing so popupMenuWillBecomeVisible can clear a deferred action left
		// by an earlier popup.
		popup.addPopupMenuListener( l );
		if( selectSubject )
		{
			adjustSelectionState( hci, x, y, popupType );
		}
		// Views are refreshed after the selection change so the newly selected item is drawn
		// before the menu opens.
		graph.updateViews();
		showPopup( popup, x, y );
	}


	/**
	 * Maps the type code to its factory, passing the hit item; paper and selection popups get the
	 * click point instead. Unknown codes yield null, which startAction treats like an empty menu.
	 */
	protected JPopupMenu getPopup( final HitInfo hci,
	                                               double x, double y, int popupType )
	{
		switch( popupType )
		{
		case POPUP_TYPE_NODE:
		{
			return getNodePopup( hci.getHitNode() );
		}
		case POPUP_TYPE_BEND:
		{
			return getBendPopup( hci.getHitBend() );
		}
		case POPUP_TYPE_EDGE:
		{
			return getEdgePopup( hci.getHitEdge() );
		}
		case POPUP_TYPE_NODE_PORT:
		{
			return getNodePortPopup( hci.getHitPort() );
		}
		case POPUP_TYPE_NODE_LABEL:
		{
			return getNodeLabelPopup( hci.getHitNodeLabel() );
		}
		case POPUP_TYPE_EDGE_LABEL:
		{
			return getEdgeLabelPopup( hci.getHitEdgeLabel() );
		}
		case POPUP_TYPE_PAPER:
		{
			return getPaperPopup( x, y );
		}
		case POPUP_TYPE_SELECTION:
		{
			return getSelectionPopup( x, y );
		}
		default:
		{
			return null;
		}
		}
	}

	protected void showPopup( final JPopupMenu popup, double x, double y )
	{
		view.openPopupMenu( popup, x, y );
	}

	/**
	 * Each default factory returns a new empty menu per call; overriding them is how items are
	 * supplied.
	 */
	public JPopupMenu getNodePopup( final Node2 node )
	{
		return new JPopupMenu();
	}

	public JPopupMenu getBendPopup( final Bend bend )
	{
		return new JPopupMenu();
	}

	public JPopupMenu getEdgePopup( final org.calderio.graphml.base.Edge edge )
	{
		return new JPopupMenu();
	}

	public JPopupMenu getPaperPopup( double x, double y )
	{
		return new JPopupMenu();
	}

	public JPopupMenu getSelectionPopup( double x, double y )
	{
		return new JPopupMenu();
	}

	public JPopupMenu getEdgeLabelPopup( final EdgeLabel edgeLabel )
	{
		return new JPopupMenu();
	}

	public JPopupMenu getNodePortPopup( final NodePort nodePort )
	{
		return new JPopupMenu();
	}

	public JPopupMenu getNodeLabelPopup( final NodeLabel nodeLabel )
	{
		return new JPopupMenu();
	}

	public void setSelectSubject( boolean selectSubject )
	{
		this.selectSubject = selectSubject;
	}

	public boolean getSelectSubject()
	{
		return selectSubject;
	}

	/**
	 * The hit tests decide from the HitInfo and current selection alone, not from x and y.
	 */
	private boolean isNodeHit( final HitInfo hci, final double x, final double y )
	{
		NodeCursor selected = getGraph2D().selectedNodes();
		Node2 node = hci.getHitNode();
		if (isSingleNodeSelectionModeEnabled()) {
			return node != null && selected.size() <= 1;
		} else {
			return node != null && selected.size() == 0;
		}
	}

	private boolean isEdgeHit( final HitInfo hci, final double x, final double y )
	{
		org.calderio.graphml.base.EdgeCursor selected = getGraph2D().selectedEdges();
		// An edge popup is offered only while at most one edge is selected; with two selected, a
		// click on an edge falls through to later tests.
		return hci.getHitEdge() != null && selected.size() <= 1;
	}

	private boolean isBendHit( final HitInfo hci, final double x, final double y )
	{
		return hci.getHitBend() != null;
	}

	private boolean isNodePortHit( final HitInfo hci, final double x, final double y )
	{
		return hci.getHitPort() != null;
	}

	private boolean isNodeLabelHit( final HitInfo hci, final double x, final double y )
	{
		return hci.getHitNodeLabel() != null;
	}

	private boolean isEdgeLabelHit( final HitInfo hci, final double x, final double y )
	{
		return hci.getHitEdgeLabel() != null;
	}

	/**
	 * Paper and selection tests ignore the hit and are exact complements, so one of them always
	 * matches and POPUP_TYPE_UNKNOWN is not returned.
	 */
	private boolean isPaperHit( final HitInfo hci, final double x, final double y )
	{
		return isSelectionEmpty( getGraph2D() );
	}

	private boolean isSelectionHit( final HitInfo hci,
	                                 final double x, final double y )
	{
		return !isSelectionEmpty( getGraph2D() );
	}

	/**
	 *
	 * Switches the restriction that at most one node may be selected at any time.
	 * This restriction is enabled by default.
	 *
	 * @param enabled whether at most one node may be selected at any time
	 */
	public void setSingleNodeSelectionModeEnabled(boolean enabled) {
		this.singleNodeSelectionModeEnabled = enabled;
	}

	/**
	 * Returns whether at most one node may be selected at any time.
	 * This restriction is enabled by default.
	 */
	public boolean isSingleNodeSelectionModeEnabled() {
		return singleNodeSelectionModeEnabled;
	}
}
