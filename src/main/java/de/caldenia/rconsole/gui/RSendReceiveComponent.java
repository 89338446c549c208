/*
 * Builds a panel that moves networks between the application and R and controls the Rserve
 * connection. The send button and the Enter key in the name field push the active network under
 * the typed name. The load button pulls the network chosen in a combo box, whose contents are
 * filled asynchronously by NetworkListCallBack. Listeners keep the name field in step with the
 * active network and its bundle name. A shared LED and close button show and change the connection
 * state through RConnectionHandler.
 */
package de.caldenia.rconsole.gui;

import de.caldenia.base.BundleNameChangeListener;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.gui.dialogs.LedComponent;
import de.caldenia.gui.window.ViewModeHandler;
import de.caldenia.rconsole.RConnectionHandler;
import de.caldenia.rconsole.commands.CommandCallBack;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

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
	 * Both static fields are overwritten by each constructor call, so updateConnectionState acts
	 * on the most recently built panel.
	 */
	private static JButton m_closeButton;
	static LedComponent m_ledButton;
	
	/**
	 * Both the send button and the name field are enabled only while an active network exists. The
	 * suggested R name is the bundle name cut at its first dot: "net.xml" gives "net", and "a.b.c"
	 * gives "a". With no bundle the field keeps its text.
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

	final BundleNameChangeListener m_bundleListener = new BundleRenameListener(this);

	private final NetworkChangeListener m_netListener = new ActiveNetworkListener(this);

	final DefaultComboBoxModel m_networkComboboxModel;
	
	final JButton m_loadNetworkButton;
	
	/**
	 * Updates the state of the connection.
	 */
	public static void updateConnectionState() {

		// Does nothing before any panel is constructed. The LED mirrors isConnected. Close is
		// enabled when either check returns true. Exceptions are printed and swallowed.
		if (null != m_ledButton) {
			try {
				m_ledButton.setValue(RConnectionHandler.isConnected());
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
		
		m_sendNetButton.setEnabled(false);
		
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;

		// gridy is incremented before the first add, so the rows used are 1 (send, name), 2 (load,
		// combo) and 3 (LED, close).
		gbc.gridx = 0;
		gbc.gridy++;
		add(m_sendNetButton, gbc);
		gbc.gridx++;
		add(m_rNameTextField, gbc);

		m_sendNetButton.addActionListener(new SendNetworkListener(this));

		m_rNameTextField.addKeyListener(new SendOnEnterListener(this));

		gbc.gridx = 0;
		gbc.gridy++;
		m_loadNetworkButton = new JButton("load network");

		m_loadNetworkButton.addActionListener(new LoadNetworkListener(this));
		// Stays disabled until NetworkListCallBack fills the combo with at least one name.
		m_loadNetworkButton.setEnabled(false);
		add(m_loadNetworkButton, gbc);
		gbc.gridx++;
		m_networkComboboxModel = new DefaultComboBoxModel();
		add(new JComboBox(m_networkComboboxModel), gbc);

		// Sets the initial enabled state and name from whatever network is already active.
		updateSendButton();
		gbc.gridx = 0;
		gbc.gridy++;
		add(m_ledButton, gbc);
		gbc.gridx++;
		add(m_closeButton, gbc);
		gbc.gridx++;
		
		// Must follow the creation of m_ledButton and m_closeButton, since it reads both static
		// fields.
		updateConnectionState();
		
		m_ledButton.addActionListener(new ToggleConnectionListener(this));
		
		m_closeButton.addActionListener(new CloseConnectionListener(this));
		
	}

	/**
	 * After cutting at the first dot, updateSendButton runs. If the active network has a bundle,
	 * it rewrites the field from that bundle's name.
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
	 * Callers choose when the panel follows active-network changes; while unregistered, the name
	 * field and send button are not refreshed.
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
	
		// When connected, the list arrives later through the callback. When not connected, the
		// combo and load button are reset at once.
		if (RConnectionHandler.isConnected()) {
			
			RConsole.getInstance().getRNetworkList(new NetworkListCallBack(this));
		} else {
			m_networkComboboxModel.removeAllElements();
			m_loadNetworkButton.setEnabled(false);
		}
	}

	static class BundleRenameListener implements BundleNameChangeListener {
		final RSendReceiveComponent owner;

		BundleRenameListener(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void nameChanged(final String newNetworkName) {
			owner.networkNameChanged(newNetworkName);
		}
	}

	static class ActiveNetworkListener implements NetworkChangeListener {
		final RSendReceiveComponent owner;

		ActiveNetworkListener(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void onNetworkChangeEvent(final NetworkChangeEvent ev) {
			// Moves the single bundle-name listener from the previous network's bundle to the new
			// one, so renames of only the active network reach the panel. A non-null active
			// network is expected to have a bundle.
			Network newNet = owner.m_mediator.getActiveNetwork();
			NetworkBundle oldBundle = owner.m_mediator.getBundle(ev.getOldNetwork());
			if (oldBundle != null) {
				oldBundle.removeBundleNameChangedListener(owner.m_bundleListener);
			}
			if (newNet != null) {
				owner.m_mediator.getBundle(newNet).addBundleNameChangeListener(owner.m_bundleListener);
			}
			owner.updateSendButton();
		}
	}

	static class SendNetworkListener implements ActionListener {
		final RSendReceiveComponent owner;

		SendNetworkListener(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The name field's text becomes the name the network gets in R.
			RConsole.getInstance().sendActiveNetworkToR(owner.m_rNameTextField.getText());
		}
	}

	static class SendOnEnterListener extends KeyAdapter {
		final RSendReceiveComponent owner;

		SendOnEnterListener(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void keyReleased(final KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.VK_ENTER) {
				RConsole.getInstance().sendActiveNetworkToR(owner.m_rNameTextField.getText());
			}
		}
	}

	static class LoadNetworkListener implements ActionListener {
		final RSendReceiveComponent owner;

		LoadNetworkListener(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Relies on the load button being enabled only when the combo holds names, so a
			// selected item exists.
			RConsole.getInstance().loadSelectedNetworkFromR(
					owner.m_networkComboboxModel.getSelectedItem().toString(), new AnalysisModeCallBack(this));

		}

		static class AnalysisModeCallBack extends CommandCallBack {
			final LoadNetworkListener owner;

			AnalysisModeCallBack(final LoadNetworkListener r) {
				owner = r;
			}

			@Override
			public void done() {
				// A successful load switches the window to analysis mode; a failure leaves the
				// mode unchanged.
				Mediator.getInstance().getWindow().getViewModeHandler().setActiveMode(ViewModeHandler.ViewModeType.ANALYSIS);
			}

			@Override
			public void failed() {
			}
		}
	}

	static class ToggleConnectionListener implements ActionListener {
		final RSendReceiveComponent owner;

		ToggleConnectionListener(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The LED value was last set from isConnected, so true here means close the connection
			// and false means open one. The state is re-read afterwards either way.
			if (RSendReceiveComponent.m_ledButton.getValue()) {

				RConnectionHandler.shutdownRConnection(false);

			} else {
				RConnectionHandler.getRConnection();
			}

			RSendReceiveComponent.updateConnectionState();
		}
	}

	static class CloseConnectionListener implements ActionListener {
		final RSendReceiveComponent owner;

		CloseConnectionListener(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Unlike the LED toggle, this passes true to shutdownRConnection.
			RConnectionHandler.shutdownRConnection(true);
			RSendReceiveComponent.updateConnectionState();
		}
	}

	static class NetworkListCallBack extends CommandCallBack {
		final RSendReceiveComponent owner;

		NetworkListCallBack(final RSendReceiveComponent r) {
			owner = r;
		}

		@Override
		public void done() {
			// The old selection is read before removeAllElements clears it.
			String selected = (String) owner.m_networkComboboxModel.getSelectedItem();

			String[] namesList;
			// returnObject is expected to be a LinkedList of strings; null or empty yields an
			// empty array.
			if ((returnObject != null) && (((LinkedList) returnObject).size() > 0)) {
				namesList = (String[]) ((LinkedList) returnObject).toArray(new String[0]);
			} else {
				namesList = new String[0];
			}

			owner.m_networkComboboxModel.removeAllElements();
			if (namesList.length > 0) {

				// Keeps the previous selection if it is still listed, otherwise the first name.
				// With the old selection "b", the list ["a","b","c"] keeps "b", while ["a","c"]
				// selects "a".
				String nameInCombobox = namesList[0];
				for (String name : namesList) {

					if (name.equals(selected)) {
						nameInCombobox = name;
					}

					owner.m_networkComboboxModel.addElement(name);
				}
				owner.m_networkComboboxModel.setSelectedItem(nameInCombobox);
				owner.m_loadNetworkButton.setEnabled(true);
			} else {
				owner.m_loadNetworkButton.setEnabled(false);
			}
		}

		@Override
		public void failed() {
			// Same reset as when disconnected, plus a logged error.
			owner.m_networkComboboxModel.removeAllElements();
			owner.m_loadNetworkButton.setEnabled(false);
			RSendReceiveComponent.logger.error("network listing failed!");
		}
	}
}
