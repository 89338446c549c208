/*
 * Provides the card where the user picks, for the active network set, how each numeric node or
 * dyad attribute is used (ignored, constant or changing covariate, or behavior) and which dyad
 * attributes mark missing and structurally determined ties. The constructor creates a
 * SienaConnector and registers the card with it. initializePanel builds the two attribute tables
 * and two combo boxes. runAlgorithm reads them into name lists and passes them to the connector.
 * The fill methods push coded settings back into the same controls, and a panel of fit buttons can
 * be put into, and taken out of, a holder pane created in initializePanel.
 */
package de.caldenia.rSiena.gui;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.AttributeDropdownTableOptionItem;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.DyadAttributeComboBox;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.modelfit.RSienaDataManager;
import de.caldenia.rSiena.modelfit.layout.SimulatedShortestPathsCalculator;
import de.caldenia.rconsole.RConnectionHandler;
import de.caldenia.visualization.layout.stress2.SienaSimulationAggregation;
import de.caldenia.visualization.layout.gui.tab.AbstractCollectionTaskCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;

/**
 * Card with options for the interface to RSiena. Allows to create a Siena
 * data object from the active network collection.
 */
public final class SienaCard extends AbstractCollectionTaskCard {

	static final Logger LOGGER = Logger.getLogger(SienaCard.class);
	
	/** option to ignore this attribute */
	private static final String IGNORE = "ignore";
	/** option to put this attribute in the list of behavior attributes */
	private static final String BEHAVIOR = "behavior";
	/** option to put this attribute in the list of changing covariates */
	private static final String CHANGING_COVARIATE = "changing covariate";
	/** option to put this attribute in the list of constant covariates */
	private static final String CONSTANT_COVARIATE = "constant covariate";
	/** String for no selection in a combo box */
	public static final String EMPTY_ATTRIBUTES = "- none -";
	/**
	 * Sentinel entry offered in both combo boxes to mean no attribute; runAlgorithm checks for it
	 * by reference and sends the "- none -" label instead of a name, and its attribute is always
	 * null.
	 */
	private static final AttributeFactory NONE = new AttributeFactory(EMPTY_ATTRIBUTES, null, AttributeScope.DYAD) {

		@Override
		public DyadAttribute getAttribute(Network net) {
			return null;
		}

	};
	
	private final static String CARD_NAME = "siena";

	private final static String APPLY_BUTTON_LABEL = "specify model";

  /**
   * The table nodeAttributes lists all possibly relevant node attributes.
   */
	private SienaNodeTable nodeAttributes;
	/**
	 * The table dyadAttributes lists all possibly relevant dyadic attributes.
	 */
	private SienaDyadTable dyadAttributes;
	/**
	 * The variable missingsSelection is used for selection of an attribute encoding <code>NA</code>
	 */
	private AttributeStructureComboBox missingsSelection;
	/**
	 * The variable structDetSelection is used for selection of an attribute
	 * whose value determines the structurally determined cells.
	 */
	private AttributeStructureComboBox structDetSelection;

	String m_answerName;
	
	private JPanel m_fitButtonsPanel;
	SimulatedShortestPathsCalculator m_simShortestPathsCalculator;
	
	@Deprecated
	private JPanel m_attributePane;
	

	public SienaCard(Mediator m) {
		// The connector is built here and handed to the superclass as the card's algorithm; the
		// next line casts it back so the connector can hold a reference to this card.
		super(CARD_NAME, m, new SienaConnector(m));
		((SienaConnector) algorithm).registerSienaCard(this);

	}

	@Override
	public String getApplyText() {
		return APPLY_BUTTON_LABEL;
	}

	@Override
	protected boolean acceptNetworkCollection(NetworkCollection coll) {
		// Only collections that report themselves Siena-compatible are accepted, on top of
		// whatever the superclass requires.
		return super.acceptNetworkCollection(coll) && coll.isSienaCompatible();
	}

	@Override
	public boolean canExecute(boolean respectSelection) {
		// When respectSelection is false the active set's compatibility is not checked here; when
		// true, an incompatible active set blocks execution.
		return super.canExecute(respectSelection)
				&& (!respectSelection || getActiveNetworkSet().isSienaCompatible());
	}

	@Override
	protected void setParameters() {
		SienaConnector.getInstance().setActiveNetworkCollection(
				getActiveNetworkSet());
	}

	/**
	 * Collects relevant information on attributes and hands them over to the
	 * Siena connector.
	 * 
	 */
	@Override
	public void runAlgorithm() {
		// Clears the calculator and answer name of any earlier run and drops its fit panel before
		// a new data object is specified.
		removeFitButtons();
		List changingCovariates = new LinkedList();
		List constantCovariates = new LinkedList();
		List behaviorMeasurements = new LinkedList();
		// Maps each attribute name to its chosen option string; options are compared by reference,
		// so the values must be these very constants, as the option lists and fill methods supply,
		// and ignored names fall through every branch.
		Map nodeAtts = nodeAttributes.getValue();
		for (Iterator it = nodeAtts.keySet().iterator(); it.hasNext();) {
			String attName = (String) it.next();
			if (nodeAtts.get(attName) == CONSTANT_COVARIATE) {
				constantCovariates.add(attName);
			} else if (nodeAtts.get(attName) == CHANGING_COVARIATE) {
				changingCovariates.add(attName);
			} else if (nodeAtts.get(attName) == BEHAVIOR) {
				behaviorMeasurements.add(attName);
			}
		}
		
		// Dyad attributes have no behavior option, so only the two covariate lists are filled
		// here.
		List dyadicChangingCovariates = new LinkedList();
		List dyadicConstantCovariates = new LinkedList();
		Map dyadAtts = dyadAttributes.getValue();
		for (Iterator it = dyadAtts.keySet().iterator(); it.hasNext();) {
			String attName = (String) it.next();
			if (dyadAtts.get(attName) == CONSTANT_COVARIATE) {
				dyadicConstantCovariates.add(attName);
			} else if (dyadAtts.get(attName) == CHANGING_COVARIATE) {
				dyadicChangingCovariates.add(attName);
			} 
		}
		
		// When the sentinel is selected the connector receives the "- none -" label rather than
		// null.
		String missingsAttName = EMPTY_ATTRIBUTES;
		String structDetAttName = EMPTY_ATTRIBUTES;
		if (missingsSelection.getValue() != NONE) {
			missingsAttName = missingsSelection.getValue().getName();
		} 
		if (structDetSelection.getValue() != NONE) {
			structDetAttName = structDetSelection.getValue().getName();
		} 
		// The card stays disabled while the data object is created and is re-enabled here only if
		// creation reports failure; on success it stays disabled.
		setEnabled(false);
		if (!SienaConnector.getInstance().createSienaDataObject(
				this.getActiveNetworkSet(),
				changingCovariates,
				constantCovariates,
				behaviorMeasurements,
				dyadicChangingCovariates,
				dyadicConstantCovariates,
				missingsAttName,
				structDetAttName)) {
			setEnabled(true);
		}
	}
	
	public void fillMissings(HashMap data){

		// Called before the combo boxes are touched; its return value is not used.
		getParameterPanel();
		
			// Values are tags; if several labels carry the same tag, the one iterated last wins,
			// and HashMap iteration order is unspecified.
			for (Iterator it = data.keySet().iterator(); it.hasNext();) {
				String attLabel = (String) it.next();
				if ("missings".equals(data.get(attLabel))) {
					this.missingsSelection.setValue(attLabel);
				}
				if ("structDets".equals(data.get(attLabel))) {
					this.structDetSelection.setValue(attLabel);
				}
			}
		}
	
	
	/**
	 * Translates short tags into option constants: "behavior", "cCov" and "vCov" map to behavior,
	 * constant and changing covariate. Any other non-null tag maps to ignore, and null entries are
	 * skipped. For example, {age: "cCov", drink: "behavior", x: null} becomes {age: constant
	 * covariate, drink: behavior}.
	 */
	public void fillNodeAttributes(HashMap data){

		getParameterPanel();
		Map selectedAtts = new HashMap();
		for (Iterator it = data.keySet().iterator(); it.hasNext();) {
			String attLabel = (String) it.next();
			if (data.get(attLabel)==null){
				continue;
			}
			if ( ((String) data.get(attLabel)).equals("behavior")) {
				selectedAtts.put(attLabel, BEHAVIOR);
			}
			else if ( ((String) data.get(attLabel)).equals("cCov")) {
				selectedAtts.put(attLabel, CONSTANT_COVARIATE);
			}
			else if ( ((String) data.get(attLabel)).equals("vCov")) {
				selectedAtts.put(attLabel, CHANGING_COVARIATE);
			}
			else{
				selectedAtts.put(attLabel, IGNORE);
			}
		}
		
		nodeAttributes.setValue(selectedAtts);
	}
	
	/**
	 * Same translation for dyad attributes with the tags "dycCov" and "dyvCov"; any other non-null
	 * tag means ignore, and null entries are skipped.
	 */
	public void fillDyadAttributes (HashMap data){
		getParameterPanel();
		Map selectedAtts = new HashMap();
		for (Iterator it = data.keySet().iterator(); it.hasNext();) {
			String attLabel = (String) it.next();
			if (data.get(attLabel)==null){
				continue;
			}
			if ( ((String) data.get(attLabel)).equals("dycCov")) {
				selectedAtts.put(attLabel, CONSTANT_COVARIATE);
			}
			else if ( ((String) data.get(attLabel)).equals("dyvCov")) {
				selectedAtts.put(attLabel, CHANGING_COVARIATE);
			}
			else{
				selectedAtts.put(attLabel, IGNORE);
			}
		}
		dyadAttributes.setValue(selectedAtts);
	}

	
	@Override
	protected void initializePanel() {
		addHeading("data specification");
		
		// Empty vertical holder placed first in the card, so that addOrUpdateFitButtons can insert
		// its panel later; it must exist before that method runs.
		m_attributePane = new JPanel();
		m_attributePane.setLayout(new BoxLayout(m_attributePane, BoxLayout.Y_AXIS));
		addDummyOptionItem(new DummyCaldeniaOptionItem(m_attributePane));
		
		addHeading("individual covariates");
		nodeAttributes = new SienaNodeTable();
		addWideOptionItem(nodeAttributes, "node attributes");

		addHeading("dyadic covariates");
		dyadAttributes = new SienaDyadTable();
		addWideOptionItem(dyadAttributes, "dyad attributes");
		
		addHeading("additional information on relations");
		// Both combo boxes list only attributes of the Number category, plus the sentinel meaning
		// no selection.
		missingsSelection = new DyadAttributeComboBox(AttributeCategory.Number);
		missingsSelection.addExtraAttribute(NONE);
		addOptionItem(missingsSelection, "missings");
		structDetSelection = new DyadAttributeComboBox(AttributeCategory.Number);
		structDetSelection.addExtraAttribute(NONE);
		addOptionItem(structDetSelection, "structurally determined");
	}
	
	@Override
	public boolean respectSelectionLegacy() {
		return false;
	}

	@Override
	public boolean respectSelectionEnabled() {
		return false;
	}
	
	@Deprecated
	public void addOrUpdateFitButtons(SimulatedShortestPathsCalculator simShortestPathsCalculator, String answerName) {
		// These two fields are read when a button is clicked, so repeated calls update what the
		// existing buttons act on without rebuilding them.
		m_simShortestPathsCalculator = simShortestPathsCalculator;
		m_answerName = answerName;
		// The panel and its buttons are built only on the first call after construction or after
		// removeFitButtons.
		if (m_fitButtonsPanel == null) {
			m_fitButtonsPanel = new JPanel(new GridBagLayout());
			m_fitButtonsPanel.setBorder(BorderFactory.createTitledBorder("compare simulations with observed data"));

			JButton layouts = new JButton("node layouts based on simulated shortest paths");
			layouts.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					(new SienaSimulationAggregation(m_simShortestPathsCalculator)).dolayouts();
				}
				
			});
			
			JButton fit = new JButton("local fit");
			fit.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The manager is constructed with the project path, the R connection, the
					// effects wrapper and the stored answer name; both R exceptions are reported
					// to the user as missing simulations and logged.
					try {
							/* the data manager is only created for its side effects */
							new RSienaDataManager(SienaConnector.getInstance().getProjectPath(),
									RConnectionHandler.getRConnection(), SienaConnector.getInstance().getEffectsWrapper(), m_answerName);
					 
					} catch (REXPMismatchException e1) {
						JOptionPane.showMessageDialog(null, "No simulated networks available.", "No data error", JOptionPane.ERROR_MESSAGE);
						LOGGER.error("No simulated networks available: " + e1.getMessage(), e1);
					} catch (REngineException e1) {
						JOptionPane.showMessageDialog(null, "No simulated networks available.", "No data error", JOptionPane.ERROR_MESSAGE);
						LOGGER.error("No simulated networks available: " + e1.getMessage(), e1);
					}
				}
				});


			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weighty = 1;
			constraints.weightx = 1;
			// The layouts button goes into column 1 of row 1.
			constraints.gridx++;
			m_fitButtonsPanel.add(layouts, constraints);
			// The local fit button is shown only in development mode, one column to the right.
			if (Mediator.DEVEL_MODE) {
				constraints.weightx = 1;
				m_fitButtonsPanel.add(Box.createGlue(), constraints);
				
				constraints.weightx = 1;
				constraints.gridx++;
				m_fitButtonsPanel.add(fit, constraints);
				
			}
			m_attributePane.add(m_fitButtonsPanel);
		}
		
	}
	
	@Deprecated
	public void removeFitButtons() {
		m_simShortestPathsCalculator = null;
		m_answerName = null;
		// Calling this when no panel is present only clears the two fields.
		if (m_fitButtonsPanel != null) {
			m_attributePane.remove(m_fitButtonsPanel);
			m_fitButtonsPanel = null;
		}
	}

	/**
	 * Shared table logic: each row is an attribute, its choice column "use as" defaults to ignore,
	 * and subclasses supply the scope-specific lookup of attributes common to a list of networks.
	 */
	abstract class SienaTableOptionItem extends AttributeDropdownTableOptionItem {

		/**
		 * Recomputed in getAttributes and read by getPossibleOptions, so the options depend on the
		 * latest attribute refresh.
		 */
		protected Set potentialChangingCovs = Collections.EMPTY_SET;

		public SienaTableOptionItem(AttributeScope scope) {
			super(scope, IGNORE, "use as");
		}

		@Override
		protected Collection getAttributes() {
			List networks = activeNetworkSet.getNetworks();
			List onlyChangingCovariate = new ArrayList();
			// Collects every network except the last one, the waves a changing covariate is
			// checked against.
			for (int i = 0; i < networks.size() - 1; i++)
				onlyChangingCovariate.add(networks.get(i));

			// Changing covariates are offered only with more than two networks: with three, the
			// first two must share the attribute; with two, none is offered.
			if (networks.size() > 2)
				potentialChangingCovs = getCommonAttributes(onlyChangingCovariate);
			else
				potentialChangingCovs = Collections.EMPTY_SET;

			// Rows come from the first network's attributes only, filtered to numeric types, and
			// only their names are returned.
			Set common = getAttributeManager(activeNetworkSet.getNetwork(0)).getAttributes();

			List attribs = new ArrayList();
			for (Iterator it = common.iterator(); it.hasNext();) {
				AttributeStructure att = (AttributeStructure) it.next();
				if (AttributeCategory.Number.contains(att.getType()))
					attribs.add(att.getName());
			}
			return attribs;
		}

		protected abstract Set getCommonAttributes(List networks);

		@Override
		protected List getPossibleOptions(AttributeFactory att) {
			String name = att.getName();
			List options = new ArrayList();
			options.add(IGNORE);
			options.add(CONSTANT_COVARIATE);
			if (potentialChangingCovs.contains(name))
				options.add(CHANGING_COVARIATE);
			return options;
		}
	}

	class SienaDyadTable extends SienaTableOptionItem {

		public SienaDyadTable() {
			super(AttributeScope.DYAD);
		}

		@Override
		protected Set getCommonAttributes(List networks) {
			return NetworkSet.getCommonAttributes(AttributeScope.DYAD, networks);
		}

	}

	/**
	 * Table of node attributes; integer attributes common to all networks can
	 * also be used as behavior.
	 */
	class SienaNodeTable extends SienaTableOptionItem {

		public SienaNodeTable() {
			super(AttributeScope.NODE);
		}

		/**
		 * Node attributes common to all networks of the active set, refreshed before the
		 * superclass builds the rows.
		 */
		private Set commonAttributes = (Set) Collections.EMPTY_SET;

		@Override
		protected Collection getAttributes() {
			commonAttributes = activeNetworkSet.getCommonAttributes(AttributeScope.NODE);
			return super.getAttributes();
		}

		@Override
		protected Set getCommonAttributes(List networks) {
			return NetworkSet.getCommonAttributes(AttributeScope.NODE, networks);
		}

		@Override
		protected List getPossibleOptions(AttributeFactory att) {
			List options = super.getPossibleOptions(att);
			// Behavior is added only for attributes common to all networks and of Integer type; a
			// Double attribute shared by every wave gets no behavior option.
			if (commonAttributes.contains(att.getName()) && att.getType() == AttributeType.Integer) {
				options.add(BEHAVIOR);
			}
			return options;
		}
	}
}
