package de.caldenia.gui.tabs;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.option.AbstractCaldeniaOptionItemDummy;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * A card with a panel of option items and an apply action. Subclasses add their items in
 * {@link #initializePanel()} and run in {@link #doRunAlgorithm()}. Scripts drive the card
 * without a window: setActiveNetworkSet, setWorkOnCopy, becomesVisible, option values, doRun.
 */
public abstract class AbstractAlgorithmCard extends AbstractTabCard {

	private static final Logger logger = Logger.getLogger(AbstractAlgorithmCard.class);

	private static final int ITEM_SPACING = 3;

	protected final Mediator mediator;

	/** whether the algorithm runs on a copy of each network. */
	protected boolean workOnCopy;

	private boolean workOnCopySet;

	/** whether the algorithm considers only the selected part of a network. */
	protected boolean respectSelection;

	protected NetworkSet activeNetworkSet;

	/** the set last given to the card, also if the card does not accept it. */
	private NetworkSet givenNetworkSet;

	private JPanel parameterPanel;

	private int row;

	/** the option items in the order they were added (only those scripts store). */
	private final List optionsInOrder = new ArrayList();

	/** the option items (those scripts store) and their labels. */
	private final Map optionsMap = new IdentityHashMap();

	/** all option items on the panel, including dummies. */
	private final List allItems = new ArrayList();

	private final List applyListeners = new ArrayList();

	private JCheckBox workOnCopyBox;

	private JCheckBox respectSelectionBox;

	private JButton applyButton;

	public AbstractAlgorithmCard(String name, Mediator mediator) {
		super(name);
		this.mediator = mediator;
	}

	public AbstractAlgorithmCard(String name) {
		this(name, null);
	}

	// ---------------------------------------------------------------- building the panel

	/**
	 * Creates and adds the option items of this card.
	 */
	protected abstract void initializePanel();

	/**
	 * Fills the parameter panel; by default it calls {@link #initializePanel()}.
	 */
	protected void fillParameterPanel() {
		initializePanel();
	}

	/**
	 * The panel with the option items, built on first call.
	 */
	public JPanel getParameterPanel() {
		if (parameterPanel == null) {
			// subclasses may decide the default only once they are constructed
			if (!workOnCopySet) {
				workOnCopy = workOnCopyDefault();
			}
			parameterPanel = new WidthFittingPanel();
			row = 0;
			fillParameterPanel();
			// a filler takes the spare height, so the items stay at the top
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = row++;
			c.weighty = hasVerticalFiller ? 0 : 1;
			c.fill = GridBagConstraints.BOTH;
			parameterPanel.add(new JPanel(), c);
			for (Object item : allItems) {
				((CaldeniaOptionItem) item).setActiveNetworkSet(activeNetworkSet);
			}
			built = true;
			toggleOptionItemsEnabled();
		}
		return parameterPanel;
	}

	private boolean hasVerticalFiller;

	private boolean built;

	/**
	 * @return whether the parameter panel (with all option items) is complete
	 */
	protected boolean isPanelBuilt() {
		return built;
	}

	/**
	 * Whether the parameter panel is shown in a scroll pane.
	 */
	public boolean needScrollPane() {
		return true;
	}

	@Override
	protected void fillPanel(JPanel panel) {
		JPanel params = getParameterPanel();
		params.setBorder(BorderFactory.createEmptyBorder(ITEM_SPACING, ITEM_SPACING, ITEM_SPACING,
				ITEM_SPACING));
		if (needScrollPane()) {
			JScrollPane sp = new JScrollPane(params);
			sp.setBorder(null);
			panel.add(sp, BorderLayout.CENTER);
		} else {
			panel.add(params, BorderLayout.CENTER);
		}
		JPanel flags = new JPanel(new FlowLayout(FlowLayout.LEFT));
		if (canWorkOnCopy()) {
			workOnCopyBox = new JCheckBox("work on copy", workOnCopy);
			workOnCopyBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setWorkOnCopy(workOnCopyBox.isSelected());
				}
			});
			flags.add(workOnCopyBox);
		}
		if (respectSelectionEnabled()) {
			respectSelectionBox = new JCheckBox("respect selection", respectSelection);
			respectSelectionBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// cards that show the selection hear of the change (e.g. show & edit)
					setRespectSelection(respectSelectionBox.isSelected());
					runnabilityStatusChanged(false);
				}
			});
			flags.add(respectSelectionBox);
		}
		if (flags.getComponentCount() > 0) {
			panel.add(flags, BorderLayout.SOUTH);
		}
	}

	private void addRow(JComponent label, Component comp, boolean wide, boolean fillVertically) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(ITEM_SPACING, ITEM_SPACING, ITEM_SPACING, ITEM_SPACING);
		c.gridy = row++;
		c.anchor = GridBagConstraints.WEST;
		if (wide) {
			c.gridx = 0;
			c.gridwidth = 2;
			c.weightx = 1;
			c.fill = fillVertically ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
			if (fillVertically) {
				c.weighty = 1;
				hasVerticalFiller = true;
			}
			parameterPanel.add(comp, c);
			return;
		}
		c.gridx = 0;
		if (label != null) {
			parameterPanel.add(label, c);
		}
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		parameterPanel.add(comp, c);
	}

	private void register(CaldeniaOptionItem item, String label, JComponent labelComp,
			boolean scriptable) {
		allItems.add(item);
		if (item instanceof AbstractCaldeniaOptionItem) {
			AbstractCaldeniaOptionItem optionItem = (AbstractCaldeniaOptionItem) item;
			optionItem.tabComponent = this;
			optionItem.label = labelComp;
			if (optionItem.mediator == null) {
				optionItem.mediator = mediator;
			}
		}
		if (scriptable && !(item instanceof DummyCaldeniaOptionItem)
				&& !(item instanceof AbstractCaldeniaOptionItemDummy)) {
			optionsInOrder.add(item);
			optionsMap.put(item, label);
		}
		item.addValueChangeListener(new ValueChangeListener() {
			public void valueChanged(boolean adjusting) {
				runnabilityStatusChanged(adjusting);
			}
		});
		if (built && activeNetworkSet != null) {
			// items added after the panel was built
			item.setActiveNetworkSet(activeNetworkSet);
		}
	}

	private static JLabel createLabel(String text) {
		JLabel l = new JLabel(text == null || text.isEmpty() ? "" : text + ":");
		l.setHorizontalAlignment(SwingConstants.LEFT);
		return l;
	}

	/**
	 * Adds an option item in a row with a label; scripts store it under the label.
	 */
	public void addOptionItem(CaldeniaOptionItem item, String label) {
		addOptionItem(item, label, true);
	}

	/**
	 * @param scriptable
	 *          whether scripts store the value of the item under the label
	 */
	public void addOptionItem(CaldeniaOptionItem item, String label, boolean scriptable) {
		getParameterPanelForAdding();
		JLabel l = createLabel(label);
		addRow(l, item.getComponent(), false, false);
		register(item, label, l, scriptable);
	}

	/**
	 * Adds a plain component in a row with a label.
	 */
	public void addOptionItem(JComponent component, String label) {
		getParameterPanelForAdding();
		addRow(createLabel(label), component, false, false);
	}

	/**
	 * Adds an option item over the whole width (no label shown); it takes the spare height.
	 */
	public void addWideOptionItem(CaldeniaOptionItem item, String label) {
		addWideOptionItem(item, label, true);
	}

	/**
	 * @param scriptable
	 *          whether scripts store the value of the item under the label
	 */
	public void addWideOptionItem(CaldeniaOptionItem item, String label, boolean scriptable) {
		getParameterPanelForAdding();
		addRow(null, item.getComponent(), true, true);
		register(item, label, null, scriptable);
	}

	public void addWideOptionItem(JComponent component, String label) {
		getParameterPanelForAdding();
		addRow(null, component, true, true);
	}

	/**
	 * Adds an item without a value (e.g. buttons, hints) over the whole width.
	 */
	public void addDummyOptionItem(DummyCaldeniaOptionItem item) {
		getParameterPanelForAdding();
		addRow(null, item.getComponent(), true, false);
		register(item, null, null, false);
	}

	public void addDummyOptionItem(JComponent component) {
		getParameterPanelForAdding();
		addRow(null, component, true, false);
	}

	/**
	 * Adds a heading that groups the following items; an empty text adds a gap.
	 */
	public void addHeading(String text) {
		getParameterPanelForAdding();
		JLabel l = new JLabel(text);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		if (text == null || text.isEmpty()) {
			l.setText(" ");
		}
		addRow(null, l, true, false);
	}

	private void getParameterPanelForAdding() {
		if (parameterPanel == null) {
			getParameterPanel();
		}
	}

	/**
	 * Changes of item re-evaluate which items are enabled ({@link #toggleOptionItemsEnabled()}).
	 */
	protected void affectsOthers(CaldeniaOptionItem item) {
		item.addValueChangeListener(new ValueChangeListener() {
			public void valueChanged(boolean adjusting) {
				// while the panel is built not all items exist yet; it is called once it is built
				if (built) {
					toggleOptionItemsEnabled();
				}
			}
		});
	}

	/**
	 * Enables and disables items according to the values of others; called after the panel is
	 * built and whenever an item passed to {@link #affectsOthers(CaldeniaOptionItem)} changes.
	 */
	protected void toggleOptionItemsEnabled() {
	}

	/**
	 * The parameter panel: in a scroll pane it keeps the width of the view port and scrolls
	 * vertically only.
	 */
	private static final class WidthFittingPanel extends JPanel implements Scrollable {
		private static final long serialVersionUID = 1L;

		WidthFittingPanel() {
			super(new GridBagLayout());
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 10;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return visibleRect.height;
		}

		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			return getParent() != null && getParent().getHeight() > getPreferredSize().height;
		}
	}

	// ---------------------------------------------------------------- running

	public String getApplyText() {
		return "apply";
	}

	public boolean showApplyButton() {
		return true;
	}

	/**
	 * The button that applies this card (for cards shown on their own).
	 */
	public JButton getApplyButton() {
		if (applyButton == null) {
			applyButton = new JButton(getApplyText());
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doApply();
				}
			});
		}
		return applyButton;
	}

	/**
	 * Listeners hear each successful run started from the GUI; the event source is this card.
	 */
	public void addApplyButtonListener(ActionListener l) {
		if (!applyListeners.contains(l)) {
			applyListeners.add(l);
		}
	}

	public void removeApplyButtonListener(ActionListener l) {
		applyListeners.remove(l);
	}

	/**
	 * Whether the card can run now.
	 * 
	 * @param sourceRequired
	 *          whether networks to work on are required
	 */
	public boolean canExecute(boolean sourceRequired) {
		return getProblem(sourceRequired) == null;
	}

	/**
	 * @return why the card cannot run, or null if it can
	 */
	protected String getProblem(boolean sourceRequired) {
		if (sourceRequired) {
			NetworkSet set = givenNetworkSet;
			if (set == null || set.isEmpty()) {
				return "there is no network to work on";
			}
			if (!acceptNetworkSet(set)) {
				return getCardName() + " cannot be applied to " + set.getName();
			}
			if (requiresSelection() && !set.hasSelection()) {
				return getCardName() + " needs a selection";
			}
		}
		if (!allOptionsHaveValues(true)) {
			return "some options have no valid value" + describeMissingOptions();
		}
		return null;
	}

	private String describeMissingOptions() {
		StringBuilder sb = new StringBuilder();
		for (Object o : optionsInOrder) {
			CaldeniaOptionItem item = (CaldeniaOptionItem) o;
			if (item.isActive() && !item.hasValue(true)) {
				sb.append(sb.length() == 0 ? ": " : ", ").append(optionsMap.get(item));
			}
		}
		return sb.toString();
	}

	/**
	 * @param validate
	 *          whether values are also checked for validity
	 * @return whether every active option item has a value
	 */
	protected boolean allOptionsHaveValues(boolean validate) {
		for (Object o : allItems) {
			CaldeniaOptionItem item = (CaldeniaOptionItem) o;
			if (item.isActive() && !(item instanceof DummyCaldeniaOptionItem)
					&& !item.hasValue(validate)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds warnings about the current parameters; the GUI asks before running if there are any.
	 */
	protected void collectParameterWarnings(AlgorithmParameterWarnings warnings) {
	}

	protected String getWarningTitle() {
		return "apply " + getCardName() + "?";
	}

	protected String getWarningHeader() {
		return "some parameters may not give what you expect";
	}

	/**
	 * Applies the card from the GUI: checks, asks about warnings, runs and tells the apply
	 * listeners. Problems are reported to the user, not thrown.
	 */
	public void doApply() {
		getParameterPanel();
		if (activeNetworkSet == null && givenNetworkSet != null) {
			// the given set may be accepted by now (e.g. its networks changed)
			setActiveNetworkSet(givenNetworkSet);
		}
		if (!canExecute(true)) {
			String problem = getProblem(true);
			report(problem != null ? problem : getCardName() + " cannot run with these settings",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		AlgorithmParameterWarnings warnings = new AlgorithmParameterWarnings();
		collectParameterWarnings(warnings);
		if (!warnings.isEmpty()) {
			if (isHeadless()) {
				logger.warn(getWarningHeader() + ":\n" + warnings);
			} else if (!warnings.confirm(getParentComponent(), getWarningTitle(), getWarningHeader())) {
				return;
			}
		}
		boolean success;
		try {
			success = doRun();
		} catch (RuntimeException e) {
			logger.error(getCardName() + " failed", e);
			report(getCardName() + " failed: " + e, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (success) {
			ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getApplyText());
			for (Object l : new ArrayList(applyListeners)) {
				((ActionListener) l).actionPerformed(e);
			}
			if (mediator != null && mediator.getWindow() != null) {
				mediator.setStatus(getCardName() + " done");
			}
		}
	}

	/**
	 * Whether there is no window to ask or tell the user (batch runs, tests).
	 */
	protected boolean isHeadless() {
		return mediator == null || mediator.getWindow() == null || GraphicsEnvironment.isHeadless();
	}

	private Component getParentComponent() {
		return mediator == null ? null : mediator.getWindow();
	}

	/**
	 * Shows a message in the GUI, or logs it without a window.
	 */
	protected void report(String message, int type) {
		if (isHeadless()) {
			if (type == JOptionPane.ERROR_MESSAGE) {
				logger.error(message);
			} else {
				logger.warn(message);
			}
		} else {
			JOptionPane.showMessageDialog(getParentComponent(), message, getCardName(), type);
		}
	}

	/**
	 * Runs the algorithm with the current options on the active networks.
	 * 
	 * @return whether it succeeded
	 */
	public boolean doRun() {
		getParameterPanel();
		return doRunAlgorithm();
	}

	/**
	 * Does the work of the card.
	 */
	protected abstract boolean doRunAlgorithm();

	/**
	 * Called by items whose changes decide whether the card can run.
	 */
	public void runnabilityStatusChanged(boolean adjusting) {
		if (applyButton != null) {
			applyButton.setToolTipText(getProblem(true));
		}
	}

	/**
	 * This card itself, for anonymous listeners inside cards.
	 */
	protected AbstractAlgorithmCard getTabComponent() {
		return this;
	}

	/**
	 * Enables or disables all items of the card and its apply button (e.g. while it works).
	 */
	public void setEnabled(boolean enabled) {
		for (Object item : allItems) {
			((CaldeniaOptionItem) item).setEnabled(enabled);
		}
		if (enabled && built) {
			toggleOptionItemsEnabled();
		}
		if (applyButton != null) {
			applyButton.setEnabled(enabled);
		}
		if (workOnCopyBox != null) {
			workOnCopyBox.setEnabled(enabled);
		}
		if (respectSelectionBox != null) {
			respectSelectionBox.setEnabled(enabled);
		}
	}

	// ---------------------------------------------------------------- networks

	public NetworkSet getActiveNetworkSet() {
		return activeNetworkSet;
	}

	/**
	 * Sets the networks the card works on and passes them to all option items; a set the card
	 * does not accept is neither kept nor passed on ({@link #getProblem(boolean)} reports it).
	 */
	@Override
	public void setActiveNetworkSet(NetworkSet networkSet) {
		givenNetworkSet = networkSet;
		if (networkSet != null && !acceptNetworkSet(networkSet)) {
			networkSet = null;
		}
		this.activeNetworkSet = networkSet;
		if (parameterPanel != null) {
			for (Object item : allItems) {
				((CaldeniaOptionItem) item).setActiveNetworkSet(networkSet);
			}
		}
		runnabilityStatusChanged(false);
	}

	/**
	 * By default a set is accepted if each of its networks is.
	 */
	public boolean acceptNetworkSet(NetworkSet networkSet) {
		for (Object n : networkSet.getNetworks()) {
			if (!acceptNetwork((Network) n)) {
				return false;
			}
		}
		return true;
	}

	public boolean acceptNetwork(Network network) {
		return true;
	}

	@Override
	public void becomesVisible() {
		getParameterPanel();
		runnabilityStatusChanged(false);
	}

	// ---------------------------------------------------------------- flags

	public boolean canWorkOnCopy() {
		return true;
	}

	public boolean workOnCopyDefault() {
		return false;
	}

	public void setWorkOnCopy(boolean workOnCopy) {
		this.workOnCopy = workOnCopy;
		workOnCopySet = true;
		if (workOnCopyBox != null) {
			workOnCopyBox.setSelected(workOnCopy);
		}
	}

	public boolean isWorkOnCopy() {
		return workOnCopy && canWorkOnCopy();
	}

	/**
	 * Whether the card only works when parts of the networks are selected.
	 */
	public boolean requiresSelection() {
		return false;
	}

	public void setRespectSelection(boolean respectSelection) {
		this.respectSelection = respectSelection;
		if (respectSelectionBox != null) {
			respectSelectionBox.setSelected(respectSelection);
		}
	}

	/**
	 * Whether the algorithm is to consider only the selected parts of the networks.
	 */
	public boolean isRespectSelection() {
		return respectSelection && respectSelectionEnabled();
	}

	/**
	 * Whether the card offers the respect-selection option.
	 */
	public boolean respectSelectionEnabled() {
		return true;
	}

	/**
	 * Whether this class restricts the algorithm to the selection (by hiding the rest while it
	 * runs); false for cards that pass the option to their algorithm themselves.
	 */
	public boolean respectSelectionLegacy() {
		return true;
	}

	/**
	 * Whether the networks the card works on can be chosen ("apply to" in the tab).
	 */
	public boolean enableSourceSelectionBox() {
		return true;
	}

	// ---------------------------------------------------------------- scripting

	/**
	 * @return the option items scripts store, mapped to their names
	 */
	public Map getOptionsMap() {
		getParameterPanel();
		return Collections.unmodifiableMap(optionsMap);
	}

	/**
	 * @return the option items scripts store, in the order they were added
	 */
	public List getOptionsInOrder() {
		getParameterPanel();
		return Collections.unmodifiableList(optionsInOrder);
	}

	@Override
	public String getHelpText() {
		return "";
	}
}
