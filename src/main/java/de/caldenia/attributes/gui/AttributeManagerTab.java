package de.caldenia.attributes.gui;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.TopLevelTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Provides the <em>Manage Attributes</em> tab, which allows for attribute
 * management. The card's top panel and left panel are placed around the main
 * content of the tab.
 */
public class AttributeManagerTab extends TopLevelTab {

	public AttributeManagerTab(Mediator mediator) {
			super(mediator, new AttributeManagerCard(mediator), false);
	}

	/**
	 * Builds a three-row grid. The top panel sits in column 1 of row 0. The left panel sits in
	 * column 0 of row 1, beside the header and scroll pane in column 1. The footer spans both
	 * columns in row 2.
	 */
	protected void fillMainPanel(JScrollPane pane, JPanel header, JPanel footer) {
			AttributeManagerCard card = (AttributeManagerCard) this.card;
			JPanel leftPanel = card.getLeftPanel();
			JPanel topPanel = card.getTopPanel();
			mainPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(3, 3, 3, 3);
			c.gridx = 1;
			c.gridy = 0;
			c.fill = GridBagConstraints.VERTICAL;
			c.anchor = GridBagConstraints.WEST;
			mainPanel.add(topPanel, c);
			c.gridx = 0;
			c.gridy++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.NORTH;
			mainPanel.add(leftPanel, c);
			c.fill = GridBagConstraints.BOTH;
			c.gridx++;
			// Only the combined panel gets vertical weight, so it takes the spare height while the
			// top and left panels keep their preferred size.
			c.weightx = 1;
			c.weighty = 1;
			mainPanel.add(getCombinedPanel(pane, header), c);
			c.gridx = 0;
			c.gridy++;
			// The footer spans both columns, and weighty is reset to 0 so it takes no spare
			// height.
			c.gridwidth = 2;
			c.weighty = 0;
			mainPanel.add(footer, c);
	}

	/**
	 * Stacks the header above the scroll pane; the scroll pane takes all
	 * remaining vertical space.
	 */
	protected JPanel getCombinedPanel(JScrollPane pane, JPanel header) {
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			panel.add(header, c);
			c.gridy++;
			c.weighty = 1;
			panel.add(pane, c);
			return panel;
	}
}
