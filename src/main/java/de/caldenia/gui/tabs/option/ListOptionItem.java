/*
 * Edits a variable-length list of option items, one row per item created by createOptionItem, each
 * row with a plus button that inserts a new row below it and a minus button that removes it. The
 * rows sit in a GridBagLayout panel inside a vertical scroll pane. When there are no rows, the
 * panel shows a label and a single add button instead. addItem and removeItem only change the list
 * and the panel's children; updateList must follow to assign grid positions, refresh row indices
 * and enable the minus buttons. The value is the list of the row items' values, in row order.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CollectionDeSerializer.ListDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

/**
 * 
 * Caldenia option item for list of options e.g. for multiple choice of files.
 * 
 */
public abstract class ListOptionItem extends AbstractCaldeniaOptionItem {

	static final ImageIcon PLUS_ICON = new ImageIcon(ListOptionItem.class.getResource("res/plus.png"));
	static final ImageIcon MINUS_ICON = new ImageIcon(ListOptionItem.class.getResource("res/minus.png"));

	public static final int ITEM_SPACING_X = 2;
	private static final int ITEM_SPACING_Y = 2;

	/**
	 * Used for each row's main component and the empty label, so these also get a left inset,
	 * unlike the buttons.
	 */
	private static final Insets MAIN_PANEL_INSETS = new Insets(ITEM_SPACING_Y, ITEM_SPACING_X, ITEM_SPACING_Y,
			ITEM_SPACING_X);
	private static final Insets DEFAULT_INSETS = new Insets(ITEM_SPACING_Y, 0, ITEM_SPACING_Y, ITEM_SPACING_X);

	private final JPanel panel;

	private final GridBagLayout layout;

	private final Component filler;

	/**
	 * Rows in display order; each Item's index matches its position only after updateList has run.
	 */
	private final List items = new ArrayList();

	private final GridBagConstraints gbc;

	private final JScrollPane scrollPane;

	private final JButton addFirst;

	Dimension preferredScrollableViewportSize = TableOptionItem.MINIMUM_TABLE_SIZE;

	/**
	 * Remembered so that rows added later receive the same set in addItem.
	 */
	private NetworkSet activeNetworkSet;

	/**
	 * When false, the minus button is disabled on a lone row, and setting an empty list inserts
	 * one blank row instead.
	 */
	private final boolean mayBeEmpty;
	private final JLabel emptyMessage;

	/**
	 * @param mayBeEmpty
	 *            true if the list shall be allowed to be empty.
	 */
	protected ListOptionItem(final boolean mayBeEmpty) {
		this.mayBeEmpty = mayBeEmpty;
		panel = new ScrollableJPanel();
		layout = new GridBagLayout();
		panel.setLayout(layout);

		// A single constraints object is reused for every component, so updateList restores fill,
		// insets and weights after each change.
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = DEFAULT_INSETS;

		filler = Box.createGlue();
		// Added without constraints; updateList later places it below the last row with vertical
		// weight 1, so the rows stay at the top.
		panel.add(filler);

		// create the scroll panel
		scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Message: list is empty
		emptyMessage = new JLabel("this list is empty");
		panel.add(emptyMessage, gbc);

		// create the add button for the first item, visible if the list is
		// empty

		addFirst = new JButton(PLUS_ICON);
		addFirst.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Index -1 inserts at position 0, because addItem inserts at index + 1.
				addItem(-1);
				updateList();
				fireListenersValueChanged(false);
			}
		});
		panel.add(addFirst, gbc);
		// Starting from an empty list leaves either the empty message or, when empty lists are not
		// allowed, one blank row.
		setValue(Collections.emptyList());
	}

	/**
	 * Sets the preferred size of the list.
	 * 
	 * @param value
	 *            the preferred scrollable viewport size.
	 */
	public void setPreferredScrollableViewportSize(final Dimension value) {
		preferredScrollableViewportSize = value;
	}

	/**
	 * Sets the active network set for all items and remembers it for the new
	 * ones. {@inheritDoc}
	 */
	@Override
	public void setActiveNetworkSet(final NetworkSet networkSet) {
		this.activeNetworkSet = networkSet;
		for (final Iterator it = items.iterator(); it.hasNext();) {
			((Item) it.next()).optionItem.setActiveNetworkSet(networkSet);
		}
	}

	/**
	 * Updates the list.
	 */
	final void updateList() {
		if (items.isEmpty()) {
			addFirst.setVisible(true);
			emptyMessage.setVisible(true);
			gbc.gridy = 0;
			gbc.gridx = 0;
			gbc.weightx = 1;
			gbc.insets = MAIN_PANEL_INSETS;
			layout.setConstraints(emptyMessage, gbc);
			gbc.insets = DEFAULT_INSETS;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			// Column 2 is the minus-button column, so the add button lines up with the rows' minus
			// buttons.
			gbc.gridx += 2;
			layout.setConstraints(addFirst, gbc);
			gbc.fill = GridBagConstraints.BOTH;
		} else {
			addFirst.setVisible(false);
			emptyMessage.setVisible(false);

			// Row i puts the main component in column 0 with horizontal weight 1, plus in column 1
			// and minus in column 2.
			for (int i = 0; i < items.size(); ++i) {
				final Item item = (Item) items.get(i);
				gbc.gridy = i;
				gbc.gridx = 0;
				gbc.weightx = 1;
				gbc.insets = MAIN_PANEL_INSETS;
				layout.setConstraints(item.main, gbc);
				gbc.insets = DEFAULT_INSETS;
				gbc.weightx = 0;
				gbc.fill = GridBagConstraints.NONE;
				++gbc.gridx;
				layout.setConstraints(item.plus, gbc);
				++gbc.gridx;
				layout.setConstraints(item.minus, gbc);
				gbc.fill = GridBagConstraints.BOTH;

				// With mayBeEmpty false and one row, 1 > 1 fails, so that row's minus button is
				// disabled.
				item.minus.setEnabled((items.size() > 1) || mayBeEmpty);
				// The plus and minus listeners read this index, so it must be refreshed after
				// every insert or removal.
				item.index = i;
			}
		}

		// The filler takes the next free row, for example row 3 after three items, or row 1 when
		// the list is empty.
		++gbc.gridy;
		gbc.gridx = 0;
		gbc.weighty = 1;
		layout.setConstraints(filler, gbc);
		gbc.weighty = 0;

		scrollPane.revalidate();
		scrollPane.repaint();
	}

	/**
	 * The new row goes to position index + 1, so -1 means the front and items.size() - 1 means the
	 * end; the grid position is not set until updateList runs.
	 */
	final Item addItem(final int index) {
		final Item item = new Item();
		items.add(index + 1, item);
		panel.add(item.main);
		panel.add(item.plus);
		panel.add(item.minus);
		item.optionItem.setActiveNetworkSet(activeNetworkSet);
		return item;
	}

	final void removeItem(final int index) {
		final Item item = (Item) items.remove(index);
		panel.remove(item.main);
		panel.remove(item.plus);
		panel.remove(item.minus);
		item.optionItem.removeActionListener(valueChangedProxy);
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	protected abstract CaldeniaOptionItem createOptionItem();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getValue() {
		final ArrayList list = new ArrayList();
		for (final Iterator it = items.iterator(); it.hasNext();) {
			list.add(((Item) it.next()).optionItem.getValue());
		}
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasValue(final boolean validate) {
		for (final Iterator it = items.iterator(); it.hasNext();) {
			if (!((Item) it.next()).optionItem.hasValue(validate)) {
				return false;
			}
		}
		return true;
	}

	public boolean setValue(final List list) {
		// All existing rows are removed before the new values are added.
		while (!items.isEmpty()) {
			removeItem(0);
		}
		// Returns false because the required blank row holds no value from the list.
		if (list.isEmpty() && !mayBeEmpty) {
			addItem(-1);
			updateList();
			return false;
		} else {
			boolean valid = true;
			for (final Iterator it = list.iterator(); it.hasNext();) {
				// The &= keeps adding the remaining entries after one fails, so all entries get
				// rows; the result is true only if every setValue succeeded.
				valid &= addItem(items.size() - 1).optionItem.setValue(it.next());
			}
			updateList();
			return valid;
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		// Uses the first row's item, or a new item from the factory when the list has no rows.
		final CaldeniaOptionItem item = items.isEmpty() ? createOptionItem() : ((Item) items.get(0)).optionItem;
		return new ListDeSerializer(item.getDeSerializer());
	}

	@Override
	public boolean setValue(final Object value) {
		return setValue((List) value);
	}

	final class Item {

		final JComponent main;
		final JButton plus;
		final JButton minus;
		final CaldeniaOptionItem optionItem;
		/**
		 * The row's position in items, written by updateList; plus inserts directly below this row
		 * and minus removes it.
		 */
		int index;

		Item() {

			this.optionItem = createOptionItem();
			main = this.optionItem.getComponent();
			plus = new JButton(ListOptionItem.PLUS_ICON);
			minus = new JButton(ListOptionItem.MINUS_ICON);

			plus.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					addItem(index);
					updateList();
					fireListenersValueChanged(false);
				}
			});

			minus.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					removeItem(index);
					updateList();
					fireListenersValueChanged(false);
				}
			});

			// Value changes of the row's item are passed on through valueChangedProxy.
			this.optionItem.addValueChangeListener(valueChangedProxy);
		}
	}

	class ScrollableJPanel extends JPanel implements Scrollable {
		private final int lineHeight;

		public ScrollableJPanel() {
			super();
			final FontMetrics fontMetrics = getFontMetrics(getFont());
			// Both scroll increments use this height, so a single click or page scroll moves by
			// about one text line.
			lineHeight = fontMetrics.getHeight() + fontMetrics.getDescent();
		}

		/** {@inheritDoc} */
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return preferredScrollableViewportSize;
		}

		/** {@inheritDoc} */
		@Override
		public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation,
				final int direction) {
			return lineHeight;
		}

		/** {@inheritDoc} */
		@Override
		public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation,
				final int direction) {
			return lineHeight;
		}

		/** {@inheritDoc} */
		@Override
		public boolean getScrollableTracksViewportWidth() {
			// The panel follows the viewport's width, while its height stays independent, so rows
			// scroll only vertically.
			return true;
		}

		/** {@inheritDoc} */
		@Override
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}
	}
}
