/*
 * Clears the owning mode's deferred action when a popup opens; when it closes, the listener
 * detaches itself and stores a new DeferredReactivation in the owner, where mouseReleased can see
 * it.
 */
package org.calderio.graphml.view;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupReactivationListener implements PopupMenuListener
{
	private final PopupMode owner;

	PopupReactivationListener( PopupMode owner )
	{
		this.owner = owner;
	}
	
	@Override
  public void popupMenuCanceled( final PopupMenuEvent e )
	{
		//don't care
	}

	@Override
  public void popupMenuWillBecomeVisible( final PopupMenuEvent e )
	{
		//forget any deferred action of an earlier popup
		this.owner.deferredAction = null;
	}


	@Override
  public void popupMenuWillBecomeInvisible( final PopupMenuEvent e )
	{
		//defer the reactivation of the parent mode
    ( (JPopupMenu) e.getSource() ).removePopupMenuListener( this );
		this.owner.deferredAction = new DeferredReactivation( this );
		// Queued rather than run now, so it runs after events already waiting on the event queue.
		SwingUtilities.invokeLater( this.owner.deferredAction );
	}
}
