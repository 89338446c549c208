/*
 * Builds the KNIME console tab: a log display across the top, and below it a toggle that starts
 * and stops the server, a send button and a queue-flush button. It listens for state changes on
 * its own KnimeConnection, so the flush button label and the toggle's selection follow the queue
 * length and server state. A Mediator network listener enables the send button only while a
 * network is active.
 */
package de.caldenia.ext.knime;

import de.caldenia.base.Mediator;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.console.ConsoleDisplay;
import de.caldenia.console.LogDisplay;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class KnimeControlComponent implements ChangeListener {
	static final Logger logger = Logger.getLogger(KnimeControlComponent.class);
	
	
	public static final String LOGGER_NAME = "knime";
	private final ConsoleDisplay m_display;
	
	private final JPanel m_component = new JPanel();
	
	final KnimeConnection m_connection; 
	
	JToggleButton m_connectionButton;
	
	private JButton m_flushQueue;

	JButton m_sendButton;

	public KnimeControlComponent() {
		
		// The log display is looked up under LOGGER_NAME, so messages logged under "knime" appear
		// in this tab.
		m_display = LogDisplay.getLogDisplay(LOGGER_NAME).getDisplay();
		m_connection = new KnimeConnection();
		
		m_component.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// Weight 1 in both directions on the first row gives the log display all extra space.
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		
		m_component.add( m_display.getComponent(), c);
		
		c.gridwidth = 1;
		// Zero weights on the second row keep the buttons at their preferred size.
		c.weighty = 0;
		c.gridy++;
		
		c.weightx = 0;
		
		// The connection button must be created before the flush button, because
		// createFlushQueueButton calls stateChanged, which reads m_connectionButton.
		m_component.add( createConnectionButton(), c );

		c.gridx++;
		m_component.add( createSendButton(), c);
		
		c.weightx = 0;
		c.gridx++;
		m_component.add( createFlushQueueButton(), c);
		
		// Registered only after all buttons exist, since stateChanged updates them.
		m_connection.addStateListener( this );
		
		// Sets the initial state here, because the network listener only fires on later changes.
		m_sendButton.setEnabled(Mediator.getInstance().getActiveNetwork() != null);
		Mediator.getInstance().addNetworkChangeListener( new NetworkChangeListener() {
			public void onNetworkChangeEvent(NetworkChangeEvent e) {
				m_sendButton.setEnabled(Mediator.getInstance().getActiveNetwork() != null);
			}
		});
	}

	
	private Component createFlushQueueButton() {
		m_flushQueue = new JButton();
		
		// Gives the new button its initial label and enabled state from the current queue length.
		stateChanged( new ChangeEvent(this) );
		m_flushQueue.addActionListener( new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				m_connection.flushQueue();
			}});
		return m_flushQueue;
	}

	private JButton createSendButton() {
		m_sendButton = new JButton("send active network");
		
		m_sendButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String error = "";
				
				// Sending starts the server on demand if it is not already running.
				if(! m_connection.isConnected() ) {					
					m_connection.connect();
				}
				
				if( m_connection.isConnected() && Mediator.getInstance().getActiveNetwork() != null) {
					m_connection.sendGraph();
					
				} else {
					
					// The missing network is reported first; the connection message is shown only
					// when a network is open but the server could not be started.
					if(Mediator.getInstance().getActiveNetwork() == null) {
						error = "you don't have an open network that could be send."; 
					} else if( ! m_connection.isConnected() ) {
						error = "please first establish a connection to KNIME using the KNIME button in the toolbar.";						
					}
				
					JOptionPane.showMessageDialog( Mediator.getInstance().getWindow(), "<html>to send networks to knime, make sure that" +
																		"<ul> <li>the connection is established (the KNIME-button in the toolbar)</li> " +
																		"<li>that you have a network loaded.</li></ul>" + error + "</html>" );
				
				}				
			}});
		return m_sendButton;
	}

	private JToggleButton createConnectionButton() {
		m_connectionButton = new JToggleButton("activate");
		
		m_connectionButton.setIcon( new ImageIcon( KnimeExtension.class.getResource( "resources/img/knime_off.gif" )));
		m_connectionButton.setSelectedIcon( new ImageIcon( KnimeExtension.class.getResource( "resources/img/knime_on.gif" )));

		m_connectionButton.setToolTipText("enable KNIME connection");
		
		m_connectionButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Acts on the real server state rather than the button's selection.
				if(m_connection.isConnected() ) {
					logger.info("stopping KNIME server");
					m_connection.disconnect();
					m_connectionButton.setToolTipText("enable KNIME connection");
					m_connectionButton.setText("activate");
				} else {
					logger.info("starting KNIME server");
					m_connection.connect();
					// The label changes only if the bind succeeded; connect logs failures instead
					// of throwing.
					if( m_connection.isConnected() ) {
						m_connectionButton.setToolTipText("disable KNIME connection");
						m_connectionButton.setText("deactivate");
					}
				}
				// Swing has already flipped the selection on click, so it is reset to the real
				// state, for example after a failed connect.
				m_connectionButton.setSelected( m_connection.isConnected() );				
			}});
		
		return m_connectionButton;
	}

	public JComponent getComponent() {
		return m_component;
	}

	public void stateChanged(ChangeEvent e) {
		
		int queueLength = m_connection.getQueueLength();
		if(queueLength > 0) {
			// For example, a length of 1 gives "empty queue (1 network)" and a length of 3 gives
			// "empty queue (3 networks)".
			m_flushQueue.setText("empty queue (" + queueLength + " network" + ( (queueLength > 1) ? "s" : "") + ")" );
		} else {
			m_flushQueue.setText( "no networks in queue" );
		}
		
		m_flushQueue.setEnabled( queueLength > 0 );
		
		m_connectionButton.setSelected( m_connection.isConnected() );
		
	}
	
	
}
