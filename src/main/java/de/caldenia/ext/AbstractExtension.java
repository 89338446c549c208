package de.caldenia.ext;

import de.caldenia.base.Mediator;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Base class of caldenia extensions. An extension is a class in a JAR file in the settings
 * directory; the {@link ExtensionManager} finds it, creates it with the mediator and lets it add
 * its parts to the main window through the hooks below.
 */
public abstract class AbstractExtension {

	protected final Mediator mediator;

	public AbstractExtension(Mediator mediator) {
		this.mediator = mediator;
	}

	/** Unique id of the extension. */
	public abstract String getID();

	/** Name shown to the user. */
	public abstract String getFriendlyName();

	/** Regular expression the caldenia version must match for the extension to be loaded. */
	public abstract String getRequiredCaldeniaVersion();

	/** Hook: adds the extension's buttons to the main tool bar. */
	public void addToolbarIcons(JToolBar toolBar) {
	}

	/** Hook: adds the extension's tabs to the console pane below the network views. */
	public void createConsoleTab(JTabbedPane tabs) {
	}
}
