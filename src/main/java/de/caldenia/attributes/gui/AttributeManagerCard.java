/*
 * Builds the attribute manager tab from two groups of toggle buttons: the top row picks the
 * attribute scope and the left column picks the view mode. Each scope and mode pair names one
 * registered child card, and only that card is shown in cardPanel. Both button handlers write the
 * shared subject and mode fields and then call updateContentStack, which falls back to a default
 * mode when a pair has no card. fillTopPanel and fillLeftPanel must run before any update, because
 * they create the button fields and set the first subject and mode.
 */
package de.caldenia.attributes.gui;

import static de.caldenia.attributes.gui.AttributeManagerViewMode.ATTRIBUTE_CONFIGURATION;
import static de.caldenia.attributes.gui.AttributeManagerViewMode.ATTRIBUTE_IMPORT_EXPORT;
import static de.caldenia.attributes.gui.AttributeManagerViewMode.ATTRIBUTE_OPERATIONS;
import static de.caldenia.attributes.gui.AttributeManagerViewMode.ATTRIBUTE_VALUES;
import static de.caldenia.attributes.gui.AttributeManagerViewMode.COMPLEX_SELECTION;
import static de.caldenia.attributes.gui.AttributeManagerViewMode.SIMPLE_SELECTION;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.edit.DyadInspectorCard;
import de.caldenia.attributes.gui.edit.ShowAndEditCard;
import de.caldenia.attributes.gui.io.AttributeImportExportCard;
import de.caldenia.attributes.gui.io.DyadImportExportCard;
import de.caldenia.attributes.gui.io.NetworkImportExportCard;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.operations.gui.tab.ScopedOperationCard;
import de.caldenia.selection.gui.ComplexEdgeSelection;
import de.caldenia.selection.gui.ComplexNodeSelection;
import de.caldenia.selection.gui.ComplexSelectionCard;
import de.caldenia.selection.gui.ComplexSelectorOptionItem;
import de.caldenia.selection.gui.SimpleSelectionCard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Card for the attribute manager.
 */
public class AttributeManagerCard extends AbstractChooseCard {


	/**
	 * Padding added on both sides of every button label.
	 */
	private static final String INTRA_BUTTON_SPACING = "  ";
	
	public static final int ITEM_SPACING = 3;

	private final ButtonGroup topButtonGroup = new ButtonGroup();

	private final ButtonGroup leftButtonGroup = new ButtonGroup();

	/**
	 * Maps each view mode button to its mode, so updateSelectionComponents can look up a card name
	 * for each one; scope buttons are not stored here.
	 */
	private final Map operationButtons = new HashMap();

	/**
	 * Current scope; NODE after fillTopPanel, then changed by the scope buttons.
	 */
	AttributeScope subject;

	/**
	 * Current view mode; ATTRIBUTE_VALUES after fillLeftPanel, then changed by the mode buttons or
	 * by the fallback in updateContentStack.
	 */
	AttributeManagerViewMode mode;

	/** button for attribute values viewing mode. */
	private JToggleButton valuesButton;

	/** button for attribute configuration mode. */
	private JToggleButton configButton;
	
	// top sub-panel
	private JPanel topPanel;
	// left sub-panel
	private JPanel leftPanel;
	
	/**
	 * Creates the attribute manager card.
	 */
	public AttributeManagerCard(final Mediator med) {
		super("attribute manager");
		cardPanel.setLayout(new BorderLayout());

		// The anonymous subclasses supply the selector option item that matches the card's scope.
		addCards(new ComplexSelectionCard(med, AttributeScope.NODE) {
			@Override
			protected ComplexSelectorOptionItem createOptionItem() {
				return new ComplexNodeSelection();
			}
		});
		addCards(new ComplexSelectionCard(med, AttributeScope.EDGE) {
			@Override
			protected ComplexSelectorOptionItem createOptionItem() {
				return new ComplexEdgeSelection();
			}
		});
		addCards(new SimpleSelectionCard(med, AttributeScope.NODE));
		addCards(new SimpleSelectionCard(med, AttributeScope.EDGE));
		addCards(new AttributeConfigCard(med, AttributeScope.NODE));
		addCards(new AttributeConfigCard(med, AttributeScope.EDGE));
		addCards(new AttributeConfigCard(med, AttributeScope.DYAD));
		addCards(new AttributeConfigCard(med, AttributeScope.NETWORK));
		
		addCards(new AttributeImportExportCard(AttributeScope.NODE, med));
		addCards(new AttributeImportExportCard(AttributeScope.EDGE, med));
		addCards(new DyadImportExportCard(med));
		addCards(new NetworkImportExportCard(med));

		addCards(new ShowAndEditCard(med, AttributeScope.NODE));
		addCards(new ShowAndEditCard(med, AttributeScope.EDGE));
		addCards(new DyadInspectorCard(med));

		// Each scope gets its own HistoryManager instance, so the three operation cards keep
		// separate histories.
		addCards(new ScopedOperationCard(med, AttributeScope.NODE,
				new HistoryManager(10)));
		addCards(new ScopedOperationCard(med, AttributeScope.EDGE,
				new HistoryManager(10)));
		addCards(new ScopedOperationCard(med, AttributeScope.DYAD,
				new HistoryManager(10)));
		
		// Both panels are only built and filled here, not added to this card's own panel; the
		// getters hand them out for placement elsewhere.
		topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		fillTopPanel(topPanel);
		
		leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		fillLeftPanel(leftPanel);
		
	}

	/** updates the displayed card when the tab becomes visible */
	@Override
	public void becomesVisible() {
		updateContentStack();
	}
	
	/**
	 * For example, NODE with ATTRIBUTE_VALUES gives "NODE.ATTRIBUTE_VALUES", the key looked up in
	 * children.
	 */
	public static String getCardName(AttributeScope subject, AttributeManagerViewMode mode) {
		return subject.name() + "." + mode.name();
	}

	/**
	 * Displays whatever card is appropriate for the selected attribute scope and
	 * operation mode. select default card, if the current card is not available.
	 */
	final void updateContentStack() {
		String name = getCardName(subject, mode);

		// No ShowAndEditCard is registered for NETWORK, so a network scope falls back to
		// configuration and the other scopes fall back to values. The fallback name is not checked
		// again. setSelected fires no action event, so the button handlers are not called again
		// here.
		if (!children.containsKey(name)) {
			// drop back to default view
			if (subject == AttributeScope.NETWORK) {
				configButton.setSelected(true);
				mode = ATTRIBUTE_CONFIGURATION;
			} else {
				valuesButton.setSelected(true);
				mode = ATTRIBUTE_VALUES;
			}
			name = getCardName(subject, mode);
		}
		// Refreshes the mode buttons for the current scope before the chosen card is shown.
		updateSelectionComponents();
		selectionChanged((AbstractTabCard) children.get(name));
	}
	
	

	@Override
	public void updateSelectionComponents() {
		// Disables each mode button whose scope and mode pair has no registered card. For example,
		// with NETWORK selected, "show & edit" is turned off.
		final Iterator it = operationButtons.keySet().iterator();
		while (it.hasNext()) {
			final JToggleButton b = (JToggleButton) it.next();
			b.setEnabled(children.containsKey(getCardName(subject, (AttributeManagerViewMode) operationButtons.get(b))));
		}		
	}

	@Override
	protected void fillPanel(final JPanel ptc) {
		ptc.add(cardPanel);
	}
	
	public JPanel getLeftPanel() {
		return leftPanel;
	}
	
	public JPanel getTopPanel() {
		return topPanel;
	}
	
	protected void fillTopPanel(JPanel ph) {
		//tabs for attribute scope
		ph.setLayout(new GridLayout(1, 4, ITEM_SPACING, 0));
		JToggleButton nodeButton = createSubjectButton("node", AttributeScope.NODE, ph);
		createSubjectButton("link", AttributeScope.EDGE, ph);
		createSubjectButton("dyad", AttributeScope.DYAD, ph);
		createSubjectButton("network", AttributeScope.NETWORK, ph);
		// Selecting the button in code does not run its listener, so the field is set directly as
		// well.
		nodeButton.setSelected(true);
		subject = AttributeScope.NODE;
	}

	private JToggleButton createSubjectButton(final String label,
			final AttributeScope scope, final JPanel ph) {
		final JToggleButton b = new JToggleButton(INTRA_BUTTON_SPACING+label + INTRA_BUTTON_SPACING);
		b.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Each listener keeps the scope it was created with.
				subject = scope;
				updateContentStack();
			}
		});
		topButtonGroup.add(b);
		ph.add(b);
		return b;
	}

	protected void fillLeftPanel(JPanel op) {
		
		// Six rows, one for each mode button added below.
		op.setLayout(new GridLayout(6, 1, 0, ITEM_SPACING));
		//buttons for the view modes
		valuesButton = createOperationButton("show & edit", ATTRIBUTE_VALUES, op);
		createOperationButton("select", SIMPLE_SELECTION, op);
		configButton = createOperationButton("configure", ATTRIBUTE_CONFIGURATION, op);
		createOperationButton("manipulate", ATTRIBUTE_OPERATIONS, op);
		createOperationButton("filter", COMPLEX_SELECTION, op);
		createOperationButton("import & export", ATTRIBUTE_IMPORT_EXPORT, op);
		//initialize
		valuesButton.setSelected(true);
		mode = ATTRIBUTE_VALUES;
	}

	private JToggleButton createOperationButton(final String label,	final AttributeManagerViewMode mode, final JPanel op) {
		final JToggleButton b = new JToggleButton(INTRA_BUTTON_SPACING + label + INTRA_BUTTON_SPACING);
		b.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The qualified name is needed because the parameter mode hides the field.
				AttributeManagerCard.this.mode = mode;
				updateContentStack();
			}
		});
		leftButtonGroup.add(b);
		op.add(b);
		operationButtons.put(b, mode);
		return b;
	}

	@Override
	protected void addChildCard(AbstractTabCard tc) {
	}
	
	@Override
	protected void showSelectedChildCard() {
		// Clears the previous card so that only one occupies CENTER. validate and repaint are
		// needed because the panel's contents change after it is already on screen.
		cardPanel.removeAll();
		// draw the new content stack panel
		cardPanel.add(selectedChildCard.getPanel(), BorderLayout.CENTER);
		cardPanel.validate();
		cardPanel.repaint();	
		
	}
	
}
