/*
 * Builds the options panel for the spatial interaction algorithm and copies the chosen values into
 * it before a run. initializePanel creates the option items and registers listeners that enable
 * dependent items only while their switch is on. setParameters reads the items and passes the
 * values to the matching setters of the shared algorithm object. runAlgorithm then starts the
 * transformation on the given network.
 */
package de.caldenia.modeling.spatialInteraction;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.util.DyadAttributeComboBox;
import de.caldenia.gui.util.MemorizableNodeAttributeComboBox;

public class SpatialInteractionCard extends AbstractAlgorithmTaskCard {

	/**
	 * The same algorithm object receives every run's settings, so optional settings that are not
	 * passed on keep their values from an earlier run.
	 */
	private final AbstractSpatialInteraction algo;
	private DyadAttributeComboBox distanceComboBox;
	private MemorizableNodeAttributeComboBox nodeInfluenceComboBox;
	private MemorizableNodeAttributeComboBox nodeFlowComboBox;
	private DoubleOptionItem alphaItem;
	private DoubleOptionItem betaItem;
	private DoubleOptionItem kItem;
	private DoubleOptionItem epsilonItem;
	private DoubleOptionItem terminationConditionItem;
	BooleanOptionItem extendedSpatialInteraction;
	MemorizableNodeAttributeComboBox extendedInflowVertices;
	DoubleOptionItem extendedInflowFactor;
	BooleanOptionItem drawOutgoingEdges;
	BooleanOptionItem drawIncomingEdges;
	BooleanOptionItem outgoingExcludeTerminal;
	BooleanOptionItem incomingExcludeTerminal;
	BooleanOptionItem limitIteration;
	IntegerOptionItem iterationLimit;
	private BooleanOptionItem useFirstTC;
	IntegerOptionItem numberOfEdges;

	public SpatialInteractionCard(String theAlgoName, Mediator med,
			AbstractSpatialInteraction algo) {
		super(theAlgoName, med);
		this.algo = algo;
	}

	protected void initializePanel() {
		// distance attribute
		distanceComboBox = new DyadAttributeComboBox(true,
				AttributeStructure.AttributeCategory.Number);
		addOptionItem(distanceComboBox, "distance");

		// influence attribute
		nodeInfluenceComboBox = new MemorizableNodeAttributeComboBox(true,
				AttributeStructure.AttributeCategory.Number);
		addOptionItem(nodeInfluenceComboBox, "site influence");

		// volume flow attribute
		nodeFlowComboBox = new MemorizableNodeAttributeComboBox(true,
				AttributeStructure.AttributeCategory.Number);
		addOptionItem(nodeFlowComboBox, "site flow");

		// spatial interaction parameters
		alphaItem = new DoubleOptionItem(1.05, 0.01);
		addOptionItem(alphaItem, "alpha");

		betaItem = new DoubleOptionItem(0.15, 0.01);
		addOptionItem(betaItem, "beta");

		epsilonItem = new DoubleOptionItem(0.01, 0.01);
		addOptionItem(epsilonItem, "epsilon");

		kItem = new DoubleOptionItem(1, 0.2);
		addOptionItem(kItem, "K");
		
		useFirstTC = new BooleanOptionItem();
		useFirstTC.setValue(false);
		// This switch selects the first of the two convergence tests in SpatialInteraction, which
		// checks the relative change of total influence and of total inflow instead of total
		// inflow against K times total influence.
		addOptionItem(useFirstTC, "use terminating condtition 1");

		terminationConditionItem = new DoubleOptionItem(0.001, 0.1);
		addOptionItem(terminationConditionItem, "terminating");

		// extended spatial interaction parameters
		extendedSpatialInteraction = new BooleanOptionItem();
		extendedSpatialInteraction.setValue(false);
		// The dependent items are created disabled below, which matches this switch's false
		// default, and this listener keeps them in step afterwards.
		extendedSpatialInteraction
				.addValueChangeListener(new ValueChangeListener() {
					public void valueChanged(boolean newValue) {
						extendedInflowVertices
								.setEnabled(extendedSpatialInteraction
										.getValue());
						extendedInflowFactor
								.setEnabled(extendedSpatialInteraction
										.getValue());
					}
				});
		addOptionItem(extendedSpatialInteraction,
				"use extended spatial interaction");

		extendedInflowVertices = new MemorizableNodeAttributeComboBox(false,
				AttributeStructure.AttributeCategory.Binary);
		extendedInflowVertices.setEnabled(false);
		addOptionItem(extendedInflowVertices, "sites");

		extendedInflowFactor = new DoubleOptionItem(0.0, 0.1);
		extendedInflowFactor.setEnabled(false);
		// G is the factor by which the inflow of the selected sites is raised when the extended
		// model is on.
		addOptionItem(extendedInflowFactor, "G");

		// drawing parameters
		drawOutgoingEdges = new BooleanOptionItem();
		drawOutgoingEdges.setValue(true);
		addOptionItem(drawOutgoingEdges, "draw outgoing links");

		outgoingExcludeTerminal = new BooleanOptionItem();
		outgoingExcludeTerminal.setValue(false);
		// This listener reads numberOfEdges and drawIncomingEdges, which are assigned further
		// down. It is registered after setValue above, so building the panel does not trigger it
		// before those fields exist; the incoming listener is set up the same way.
		drawOutgoingEdges.addValueChangeListener(new ValueChangeListener() {
			public void valueChanged(boolean newValue) {
				outgoingExcludeTerminal.setEnabled(drawOutgoingEdges
						.getValue());
				// The number of edges stays editable while either direction is drawn.
				numberOfEdges.setEnabled(drawOutgoingEdges.getValue()
						| drawIncomingEdges.getValue());
			}
		});
		addOptionItem(outgoingExcludeTerminal, "exclude terminal sites");

		drawIncomingEdges = new BooleanOptionItem();
		drawIncomingEdges.setValue(false);
		addOptionItem(drawIncomingEdges, "draw incoming links");

		incomingExcludeTerminal = new BooleanOptionItem();
		incomingExcludeTerminal.setValue(false);
		// This item starts disabled because incoming links are off by default, while the outgoing
		// exclude option stays enabled because outgoing links start on.
		incomingExcludeTerminal.setEnabled(false);
		drawIncomingEdges.addValueChangeListener(new ValueChangeListener() {
			public void valueChanged(boolean newValue) {
				incomingExcludeTerminal.setEnabled(drawIncomingEdges.getValue());
				numberOfEdges.setEnabled(drawOutgoingEdges.getValue()
						| drawIncomingEdges.getValue());
			}
		});
		addOptionItem(incomingExcludeTerminal, "exclude terminal sites");
		
		numberOfEdges = new IntegerOptionItem(1);
		// Values below 1 are reset to 1 because SpatialInteraction.addEdges sizes its arrays with
		// this value and reads slot numberOfEdges - 1.
		numberOfEdges.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(boolean newValue) {				
				if (numberOfEdges.getValue() < 1) {
					numberOfEdges.setValue(1);
				}
			}
		});
		addOptionItem(numberOfEdges, "number of edges");

		// iterations
		limitIteration = new BooleanOptionItem();
		limitIteration.setValue(false);
		limitIteration.addValueChangeListener(new ValueChangeListener() {
			public void valueChanged(boolean newValue) {
				iterationLimit.setEnabled(limitIteration.getValue());
			}
		});
		addOptionItem(limitIteration, "limit iterations");

		iterationLimit = new IntegerOptionItem(10000);
		// It starts disabled to match the unchecked limit switch, whose listener then keeps it in
		// step.
		iterationLimit.setEnabled(false);
		addOptionItem(iterationLimit, "iterations");
	}

	protected void setParameters(Network network) {
		// With no network, nothing is passed on and the algorithm keeps its earlier settings.
		if (network != null) {
			// Each combo box value is resolved to the attribute of this network and cast to the
			// type the setter expects.
			algo.setDistances((DyadAttribute) distanceComboBox.getValue()
					.getAttribute(network));
			algo.setNodeInfluence((Attribute) nodeInfluenceComboBox.getValue()
					.getAttribute(network));
			algo.setNodeFlow((AttributeInterface) nodeFlowComboBox.getValue()
					.getAttribute(network));
			algo.setAlpha(alphaItem.getValue());
			algo.setBeta(betaItem.getValue());
			algo.setEpsilon(epsilonItem.getValue());
			algo.setK(kItem.getValue());
			algo.setTerminatingCondition(terminationConditionItem.getValue());

			algo.setExtendedSpatialInteraction(extendedSpatialInteraction
					.getValue());
			// The sites attribute and factor are passed only while the extended model is on, which
			// is the only time SpatialInteraction reads them.
			if (extendedSpatialInteraction.getValue()) {
				algo
						.setExtendedInflowVertices((AttributeInterface) extendedInflowVertices
								.getValue()
								.getAttribute(
										network));
				algo.setExtendedInflowFactor(extendedInflowFactor
						.getValue());
			}

			algo.setDrawOutgoingEdges(drawOutgoingEdges.getValue());
			algo.setDrawIncomingEdges(drawIncomingEdges.getValue());
			// numberOfEdges is passed when either direction is drawn; when both are drawn, it is
			// set twice to the same value.
			if (drawOutgoingEdges.getValue()) {
				algo
						.setOutgoingExcludeTerminal(outgoingExcludeTerminal
								.getValue());
				algo.setNumberOfEdges(numberOfEdges.getValue());
			}
			if (drawIncomingEdges.getValue()) {
				algo
						.setIncomingExcludeTerminal(incomingExcludeTerminal
								.getValue());
				algo.setNumberOfEdges(numberOfEdges.getValue());
			}

			algo.setLimitIterations(limitIteration.getValue());
			// Without the limit, the loop in SpatialInteraction ends only by convergence, so the
			// stored limit is not read.
			if (limitIteration.getValue()) {
				algo.setIterationLimit(iterationLimit.getValue());
			}

			algo.setUseFirstTC(useFirstTC.getValue());

		}
	}

	public void runAlgorithm(Network network) {
		// This call passes only the network and a name, so the settings must already have been
		// copied by setParameters.
		algo.doTransformation(network, "Spatial Interaction");
	}
}
