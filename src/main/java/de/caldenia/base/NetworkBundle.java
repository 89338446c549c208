/*
 * Ties one Network to its view and overview, parallel-edge drawer, tab, input and output handlers,
 * file and a changed flag. The constructor registers one MarkNetworkAsChanged with both the
 * network's event proxy and its getGraph2D result, so attribute, item and graph events set the
 * changed flag, while selection events do not. setView must run before getDrawer returns anything;
 * removeView, which dispose calls, detaches the view and disposes the edge map. Names come from
 * the file, else temporaryName, else a localized default. Registered name listeners are told the
 * new name by setSaved(File, OutputHandler) and setTemporaryName.
 */
package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.gui.view.ParallelEdgeDrawer;
import de.caldenia.io.InputHandler;
import de.caldenia.io.OutputHandler;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Helpers;
import de.caldenia.util.Lang;
import de.caldenia.util.ParallelEdgesMap;
import de.caldenia.visualization.mapping.BackgroundDrawable;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.P.M;
import org.calderio.graphml.P.bG;
import org.calderio.graphml.P.bT;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.fq;

/**
 * A NetworkBundle manages all information for associated with a particular
 * network.
 * 
 */
public class NetworkBundle {

	// --------------------- instance fields

	private final Network network;
	/**
	 * Created together with drawer in setView; both stay null until then, so getDrawer returns
	 * null before setView and again after removeView.
	 */
	private ParallelEdgesMap parallelMap;
	private ParallelEdgeDrawer drawer;
	private ce view;
	private fq overView;
	private Component tab;
	private OutputHandler outHandler;
	private InputHandler inHandler;
	private boolean changed;
	/**
	 * Stays null until setSaved(File, OutputHandler); when set, it takes precedence over
	 * temporaryName in every name method.
	 */
	private File file;
	private String temporaryName;

	// ---------------------- constructors

	public NetworkBundle(Network network) {
		this.network = network;
		this.file = null;
		this.changed = false;
		// One listener instance serves both sources; its selectionChanged is empty, so selection
		// alone never marks the network as changed.
		MarkNetworkAsChanged marker = new MarkNetworkAsChanged();
		network.getEventProxy().addNetworkEventListener(marker);
		network.getGraph2D().addGraph2DListener(marker);
	}

	// ---------------------- methods
	public void setView(ce view, fq oView) {
		// The view must be assigned first, because updateBackground does nothing while view is
		// null.
		this.view = view;
		this.overView = oView;
		this.updateBackground();
		this.parallelMap = new ParallelEdgesMap(network.getGraph2D());
		this.drawer = new ParallelEdgeDrawer(parallelMap, view);

		this.drawer.redraw();
	}

	public ce getView() {
		return view;
	}

	public fq getOverView() {
		return overView;
	}

	public void dispose() {
		removeView();
	}

	public void removeView() {
		// The view is removed from the object returned by getGraph2D and cleared, so a second call
		// skips this block.
		if (view != null) {
			network.getGraph2D().removeView(view);
			view = null;
		}

		// parallelMap is disposed but the field keeps its reference; only drawer is nulled.
		if (parallelMap != null) {
			parallelMap.dispose();
			drawer = null;
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged() {
		// Acting only on the false-to-true transition keeps frequent graph events from refreshing
		// the window title each time.
		if (changed) { // already changed -> do nothing
			return;
		}
		changed = true;

		Mediator m = Mediator.getInstance();
		// With no Mediator or outside GUI mode, only the flag changes.
		if (m != null && m.isInGUIMode()) {
			m.getWindow().updateTitle();
		}
	}

	public void setSaved() {
		if (!changed) { // not even changed before -> do nothing
			return;
		}
		changed = false;

		Mediator m = Mediator.getInstance();
		if (m != null && m.isInGUIMode()) {
			m.getWindow().updateTitle();
		}
	}

	public void setSaved(File file, OutputHandler oh) {
		// Unlike setSaved(), this clears the flag unconditionally and does not refresh the window
		// title; it notifies name listeners instead.
		this.changed = false;
		this.file = file;
		this.outHandler = oh;
		fireBundleNameChangedListener();
	}

	/**
	 * Returns the file associated with this network or <code>null</code> if no such file exists.
	 */
	public File getFile() {
		return file;
	}

	public Network getNetwork() {
		return network;
	}

	/**
	 * Get the name this bundle should be given on the tabs 
	 */
	public String getTabName() {
		StringBuffer b = new StringBuffer();

		// A file whose path is empty is treated like no file, so the temporary name or the default
		// is used.
		if (file != null && !file.getPath().equals("")) {
			b.append(Helpers.getShortenedName(file.getName()));
		} else if (temporaryName != null && !temporaryName.equals("")) {
			b.append(Helpers.getShortenedName(temporaryName));
		} else {
			b.append(Lang.getString("misc.unnamedNetwork"));
		}

		// A trailing "*" marks unsaved changes, so a tab shown as "X" becomes "X*" after any
		// change.
		if (this.isChanged()) {
			b.append("*");
		}

		return b.toString();
	}

	/**
	 * Get the name of the tool tip on the tab representing this bundle
	 */
	public String getTabToolTip() {
		StringBuffer b = new StringBuffer();

		if (file != null && !file.getPath().equals("")) {
			b.append(Helpers.getShortenedToolTip(file));
		} else if (temporaryName != null && !temporaryName.equals("")) {
			b.append(temporaryName);
		} else {
			b.append(Lang.getString("misc.unnamedNetwork"));
		}

		if (this.isChanged()) {
			b.append("*");
		}

		return b.toString();
	}

	public String getNetworkName() {
		// For example, "city.graphml" becomes "city"; "city.graphmlz" passes the first pattern
		// unchanged, because it ends in z, and the second then strips it to "city".
		if (file != null && !file.getName().equals("")) {
			return file.getName().replaceAll("\\.graphml$", "").replaceAll("\\.graphmlz$", "");
		} else if (temporaryName != null && !temporaryName.equals("")) {
			return temporaryName;
		}
		return Lang.getString("misc.unnamedNetwork");
	}

	/**
	 * Accessor for the ParallelEdgesDrawer object related to this network.
	 */
	public ParallelEdgeDrawer getDrawer() {
		return drawer;
	}

	public Component getTab() {
		return tab;
	}

	public void setTab(Component tab) {
		this.tab = tab;
	}

	public InputHandler getInHandler() {
		return inHandler;
	}

	public void setInHandler(InputHandler inHandler) {
		this.inHandler = inHandler;
	}

	public OutputHandler getOutHandler() {
		return outHandler;
	}

	public void setTemporaryName(String newName) {
		this.temporaryName = newName;
		fireBundleNameChangedListener();
	}

	/**
	 * Raw LinkedList; add skips a listener already present by equals, so each listener is notified
	 * at most once per event.
	 */
	private final LinkedList nameChangeListeners = new LinkedList();

	public void addBundleNameChangeListener(BundleNameChangeListener listener) {
		if (!nameChangeListeners.contains(listener)) {
			nameChangeListeners.add(listener);
		}
	}

	public void removeBundleNameChangedListener(BundleNameChangeListener listener) {
		nameChangeListeners.remove(listener);
	}

	private void fireBundleNameChangedListener() {
		// Each listener gets the current getNetworkName, so a setTemporaryName call while a file
		// is set still reports the file-based name.
		for (Iterator listener = nameChangeListeners.iterator(); listener.hasNext();) {
			((BundleNameChangeListener) listener.next()).nameChanged(getNetworkName());
		}
	}
	
	@Deprecated
	private BackgroundDrawable visualizationBGDrawable;
	
	@Deprecated
	public BackgroundDrawable getVisualizationBGDrawable() {
		// Returns a drawable only when exactly one enabled drawable exists; with none or several
		// it returns null.
		List list = network.getAllVisualizationBGDrawables(true, false);
		if (list.size() == 1) {
			return (BackgroundDrawable) list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Does nothing while no view is set, for example before setView or after removeView.
	 */
	public void updateBackground() {
		if (view != null) {
			// Every element of view.J() is passed to view.d before the network's drawables
			// selected by getAllVisualizationBGDrawables(true, true) are passed to view.c.
			for(BackgroundDrawable d : (Collection<BackgroundDrawable>) view.J()) {
				view.d(d);
			}
			for(BackgroundDrawable d : (List<BackgroundDrawable>) network.getAllVisualizationBGDrawables(true, true)) {
				view.c(d);
			}
			
			Color c = network.getBackgroundColor();
			// A network without its own colour falls back to the configured default.
			if(c == null) {
				c = ConfigurationManager.getDefaultBackgroundColor();
			}
			
			// The colour is applied only when view.M() is an M; otherwise the computed colour goes
			// unused.
			if (view.M() instanceof M) {
				((M)view.M()).a(c);
			}
			
			view.x();
		}
	}

	/**
	 * Marks the bundle as changed whenever the network or its graph is modified.
	 */
	public class MarkNetworkAsChanged implements NetworkEventProxy.NetworkEventListener, bT {

		@Override
		public void attributeStructureChanged(Network source, AttributeScope scope) {
			NetworkBundle.this.setChanged();
		}

		@Override
		public void itemsChanged(Network source, AttributeScope scope) {
			NetworkBundle.this.setChanged();
		}

		@Override
		public void attributeValuesChanged(Network source, AttributeScope scope, String attributeName) {
			NetworkBundle.this.setChanged();
		}

		/**
		 * Left empty on purpose in effect: selection events never call setChanged.
		 */
		@Override
		public void selectionChanged(Network source, AttributeScope scope) {
		}

		/**
		 * Every event from getGraph2D's listener marks the bundle changed, regardless of the
		 * event's content.
		 */
		@Override
		public void onGraph2DEvent(bG event) {
			NetworkBundle.this.setChanged();
		}

	}
	
}
