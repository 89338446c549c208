package de.caldenia.gui.tabs;

import de.caldenia.base.Mediator;
import de.caldenia.gui.AbstractDialog;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * JDialog for containing a {@link TopLevelTab}.
 */
public class TopLevelDialog extends AbstractDialog {

	protected final TopLevelTab tab;

	/**
	 * Create a new dialog with the given tab card as content, wrapped in a new
	 * {@link TopLevelTab}.
	 * 
	 * @param title
	 *          the title for the dialog
	 * @param m
	 *          a mediator
	 * @param tabCard
	 *          the content
	 */
	public TopLevelDialog(String title, Mediator m, AbstractTabCard tabCard) {
		this(title, m, new TopLevelTab(m, tabCard, false));
	}

	/**
	 * Create a new dialog with the given tab as content. The tab's name is used
	 * as the dialog's name.
	 * 
	 * @param title
	 *          the title for the dialog
	 * @param m
	 *          a mediator
	 * @param tab
	 *          the content
	 */
	public TopLevelDialog(String title, Mediator m, TopLevelTab tab) {
		super(title, tab.getTabName(), m);
		this.tab = tab;

		// Called only after tab is assigned, because the overrides below read tab.
		initDialog();
	}

	@Override
	protected void initDialog() {
		super.initDialog();

		// Paired with becomesInvisible in dispose.
		tab.becomesVisible();
	}

	@Override
	protected JComponent createButtonComponent() {
		JPanel p = createEmptyButtonPane();
		// The tab's own apply button serves as the dialog's apply button, so applying goes through
		// the tab and doApply is not meant to be reached.
		applyButton = tab.getApplyButton();
		p.add(applyButton);
		getRootPane().setDefaultButton(applyButton);

		return createButtonPane(8, p);
	}

	@Override
	protected JComponent createDialogComponent() {
		final JPanel panel = tab.getPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(0, BUTTON_SPACING, 0, BUTTON_SPACING));
		return panel;
	}

	@Override
	public void dispose() {
		// Undoes becomesVisible from initDialog before the window is released.
		tab.becomesInvisible();

		super.dispose();
	}

	@Override
	protected void doApply() {
		throw new UnsupportedOperationException( "the AbstractDialog apply button isn't used" );
	}

	@Override
	protected void doReset() {
		throw new UnsupportedOperationException( "there is no reset button" );
	}

}
