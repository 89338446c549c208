package de.caldenia.ext.nlp;

import de.caldenia.base.Mediator;
import de.caldenia.ext.AbstractExtension;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Adds a toolbar button to show the text the Network has been created from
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
}
