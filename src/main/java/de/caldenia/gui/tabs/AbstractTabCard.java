package de.caldenia.gui.tabs;

import de.caldenia.collections.NetworkSet;
import de.caldenia.util.GeneralPair;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Base of every card of the control pane: a name, a help text, a panel and the visibility life
 * cycle. Cards form a tree: choose cards hold child cards, algorithm cards are the leaves.
 */
public abstract class AbstractTabCard {

	protected String cardName;

	/** the choose card this card was added to, null for a root card. */
	AbstractChooseCard parentCard;

	private JPanel panel;

	private final List<TabChangeListener> changeListeners = new ArrayList<TabChangeListener>();

	public AbstractTabCard(String name) {
		this.cardName = name;
	}

	public String getCardName() {
		return cardName;
	}

	/**
	 * A short description; the search field also searches it. Never null.
	 */
	public String getHelpText() {
		return "";
	}

	/**
	 * @return a page with documentation of this card, or null
	 */
	public String getURL() {
		return null;
	}

	/**
	 * The cards from this one down to the selected leaf, each paired with its depth (this card
	 * has depth 0).
	 * 
	 * @return a list of {@link GeneralPair}s (card, Integer depth)
	 */
	public LinkedList getHelpPath() {
		LinkedList path = new LinkedList();
		addToHelpPath(path, 0);
		return path;
	}

	void addToHelpPath(LinkedList path, int depth) {
		path.add(new GeneralPair(this, Integer.valueOf(depth)));
	}

	/**
	 * The panel of this card, built on first use by {@link #fillPanel(JPanel)}.
	 */
	public JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			fillPanel(panel);
		}
		return panel;
	}

	protected abstract void fillPanel(JPanel panel);

	/**
	 * Called when the card is shown.
	 */
	public void becomesVisible() {
	}

	/**
	 * Called when the card is hidden.
	 */
	public void becomesInvisible() {
	}

	/**
	 * Sets the networks the card (or the selected card below it) works on.
	 */
	public void setActiveNetworkSet(NetworkSet networkSet) {
	}

	public void addChangeListener(TabChangeListener l) {
		if (!changeListeners.contains(l)) {
			changeListeners.add(l);
		}
	}

	public void removeChangeListener(TabChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * Tells the listeners of this card and of all cards above it that something changed in this
	 * part of the tree (e.g. another child was selected). Each listener hears its own card.
	 */
	protected void fireCardChanged() {
		for (TabChangeListener l : new ArrayList<TabChangeListener>(changeListeners)) {
			l.onChange(this);
		}
		if (parentCard != null) {
			parentCard.fireCardChanged();
		}
	}

	@Override
	public String toString() {
		return cardName;
	}
}
