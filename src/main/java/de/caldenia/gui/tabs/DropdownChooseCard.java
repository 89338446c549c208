package de.caldenia.gui.tabs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A choose card that selects its child with a combo box.
 */
public class DropdownChooseCard extends AbstractChooseCard {

	/** the child cards in the order they were added. */
	protected final List childCards = new ArrayList();

	/** lists the child cards; choosing one selects it. */
	protected final JComboBox selectionBox = new JComboBox();

	private final String selectorLabel;

	private boolean updating;

	/**
	 * @param selectorLabel
	 *          the label of the combo box
	 * @param cardName
	 *          the name of this card
	 */
	public DropdownChooseCard(String selectorLabel, String cardName) {
		super(cardName);
		this.selectorLabel = selectorLabel;
		selectionBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!updating && selectionBox.getSelectedItem() != null) {
					selectionChanged((AbstractTabCard) selectionBox.getSelectedItem());
				}
			}
		});
	}

	@Override
	public void addCards(AbstractTabCard... cards) {
		for (AbstractTabCard card : cards) {
			childCards.add(card);
			updating = true;
			try {
				selectionBox.addItem(card);
			} finally {
				updating = false;
			}
		}
		super.addCards(cards);
		updateSelectionComponents();
	}

	/**
	 * Called once all children are added: selects the first child if none is selected and brings
	 * the combo box in line.
	 */
	public void initCardHierarchy() {
		if (selectedChildCard == null && !childCards.isEmpty()) {
			selectionChanged((AbstractTabCard) childCards.get(0));
		}
		updateSelectionComponents();
	}

	@Override
	public void selectionChanged(AbstractTabCard card) {
		super.selectionChanged(card);
		updateSelectionComponents();
	}

	@Override
	public void updateSelectionComponents() {
		if (selectionBox.getSelectedItem() != selectedChildCard) {
			updating = true;
			try {
				selectionBox.setSelectedItem(selectedChildCard);
			} finally {
				updating = false;
			}
		}
	}

	@Override
	protected void fillPanel(JPanel panel) {
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
		top.add(new JLabel(selectorLabel), BorderLayout.WEST);
		top.add(selectionBox, BorderLayout.CENTER);
		panel.add(top, BorderLayout.NORTH);
		panel.add(cardPanel, BorderLayout.CENTER);
	}
}
