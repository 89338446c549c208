/*
 * Keeps the node and edge template tables, loads them from GraphML files in the configuration
 * directory and writes them back, along with two edge settings held in the configuration. It
 * listens to the mediator's network change events. On the first PRE event of a nested run, it
 * copies the current templates and the legend placement into the active network. When the matching
 * POST event brings the count back to zero, it rebinds both tables to the newly active network and
 * notifies template listeners. Both template panels exist only in GUI mode, and their presence is
 * what isInGUIMode reports.
 */
package de.caldenia.templates;

import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.DefaultsContainer;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.base.TemplateChangeEvent;
import de.caldenia.base.TemplateChangeListener;
import de.caldenia.gui.window.LegendPanel;
import de.caldenia.io.graphml.GraphMLIOHandler;
import de.caldenia.util.ConfigurationHolder;
import de.caldenia.util.ConfigurationManager;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.apache.commons.configuration2.Configuration;
import org.apache.log4j.Logger;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.eW;

public class TemplateManager implements DefaultsContainer, ConfigurationHolder
{

	/**
	 * Keys passed as the first argument when the node and edge TemplatePanel instances are built
	 * in setInGUIMode.
	 */
	private static final String TEMPLATE_NODE = "template.node";
	private static final String TEMPLATE_EDGE = "template.edge";
	private static final Logger logger = Logger.getLogger( DefaultNetwork.class.getName() );

	/**
	 * Defaults assigned in the constructor and used as fallbacks when the configuration has no
	 * value for direction or confirmation.
	 */
	final static boolean EDGE_DIRECTED = false;
	final static int EDGE_CONFIRMATION = 3;

	private final EdgeTemplateTableModel edgeModel;
	private final NodeTemplateTableModel nodeModel;

	private TemplatePanel edgeTemplatePanel, nodeTemplatePanel;
	private final Mediator mediator;

	/**
	 * Synchronized LinkedHashSet, so listeners are notified in registration order and a listener
	 * added twice is kept only once.
	 */
	private final Set nodeTemplateChangeListener;
	private final Set edgeTemplateChangeListener;

	private int confirmation;
	private boolean isDirected;

	/**
	 * Logged at info when a template file is missing, and at error for any other read failure.
	 */
	protected static final String retrieveConfigError = "no templates found, using defaults";
	protected static final String storeConfigError = "templates could not be stored: ";

	/**
	 * The two table models must exist before retrieveConfiguration runs, because it writes into
	 * their template settings. setInGUIMode(true) then builds both panels, since the panel fields
	 * start out null.
	 */
	public TemplateManager( final Mediator mediator ) {
		this.mediator = mediator;
		edgeModel = new EdgeTemplateTableModel( this );
		nodeModel = new NodeTemplateTableModel( this );
		retrieveConfiguration( ConfigurationManager.getConfig() );
		nodeTemplateChangeListener = Collections.synchronizedSet( new LinkedHashSet() );
		edgeTemplateChangeListener = Collections.synchronizedSet( new LinkedHashSet() );
		confirmation = EDGE_CONFIRMATION;
		isDirected = EDGE_DIRECTED;
		setInGUIMode( true );

		// Counts nested PRE/POST events so that saving templates to the old network and rebinding
		// to the new one each happen once per outermost change.
		mediator.addNetworkChangeListener( new NetworkChangeListener() {
			private int preEventStack = 0;
			private Network oldnet;

			public void onNetworkChangeEvent( NetworkChangeEvent e ) {
				if( e.getType().equals( NetworkChangeEvent.EventType.PRE ) ) {
					// Example: PRE, PRE, POST, POST moves the counter 1, 2, 1, 0, so work is done
					// only at the first PRE and the last POST.
					preEventStack++;
					if( preEventStack == 1 ) {
						final Network net = mediator.getActiveNetwork();
						final boolean wasChanged;
						final NetworkBundle bundle = mediator.getBundle( net );
						// With no bundle for the active network it returns after the increment, so
						// the later POST still brings the counter back to zero.
						if( bundle != null ) {
							wasChanged = bundle.isChanged();
						} else {
							return;
						}
						// Writing templates into the network may mark its bundle as changed. If it
						// was unchanged before, it is marked saved again so the template copy
						// alone does not flag unsaved work.
						refreshNetworkWithTemplates();

						if( !wasChanged ) {
							bundle.setSaved();
						}
					}

				} else if( e.getType().equals( NetworkChangeEvent.EventType.POST ) ) {
					preEventStack--;
					if( preEventStack == 0 ) {

						final Network newnet = mediator.getActiveNetwork();

						// Rebinds both tables first, then fires both events so listeners receive
						// the new network's default templates.
						changeCurrentNetwork( oldnet, newnet );
						fireNodeTemplateChangeEvent();
						fireEdgeTemplateChangeEvent();
					}
				}
			}
		} );

	}

	public void setNodeLegend( final boolean b, final int x, final int y ) {
		nodeTemplatePanel.setLegendVisibility( b );
	}

	public void setEdgeLegend( final boolean b, final int x, final int y ) {
		edgeTemplatePanel.setLegendVisibility( b );
	}

	/**
	 * Returns early when the mode is unchanged, so existing panels are kept. Switching on builds
	 * fresh panels, and switching off drops both.
	 */
	public void setInGUIMode( final boolean inGUI ) {
		if( isInGUIMode() == inGUI ) {
			return;
		}

		if( inGUI ) {
			edgeTemplatePanel = new TemplatePanel( TEMPLATE_EDGE, this, edgeModel );
			nodeTemplatePanel = new TemplatePanel( TEMPLATE_NODE, this, nodeModel );
		} else {
			edgeTemplatePanel = null;
			nodeTemplatePanel = null;
		}
	}

	/**
	 * Only the edge panel is checked; setInGUIMode always sets or clears both fields together.
	 */
	public boolean isInGUIMode() {
		return edgeTemplatePanel != null;
	}

	public TemplatePanel getEdgeTemplatePanel() {
		return edgeTemplatePanel;
	}

	public TemplatePanel getNodeTemplatePanel() {
		return nodeTemplatePanel;
	}

	public Mediator getMediator() {
		return mediator;
	}

	public String getID() {
		return "templates";
	}

	@Override
	public aB getEdgeRealizer() {
		return edgeModel.getDefaultTemplate();
	}

	@Override
	public eW getNodeRealizer() {
		return nodeModel.getDefaultTemplate();
	}

	/**
	 * For a non-null network, each settings object drops its non-global templates and loads the
	 * network's own templates as non-global (false). It records the network as its depending
	 * network and adds the standard template if the table would be empty. Legend visibility,
	 * position and width come from the node settings. A null network only clears non-global
	 * templates and detaches both settings.
	 */
	public void changeCurrentNetwork( final Network oldNet, final Network newNet ) {
		NetworkTemplateSettings nts_edge = edgeModel.getNetworkTemplateSettings();
		NetworkTemplateSettings nts_node = nodeModel.getNetworkTemplateSettings();
		if( newNet != null ) {
			Network templates = newNet.getEdgeTemplates();
			nts_edge.clearNonGlobal();
			nts_edge.setSettingsNetwork( templates, false );
			nts_edge.setDependingNetwork( newNet );
			// Example: a network with no stored edge templates and no global ones leaves zero
			// elements, so the standard realizer is added under an empty name and the table is
			// never empty.
			if( edgeModel.getElements().size() == 0 ) {
				nts_edge.addTemplate( edgeModel.getStandardRealizer(), "" );
			}
			templates = newNet.getNodeTemplates();
			nts_node.clearNonGlobal();
			nts_node.setSettingsNetwork( templates, false );
			nts_node.setDependingNetwork( newNet );
			if( nodeModel.getElements().size() == 0 ) {
				nts_node.addTemplate( nodeModel.getStandardRealizer(), "" );
			}

			nodeTemplatePanel.setLegendVisibility( nts_node.displayLegend );
			edgeTemplatePanel.setLegendVisibility( nts_edge.displayLegend );

			// Legend position and width live only in the node settings, matching what
			// refreshNetworkWithTemplates stores there.
			LegendPanel leg = mediator.getWindow().getViewPaneHandler().getCurrentLegend( newNet );

			if( leg != null ) {
				leg.setLocation( nts_node.posX, nts_node.posY );
				// Keeps the legend's current height; the height is recomputed below after the
				// tables report their new data.
				leg.setSize( nts_node.width, leg.getSize().height );
			}
			nodeTemplatePanel.displayLegendAfterClickRefresh();
			edgeTemplatePanel.displayLegendAfterClickRefresh();
			edgeModel.fireTableDataChanged();
			nodeModel.fireTableDataChanged();
			// Runs after fireTableDataChanged so the legend height matches the refreshed rows.
			if( leg != null ) {
				leg.setLegendPanelHeight();
			}
		} else {
			nts_edge.clearNonGlobal();
			nts_node.clearNonGlobal();
			nts_node.setDependingNetwork( null );
			nts_edge.setDependingNetwork( null );
		}
	}

	public List getAllNodeRealizers() {
		return nodeModel.getElements();
	}

	public List getAllEdgeRealizers() {
		return edgeModel.getElements();
	}

	@Override
	public int getConfirmation() {
		return confirmation;
	}

	/**
	 * Package-private; retrieveConfiguration uses it to apply the stored confirmation value.
	 */
	void setConfirmation( final int c ) {
		confirmation = c;
	}

	@Override
	public boolean isDirected() {
		return isDirected;
	}

	void setDirected( final boolean b ) {
		isDirected = b;
	}

	/**
	 * Adds the template both to the current network's local set and to the global set under an
	 * empty name, then notifies edge template listeners.
	 */
	@Override
	public void setEdgeRealizer( final aB r ) {
		edgeModel.addTemplateLocal( r, "" );
		edgeModel.addTemplateGlobal( r, "" );
		fireEdgeTemplateChangeEvent();
	}

	@Override
	public void setNodeRealizer( final eW r ) {
		nodeModel.addTemplateLocal( r, "" );
		nodeModel.addTemplateGlobal( r, "" );
		fireNodeTemplateChangeEvent();
	}

	/**
	 * Writes each model's global settings network (true) as GraphML, then stores direction and
	 * confirmation as properties. The edge and node files have separate try blocks, so a failure
	 * on one does not stop the other, and every exception is logged rather than thrown.
	 */
	@Override
	public void storeConfiguration( final Configuration config ) {

		final String edgeTemplatePath = ConfigurationManager.CONFIG_DIR + "edgetemplates";
		try {
			File f = new File( edgeTemplatePath );
			// Creates the configuration directory if it is missing. The node file below is created
			// in that directory without checking it again.
			if( !f.getParentFile().exists() ) {
				f.getParentFile().mkdirs();
			}
			if( !f.exists() ) {
				f.createNewFile();
			}
			final Network edgetemplates = edgeModel.getNetworkTemplateSettings().getSettingsNetwork( true );
			// Opening a FileOutputStream truncates the existing file, so the previous templates
			// are fully replaced.
			FileOutputStream out = new FileOutputStream( new File( edgeTemplatePath ) );
			try {
				new GraphMLIOHandler().write( out, edgetemplates );
			} finally {
				out.close();
			}
		} catch( IOException ioe ) {
			logger.error( "unable to save edge templates to \"" + edgeTemplatePath + "\": " + ioe.getMessage(), ioe );
		} catch( Exception e ) {
			logger.error( "unable to save edge templates to \"" + edgeTemplatePath + "\": " + e.getMessage(), e );
		}

		final String nodeTemplatePath = ConfigurationManager.CONFIG_DIR + "/nodetemplates";
		try {
			File f = new File( nodeTemplatePath );

			if( !f.exists() ) {
				f.createNewFile();
			}
			final Network nodeTemplate = nodeModel.getNetworkTemplateSettings().getSettingsNetwork( true );
			FileOutputStream out = new FileOutputStream( new File( nodeTemplatePath ) );
			try {
				new GraphMLIOHandler().write( out, nodeTemplate );
			} finally {
				out.close();
			}
		} catch( IOException ioe ) {
			logger.error( "unable to save edge templates to \"" + nodeTemplatePath + "\": " + ioe.getMessage(), ioe );
		} catch( Exception e ) {
			logger.error( "unable to save edge templates to \"" + nodeTemplatePath + "\": " + e.getMessage(), e );
		}

		// These keys are the ones read back, with defaults, at the end of retrieveConfiguration.
		config.setProperty( "template.edge.direction", isDirected() );
		config.setProperty( "template.edge.confirmation", getConfirmation() );
	}

	/**
	 * Each file is read into a fresh DefaultNetwork and installed as the global settings network
	 * (true). A missing file is logged at info, any other failure at error, and in both cases the
	 * settings are left unchanged. Afterwards the two properties are read, and each model gets a
	 * global default template if it has none.
	 */
	@Override
	public void retrieveConfiguration( final Configuration config ) {
		final String edgeTemplatePath = ConfigurationManager.CONFIG_DIR + "edgetemplates";
		
		try {
			FileInputStream in = new FileInputStream( new File( edgeTemplatePath ) );
			final Network edgetemplates = new DefaultNetwork();
			GraphMLIOHandler ioHandler = new GraphMLIOHandler();
			try {
				// The PRE and POST modification events wrap the read, and POST fires in finally so
				// the pair stays balanced even when the read fails.
				edgetemplates.fireNetworkModificationPreEvent("read edge templates");
				ioHandler.read( in, edgetemplates );
			} finally {
				edgetemplates.fireNetworkModificationPostEvent("read edge templates");
				in.close();
			}
			// Reached only when the read completed without an exception.
			edgeModel.getNetworkTemplateSettings().setSettingsNetwork( edgetemplates, true );
		} catch( FileNotFoundException e ) {
			logger.info( retrieveConfigError );
		} catch( Exception e ) {
			logger.error( retrieveConfigError );
		}
		
		final String nodeTemplatePath = ConfigurationManager.CONFIG_DIR + "nodetemplates";
		try {
			FileInputStream in = new FileInputStream( new File( nodeTemplatePath ) );
			final Network nodetemplates = new DefaultNetwork();
			GraphMLIOHandler ioHandler = new GraphMLIOHandler();
			try {
				nodetemplates.fireNetworkModificationPreEvent("read node templates");
				ioHandler.read(in ,nodetemplates );
			} finally {
				nodetemplates.fireNetworkModificationPostEvent("read node templates");
				in.close();
			}
			nodeModel.getNetworkTemplateSettings().setSettingsNetwork( nodetemplates, true );
		} catch( FileNotFoundException e ) {
			logger.info( retrieveConfigError );
		} catch( Exception e ) {
			logger.error( retrieveConfigError );
		}
		
		setConfirmation( config.getInt( "template.edge.confirmation", EDGE_CONFIRMATION ) );
		setDirected( config.getBoolean( "template.edge.direction", EDGE_DIRECTED ) );
		// Example: with no edgetemplates file the template list stays empty, so the edge model's
		// default template is added globally and at least one template exists.
		if( edgeModel.getNetworkTemplateSettings().getTemplates().size() == 0 ) {
			edgeModel.addTemplateGlobal( getEdgeRealizer(), "" );
		}
		if( nodeModel.getNetworkTemplateSettings().getTemplates().size() == 0 ) {
			nodeModel.addTemplateGlobal( getNodeRealizer(), "" );
		}
	}

	@Override
	public void addNodeTemplateChangeListener( final TemplateChangeListener list ) {
		nodeTemplateChangeListener.add( list );
	}

	@Override
	public void addEdgeTemplateChangeListener( final TemplateChangeListener list ) {
		edgeTemplateChangeListener.add( list );
	}

	@Override
	public void removeNodeTemplateChangeListener( final TemplateChangeListener list ) {
		nodeTemplateChangeListener.remove( list );
	}

	@Override
	public void removeEdgeTemplateChangeListener( final TemplateChangeListener list ) {
		edgeTemplateChangeListener.remove( list );
	}

	/**
	 * Builds one event carrying the current default node template and hands it to each listener in
	 * order. It then fires a property change on the panel table and repaints it; this step is
	 * skipped when not in GUI mode.
	 */
	public void fireNodeTemplateChangeEvent() {
		final TemplateChangeEvent tce = new TemplateChangeEvent( getNodeRealizer() );
		if( nodeTemplateChangeListener != null ) {
			for( Iterator it = nodeTemplateChangeListener.iterator(); it.hasNext(); ) {
				TemplateChangeListener list = (TemplateChangeListener) it.next();
				list.onTemplateChangeEvent( tce );
			}
		}
		if( nodeTemplatePanel != null ) {
			nodeTemplatePanel.getTable().firePropertyChange( "", true, false );
			nodeTemplatePanel.getTable().repaint();
		}
	}

	/**
	 * Same flow as fireNodeTemplateChangeEvent, using the default edge template and the edge
	 * listeners and panel.
	 */
	public void fireEdgeTemplateChangeEvent() {
		final TemplateChangeEvent tce = new TemplateChangeEvent( getEdgeRealizer() );
		if( edgeTemplateChangeListener != null ) {
			for( Iterator it = edgeTemplateChangeListener.iterator(); it.hasNext(); ) {
				TemplateChangeListener list = (TemplateChangeListener) it.next();
				list.onTemplateChangeEvent( tce );
			}
			if( edgeTemplatePanel != null ) {
				edgeTemplatePanel.getTable().firePropertyChange( "", true, false );
				edgeTemplatePanel.getTable().repaint();
			}
		}
	}

	public Action getEdgeTemplateApplyAction() {
		return (edgeModel.getTemplateApplyAction());
	}

	public Action getNodeTemplateApplyAction() {
		return (nodeModel.getTemplateApplyAction());
	}

	public Action getNodeTemplateDeleteAction() {
		return (nodeModel.getTemplateDeleteAction());
	}

	public Action getEdgeTemplateDeleteAction() {
		return (edgeModel.getTemplateDeleteAction());
	}

	/**
	 * Static delegates to ConfigurationManager; the result does not depend on any TemplateManager
	 * state.
	 */
	public static eW getStandardNodeRealizer() {
		return ConfigurationManager.standardNodeRealizer();
	}

	public static aB getStandardEdgeRealizer() {
		return ConfigurationManager.standardEdgeRealizer();
	}

	public EdgeTemplateTableModel getEdgeTemplateTableModel() {
		return edgeModel;
	}

	public NodeTemplateTableModel getNodeTemplateTableModel() {
		return nodeModel;
	}

	/**
	 * Does nothing unless the node settings have a depending network. Otherwise it saves the
	 * legend location and width into the node settings, then stores both non-global (false)
	 * settings networks on that network. These are what changeCurrentNetwork loads back with
	 * false.
	 */
	public void refreshNetworkWithTemplates() {
		Network network = nodeModel.getNetworkTemplateSettings().getDependingNetwork();
		if( network != null ) {
			LegendPanel leg = mediator.getWindow().getViewPaneHandler().getCurrentLegend( network );
			NetworkTemplateSettings nts_edge = getEdgeTemplateTableModel().getNetworkTemplateSettings();
			NetworkTemplateSettings nts_node = getNodeTemplateTableModel().getNetworkTemplateSettings();
			if( leg != null ) {
				Point p = leg.getLocation();
				// Point.getX returns a double; intValue drops any fraction, so 12.0 becomes 12.
				nts_node.posX = new Double( p.getX() ).intValue();
				nts_node.posY = new Double( p.getY() ).intValue();
				nts_node.width = (int) leg.getSize().width; // in the nts we only store the width
			}
			network.setEdgeTemplates( nts_edge.getSettingsNetwork( false ) );
			network.setNodeTemplates( nts_node.getSettingsNetwork( false ) );
		}
	}

}
