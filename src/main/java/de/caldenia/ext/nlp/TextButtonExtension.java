package de.caldenia.ext.nlp;

import de.caldenia.base.Mediator;
import de.caldenia.ext.AbstractExtension;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * Adds a toolbar button to show the text the Network has been created from, and one to create a
 * tree network from a bracketed parse tree
 *
 */
public class TextButtonExtension extends AbstractExtension {

	public TextButtonExtension(Mediator mediator) {
		super(mediator);
	}

	@Override
	public String getID() {
		return "nlpTextButton";
	}

	@Override
	public void addToolbarIcons(JToolBar toolbars2) {
		JButton button = new JButton();
		button.setAction(new ShowTextAction());
		button.setToolTipText("displays the text the network has been created from");
		toolbars2.add(button);
		JButton treeButton = new JButton();
		treeButton.setAction(new PennTreeAction());
		treeButton.setToolTipText("creates a tree network from a bracketed parse tree");
		toolbars2.add(treeButton);
	}

	@Override
	public String getFriendlyName() {
		return "TEXT button";
	}

	@Override
	public String getRequiredCaldeniaVersion() {
		// The doubled backslash yields the regex 2\..*, which matches any version starting with
		// "2.".
		return "2\\..*";
	}

	/**
	 * Shows the text of the active network.
	 */
	class ShowTextAction extends AbstractAction {

		public ShowTextAction() {
			super("TEXT");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// The active network may be null. showText then reports that no network is selected.
			NLPTextPane.showText(mediator.getActiveNetwork(), mediator);
		}
	}

	/**
	 * Asks for a bracketed parse tree, e.g. "(S (NP John) (VP runs))", and shows it as a tree
	 * network.
	 */
	class PennTreeAction extends AbstractAction {

		public PennTreeAction() {
			super("TREE");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			String tree = JOptionPane.showInputDialog(mediator.getWindow(), "bracketed parse tree:");
			if (tree == null || tree.trim().isEmpty()) {
				return;
			}
			try {
				new PennTreeAlgorithm().runAlgorithm(tree.trim(), mediator);
			} catch (IndexOutOfBoundsException e) {
				// the parser runs off the string when a bracket is not followed or preceded by a word
				mediator.setPaintEnabled(true);
				JOptionPane.showMessageDialog(mediator.getWindow(), "not a bracketed parse tree: " + tree,
						NLPTextPane.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
