/*
 * Plugs the KNIME link into caldenia as an extension with id "knime". Its console tab holds a new
 * KnimeControlComponent, and it requires the exact caldenia version it runs with.
 */
package de.caldenia.ext.knime;

import de.caldenia.base.Mediator;
import de.caldenia.ext.AbstractExtension;
import de.caldenia.util.ConfigurationManager;

import java.util.regex.Pattern;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class KnimeExtension extends AbstractExtension {
	
	public static final String ID = "knime";
	private static final Logger logger = Logger.getLogger( KnimeExtension.class );
	
	private KnimeControlComponent m_knimeComponent;
	
	
	public KnimeExtension(Mediator m) {
		super(m);
	}
	
	public String getID() {
		return ID;
	}

	public String getFriendlyName() {
		return "KNIME";
	}

	public void createConsoleTab( JTabbedPane tabs ) {
		// Each call creates a fresh component and, with it, a separate KnimeConnection.
		m_knimeComponent = new KnimeControlComponent();
		
		tabs.addTab( "KNIME", m_knimeComponent.getComponent() );
	}

	public String getRequiredCaldeniaVersion() {
		// Pattern.quote turns the current version into a regular expression that matches only that
		// exact text, with dots taken literally.
		return Pattern.quote( ConfigurationManager.getCaldeniaVersion() );
	}

}
