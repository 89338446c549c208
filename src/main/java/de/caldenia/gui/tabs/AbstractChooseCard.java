package de.caldenia.gui.tabs;

import de.caldenia.collections.NetworkSet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A card that shows one of its child cards. Subclasses provide the components that select the
 * child ({@link #fillPanel(JPanel)}, {@link #updateSelectionComponents()}).
 */
public abstract class AbstractChooseCard extends AbstractTabCard {

	/** holds the panels of the children (by default in a CardLayout keyed by card name). */
	protected final JPanel cardPanel = new JPanel(new CardLayout());

	/** the child cards by name, in the order they were added. */
	protected final Map children = new LinkedHashMap();

	protected AbstractTabCard selectedChildCard;

	private final Map holders = new HashMap();

	private NetworkSet activeNetworkSet;

	public AbstractChooseCard(String name) {
		super(name);
	}

	/**
	 * @return the child cards by card name (insertion order)
	 */
	public Map getChildCards() {
		return children;
	}

	/**
	 * Adds child cards; the first child added becomes the selected one.
	 */
	public void addCards(AbstractTabCard... cards) {
		for (AbstractTabCard card : cards) {
			card.parentCard = this;
			children.put(card.getCardName(), card);
			addChildCard(card);
			if (selectedChildCard == null) {
				selectedChildCard = card;
				showSelectedChildCard();
			}
		}
	}

	/**
	 * Puts a holder for the panel of a new child into {@link #cardPanel}; the child's panel is
	 * built when the child is shown first.
	 */
	protected void addChildCard(AbstractTabCard tc) {
		JPanel holder = new JPanel(new BorderLayout());
		holders.put(tc, holder);
		cardPanel.add(holder, tc.getCardName());
	}

	/**
	 * Shows the panel of {@link #selectedChildCard}.
	 */
	protected void showSelectedChildCard() {
		JPanel holder = (JPanel) holders.get(selectedChildCard);
		if (holder == null || !(cardPanel.getLayout() instanceof CardLayout)) {
			return;
		}
		if (holder.getComponentCount() == 0) {
			holder.add(selectedChildCard.getPanel(), BorderLayout.CENTER);
		}
		((CardLayout) cardPanel.getLayout()).show(cardPanel, selectedChildCard.getCardName());
		cardPanel.revalidate();
		cardPanel.repaint();
	}

	/**
	 * Makes card the selected child: the old one becomes invisible, the new one gets the network
	 * set and becomes visible. Null or the current child change nothing.
	 */
	public void selectionChanged(AbstractTabCard card) {
		if (card == null || card == selectedChildCard) {
			return;
		}
		AbstractTabCard old = selectedChildCard;
		if (old != null) {
			old.becomesInvisible();
			old.setActiveNetworkSet(null);
		}
		selectedChildCard = card;
		showSelectedChildCard();
		card.setActiveNetworkSet(activeNetworkSet);
		card.becomesVisible();
		fireCardChanged();
	}

	/**
	 * Brings the selection components in line with {@link #selectedChildCard}.
	 */
	public void updateSelectionComponents() {
	}

	@Override
	protected void fillPanel(JPanel panel) {
		panel.add(cardPanel, BorderLayout.CENTER);
	}

	@Override
	void addToHelpPath(LinkedList path, int depth) {
		super.addToHelpPath(path, depth);
		if (selectedChildCard != null) {
			selectedChildCard.addToHelpPath(path, depth + 1);
		}
	}

	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
		activeNetworkSet = networkSet;
		if (selectedChildCard != null) {
			selectedChildCard.setActiveNetworkSet(networkSet);
		}
	}

	@Override
	public void becomesVisible() {
		if (selectedChildCard != null) {
			selectedChildCard.setActiveNetworkSet(activeNetworkSet);
			selectedChildCard.becomesVisible();
		}
	}

	@Override
	public void becomesInvisible() {
		if (selectedChildCard != null) {
			selectedChildCard.becomesInvisible();
		}
	}

	/**
	 * @return the algorithm card at the end of the selection path, or null
	 */
	public AbstractAlgorithmCard getSelectedAlgorithmCard() {
		AbstractTabCard c = selectedChildCard;
		while (c instanceof AbstractChooseCard) {
			c = ((AbstractChooseCard) c).selectedChildCard;
		}
		return c instanceof AbstractAlgorithmCard ? (AbstractAlgorithmCard) c : null;
	}
}
