package de.caldenia.gui.tabs;

import de.caldenia.base.Mediator;
import de.caldenia.collections.ActiveNetworkDummySet;
import de.caldenia.collections.AllNetworksSet;
import de.caldenia.collections.NetworkSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * One tab of the main window's control pane. It wraps a root card, chooses the networks the
 * cards work on (header) and holds the apply button of the selected algorithm card (footer).
 */
public class TopLevelTab implements TabChangeListener {

	protected final Mediator mediator;

	protected final AbstractTabCard card;

	protected final JPanel mainPanel = new JPanel();

	private final JButton applyButton = new JButton("apply");

	/** chooses the network set; null if the tab always works on the active network. */
	private final JComboBox networkSetBox;

	private boolean updatingSets;

	/**
	 * @param mediator
	 *          the mediator
	 * @param card
	 *          the root card
	 * @param selectNetworkSet
	 *          whether the header offers a choice of networks (active network, all networks,
	 *          collections); otherwise the cards work on the active network
	 */
	public TopLevelTab(Mediator mediator, AbstractTabCard card, boolean selectNetworkSet) {
		this.mediator = mediator;
		this.card = card;
		JPanel header = new JPanel(new BorderLayout(5, 0));
		if (selectNetworkSet) {
			networkSetBox = new JComboBox();
			fillNetworkSets();
			networkSetBox.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					fillNetworkSets();
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
			networkSetBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!updatingSets) {
						TopLevelTab.this.card.setActiveNetworkSet(getNetworkSet());
						updateApplyButton();
					}
				}
			});
			header.add(new JLabel("apply to"), BorderLayout.WEST);
			header.add(networkSetBox, BorderLayout.CENTER);
			header.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
		} else {
			networkSetBox = null;
		}
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractAlgorithmCard c = getSelectedAlgorithmCard();
				if (c != null) {
					c.doApply();
				}
			}
		});
		JPanel footer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		footer.add(applyButton);
		JScrollPane pane = new JScrollPane(new FittingPanel(card.getPanel()));
		pane.setBorder(null);
		fillMainPanel(pane, header, footer);
		card.addChangeListener(this);
		updateApplyButton();
	}

	/**
	 * Lays out the parts of the tab: header on top, the card in the middle, footer below.
	 */
	protected void fillMainPanel(JScrollPane pane, JPanel header, JPanel footer) {
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(header, BorderLayout.NORTH);
		mainPanel.add(pane, BorderLayout.CENTER);
		mainPanel.add(footer, BorderLayout.SOUTH);
	}

	private void fillNetworkSets() {
		Object selected = networkSetBox.getSelectedItem();
		boolean changed = false;
		updatingSets = true;
		try {
			networkSetBox.removeAllItems();
			networkSetBox.addItem(ActiveNetworkDummySet.getInstance(mediator));
			networkSetBox.addItem(AllNetworksSet.getInstance(mediator));
			if (mediator.getNetworkCollectionManager() != null) {
				for (Object coll : mediator.getNetworkCollectionManager().getNetworkCollections()) {
					networkSetBox.addItem(coll);
				}
			}
			networkSetBox.setSelectedItem(selected);
			if (networkSetBox.getSelectedIndex() < 0) {
				networkSetBox.setSelectedIndex(0);
			}
			changed = selected != null && !selected.equals(networkSetBox.getSelectedItem());
		} finally {
			updatingSets = false;
		}
		if (changed) {
			card.setActiveNetworkSet(getNetworkSet());
			updateApplyButton();
		}
	}

	/**
	 * @return the networks the cards of this tab work on
	 */
	public NetworkSet getNetworkSet() {
		if (networkSetBox != null && networkSetBox.getSelectedItem() != null) {
			return (NetworkSet) networkSetBox.getSelectedItem();
		}
		return ActiveNetworkDummySet.getInstance(mediator);
	}

	public AbstractTabCard getCard() {
		return card;
	}

	public JPanel getPanel() {
		return mainPanel;
	}

	public String getTabName() {
		return card.getCardName();
	}

	/**
	 * The button that applies the selected algorithm card.
	 */
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * @return the algorithm card currently selected in this tab, or null
	 */
	public AbstractAlgorithmCard getSelectedAlgorithmCard() {
		if (card instanceof AbstractAlgorithmCard) {
			return (AbstractAlgorithmCard) card;
		}
		if (card instanceof AbstractChooseCard) {
			return ((AbstractChooseCard) card).getSelectedAlgorithmCard();
		}
		return null;
	}

	public void becomesVisible() {
		card.setActiveNetworkSet(getNetworkSet());
		card.becomesVisible();
		updateApplyButton();
	}

	public void becomesInvisible() {
		card.becomesInvisible();
	}

	public void onChange(AbstractTabCard source) {
		updateApplyButton();
	}

	/**
	 * Holds the card panel in the scroll pane with the width and height of the view port, so the
	 * card's own scroll pane scrolls its options.
	 */
	private static final class FittingPanel extends JPanel implements Scrollable {
		private static final long serialVersionUID = 1L;

		FittingPanel(JPanel content) {
			super(new BorderLayout());
			add(content, BorderLayout.CENTER);
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 10;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 100;
		}

		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			return true;
		}
	}

	private void updateApplyButton() {
		AbstractAlgorithmCard c = getSelectedAlgorithmCard();
		applyButton.setVisible(c != null && c.showApplyButton());
		if (networkSetBox != null) {
			networkSetBox.setEnabled(c == null || c.enableSourceSelectionBox());
		}
		if (c != null) {
			applyButton.setText(c.getApplyText());
		}
	}
}
