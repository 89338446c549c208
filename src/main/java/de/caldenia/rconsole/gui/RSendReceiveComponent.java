package de.caldenia.rconsole.gui;

import de.caldenia.base.BundleNameChangeListener;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.gui.dialogs.LedComponent;
import de.caldenia.rconsole.RConnectionHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A component with functionality to push or pull a network to/from R.
 * 
 */
public class RSendReceiveComponent extends JPanel {

	static final Logger logger = Logger.getLogger(RSendReceiveComponent.class);

	final JTextField m_rNameTextField;
	
	final Mediator m_mediator = Mediator.getInstance();
	private final JButton m_sendNetButton;
	
	/**
	 * Static, so every instance shares the LED and close button of the most recently constructed
	 * component.
	 */
	private static JButton m_closeButton;
	static LedComponent m_ledButton;
	
	/**
	 * Enables sending only while a network is active. The suggested R name is the bundle name cut
	 * at its first dot, so "net.graphml" becomes "net" and "a.b.c" becomes "a".
	 */
	public void updateSendButton() {
		Network net = m_mediator.getActiveNetwork();
		boolean enabled = net != null;
		m_sendNetButton.setEnabled(enabled);
		m_rNameTextField.setEnabled(enabled);

		if (enabled) {
			NetworkBundle bundle = m_mediator.getBundle(net);
			if (bundle != null) {
				String newNetworkName = bundle.getNetworkName();
				if (newNetworkName.contains(".")) { //$NON-NLS-1$
					newNetworkName = newNetworkName.substring(0, newNetworkName.indexOf(".")); //$NON-NLS-1$
				}
				m_rNameTextField.setText(newNetworkName);
			}

		}
	}

	final BundleNameChangeListener m_bundleListener = new RSendReceiveComponent$1(this);

	private final NetworkChangeListener m_netListener = new RSendReceiveComponent$2(this);

	final DefaultComboBoxModel m_networkComboboxModel;
	
	final JButton m_loadNetworkButton;
	
	/**
	 * Updates the state of the connection.
	 */
	public static void updateConnectionState() {

		// Does nothing until a component has been constructed. Any exception is printed rather
		// than thrown.
		if (null != m_ledButton) {
			try {
				m_ledButton.setValue(RConnectionHandler.isConnected());
				// Close stays available while a connection exists or an Rserve process still runs.
				m_closeButton.setEnabled((RConnectionHandler.isConnected() || RConnectionHandler
						.isProcessRunning("Rserve"))); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public RSendReceiveComponent() {
		m_rNameTextField = new JTextField(10);
		m_sendNetButton = new JButton("send");
		m_sendNetButton.setToolTipText("send a command to R");

		m_closeButton = new JButton("close");
		m_closeButton.setToolTipText("shutdown of Rserve");
		
		m_ledButton = new LedComponent();
		m_ledButton.setToolTipText("create/close the connection to Rserve");
		
		// Later set again by updateSendButton, which depends on whether a network is active.
		m_sendNetButton.setEnabled(false);
		
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridx = 0;
		gbc.gridy++;
		add(m_sendNetButton, gbc);
		gbc.gridx++;
		add(m_rNameTextField, gbc);

		m_sendNetButton.addActionListener(new RSendReceiveComponent$3(this));

		m_rNameTextField.addKeyListener(new RSendReceiveComponent$4(this));

		gbc.gridx = 0;
		gbc.gridy++;
		m_loadNetworkButton = new JButton("load network");

		m_loadNetworkButton.addActionListener(new RSendReceiveComponent$5(this));
		// Stays disabled until a network listing from R returns at least one name.
		m_loadNetworkButton.setEnabled(false);
		add(m_loadNetworkButton, gbc);
		gbc.gridx++;
		m_networkComboboxModel = new DefaultComboBoxModel();
		add(new JComboBox(m_networkComboboxModel), gbc);

		updateSendButton();
		gbc.gridx = 0;
		gbc.gridy++;
		add(m_ledButton, gbc);
		gbc.gridx++;
		add(m_closeButton, gbc);
		gbc.gridx++;
		
		updateConnectionState();
		
		m_ledButton.addActionListener(new RSendReceiveComponent$6(this));
		
		m_closeButton.addActionListener(new RSendReceiveComponent$7(this));
		
	}

	/**
	 * Applies the same first-dot truncation as updateSendButton, for example "x.y" becomes "x".
	 */
	public void networkNameChanged(final String newNetworkNameParam) {
		String newNetworkName = newNetworkNameParam;
		if (newNetworkName.contains(".")) { //$NON-NLS-1$
			newNetworkName = newNetworkName.substring(0, newNetworkName.indexOf(".")); //$NON-NLS-1$
		}

		m_rNameTextField.setText(newNetworkName);
		updateSendButton();
	}

	/**
	 * Pass true to start following active-network changes and false to stop.
	 */
	public void observeGraphChanges(final boolean addListener) {
		if (addListener) {
			m_mediator.addNetworkChangeListener(m_netListener);
		} else {
			m_mediator.removeNetworkChangeListener(m_netListener);
		}
	}

	/**
	 * Load the network names from R.
	 */
	public void updateNetworkList() {
	
		// Without a connection the list is cleared rather than queried.
		if (RConnectionHandler.isConnected()) {
			
			RConsole.getInstance().getRNetworkList(new RSendReceiveComponent$8(this));
		} else {
			m_networkComboboxModel.removeAllElements();
			m_loadNetworkButton.setEnabled(false);
		}
	}
}
