package de.caldenia.gui.tabs;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import de.caldenia.util.ComponentUtils;
import de.caldenia.util.Pair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens both to the top-level tab pane, for tab switches, and to every tab's card, for changes
 * inside a card; either event rebuilds the help groups.
 */
public class HelpDialog extends JDialog implements TabChangeListener,
		ChangeListener {
	private static final long serialVersionUID = 1L;

	private final Dimension DIALOG_SIZE = new Dimension(300, 600);

	private JPanel mainPanel;

	private JTaskPane taskPane;

	private LinkedList groups;

	private final JTabbedPane caldeniaControlPane;

	private final LinkedList caldeniaCards = new LinkedList();

	/**
	 * Creates a dialog which gives help to the card of the selected card.
	 * Help-text is needed which is coming from the cards via
	 * {@link AbstractTabCard#getHelpText()}
	 * 
	 * @param owner
	 *            the main frame
	 * @param tabs
	 *            a list of the top level tabs of caldenia
	 * @param caldeniaControlPane
	 *            needed to determine which tab is on "top"
	 */
	public HelpDialog(JFrame owner, LinkedList tabs,
			JTabbedPane caldeniaControlPane) {
		super(owner, "Help Dialog");
		caldeniaControlPane.addChangeListener(this);
		this.caldeniaControlPane = caldeniaControlPane;
		// Cards are stored in the order of the given tabs, and the selected index of the control
		// pane is later used to pick a card by position, so that list must follow the pane's tab
		// order.
		for (final Iterator it = tabs.iterator(); it.hasNext();) {
			caldeniaCards.add(((TopLevelTab) it.next()).getCard());
		}
		for (final Iterator it = caldeniaCards.iterator(); it.hasNext();) {
			((AbstractTabCard) it.next()).addChangeListener(this);
		}
		initDialog();
		setSize(DIALOG_SIZE);
		// just for the starting card
		final AbstractTabCard card = ((AbstractTabCard) caldeniaCards.get(this.caldeniaControlPane.getSelectedIndex()));
		rebuildHelp(card.getHelpPath());
	}

	private void initDialog() {
		mainPanel = new JPanel(new BorderLayout());
		add(mainPanel);
		taskPane = new JTaskPane();

		final JScrollPane scrollPane = new JScrollPane(taskPane);
		mainPanel.add(scrollPane);

		pack();

		groups = new LinkedList();
		mainPanel.setMinimumSize(DIALOG_SIZE);
		mainPanel.setSize(DIALOG_SIZE);
		// The dialog is shown here, before its size is set and before the first help is built by
		// the constructor.
		setVisible(true);
	}

	/**
	 * Rehashes all help-texts of the selected card and constructs the
	 * task-pane new.
	 */
	public void onChange(AbstractTabCard card) {
		rebuildHelp(card.getHelpPath());
	}

	/**
	 * Recalculates all help-texts when the selected tab changes.
	 */
	public void stateChanged(ChangeEvent e) {
		rebuildHelp(((AbstractTabCard) caldeniaCards.get(caldeniaControlPane.getSelectedIndex()))
				.getHelpPath());
	}

	/**
	 * The first pair's second value is the group index from which to rebuild. Groups before it are
	 * kept and groups from it onward are dropped, then one group per pair is appended. With 3
	 * groups and a start index of 1, group 0 stays and groups 1 and 2 are replaced. An empty list
	 * throws on getFirst.
	 */
	private void rebuildHelp(LinkedList selectedCards) {
		final int startIndex = ((Integer) ((Pair) selectedCards.getFirst()).getSecond())
				.intValue();
		if (startIndex < groups.size()) {
			groups.subList(startIndex, groups.size()).clear();
		}

		for (final Iterator it = selectedCards.iterator(); it.hasNext();) {
			final Pair toAdd = (Pair) it.next();
			final JTaskPaneGroup group = ComponentUtils
					.createTaskPaneGroup(((AbstractTabCard) toAdd.getFirst())
							.getCardName());
			final JScrollPane help = new JScrollPane(new JLabel(
					((AbstractTabCard) toAdd.getFirst()).getHelpText()));
			help.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			help.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			group.add(help);
			groups.add(group);
		}
		// The pane is emptied and refilled from the groups list, so its order always matches that
		// list.
		taskPane.removeAll();
		for (final Iterator it = groups.iterator(); it.hasNext();) {
			taskPane.add((JTaskPaneGroup) it.next());
		}
		taskPane.revalidate();
		taskPane.repaint();
	}

	/**
	 * The <tt>HelpDialog</tt> unregisters itself as listener from all
	 * {@link AbstractTabCard}s and from the control pane.
	 */
	public void dispose() {
		// Without removing these listeners, the control pane and the cards would keep calling this
		// dialog after it is disposed.
		for (final Iterator it = caldeniaCards.iterator(); it.hasNext();) {
			((AbstractTabCard) it.next()).removeChangeListener(this);
		}
		caldeniaControlPane.removeChangeListener(this);
		super.dispose();
	}

}
