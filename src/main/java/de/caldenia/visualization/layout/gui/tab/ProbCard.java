/*
 * Option card that lays out a collection of networks with DynamicProbLayouter instead of a single
 * network. initializePanel builds fields for iterations, edge length and stability, distance and
 * weight matrix selectors, min-max interpolation lengths and an inverse-weight flag; the
 * weight-type dropdown is shown only in development mode. setParameters copies these values into
 * the layouter. runAlgorithm then gives it the active collection's networks and attribute name and
 * calls doLayout. prepare removes the old layout after the superclass preparation.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.FactorOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.DyadAttributeComboBox;
import de.caldenia.visualization.layout.stress2.DynamicProbLayouter;
import de.caldenia.visualization.layout.stress2.manager.TermManager.WEIGHT_TYPE;

public final class ProbCard extends AbstractCollectionTaskCard {

	private static final String WEIGHT_LINE_SUM_ANCHORING = "line sum anchoring";

	private static final String WEIGHT_MEAN_ANCHORING = "mean anchoring";

	private static final String USE_INVERSE_WEIGHTS = "use inverse weights";

	private DropdownOptionItem weightBox;

	private IntegerOptionItem iterationsField;

	private LengthOptionItem edgeLength;

	private FactorOptionItem stability;

	private DyadAttributeComboBox dyadDistBox;

	private DyadAttributeComboBox dyadWeightBox;

	private BooleanOptionItem useInverseWeights;

	private BooleanOptionItem interpolate;

	private LengthOptionItem minInterField;

	private LengthOptionItem maxInterField;

	private static final String STABILITY = "stability";

	private static final String NUMBER_OF_ITER = "iterations";

	private static final String WEIGHT_OPTION = "weight type";

	private static final String DISTANCE_MATRIX = "distance matrix";

	private static final String WEIGHT_MATRIX = "weight matrix";

	private static final String INTERPOLATE_MIN_MAX = "interpolate min-max";

	private static final String MIN_VALUE = "length for min value";

	private static final String MAX_VALUE = "length for max value";

	private static final String EDGE_LENGTH = "edge length";

	/**
	 * Mean anchoring is listed first and line sum second; setWeightType compares only against the
	 * mean label.
	 */
	private static final String[] WEIGHT_OPTIONS = new String[] { WEIGHT_MEAN_ANCHORING, WEIGHT_LINE_SUM_ANCHORING };

	private static final int INITIAL_EDGE_LENGTH = 200;

	/**
	 * Interpolation lengths start at 100 for the minimum value and 200 for the maximum value.
	 */
	private static final int MAX_INTER_VALUE = 200;

	private static final int MIN_INTER_VALUE = 100;

	private static final int INITIAL_MAX_ITERATIONS = 250;

	private static final double STABLITY_VALUE = 0.3;

	public ProbCard(String title, Mediator mediator, DynamicProbLayouter layouter) {
		super(title, mediator, layouter);
	}

	@Override
	protected void initializePanel() {

		iterationsField = new IterationsOptionItem(INITIAL_MAX_ITERATIONS);
		addOptionItem(iterationsField, NUMBER_OF_ITER);

		edgeLength = new LengthOptionItem(INITIAL_EDGE_LENGTH);
		addOptionItem(edgeLength, EDGE_LENGTH);

		stability = new FactorOptionItem(STABLITY_VALUE);
		addOptionItem(stability, STABILITY);

		dyadDistBox = new DyadAttributeComboBox(AttributeCategory.All);
		addOptionItem(dyadDistBox, DISTANCE_MATRIX);

		interpolate = new BooleanOptionItem();
		addOptionItem(interpolate, INTERPOLATE_MIN_MAX);

		minInterField = new LengthOptionItem(MIN_INTER_VALUE);
		addOptionItem(minInterField, MIN_VALUE);

		maxInterField = new LengthOptionItem(MAX_INTER_VALUE);
		addOptionItem(maxInterField, MAX_VALUE);

		useInverseWeights = new BooleanOptionItem();
		addOptionItem(useInverseWeights, USE_INVERSE_WEIGHTS);

		dyadWeightBox = new DyadAttributeComboBox(AttributeCategory.All);
		addOptionItem(dyadWeightBox, WEIGHT_MATRIX);

		weightBox = new DropdownOptionItem(WEIGHT_OPTIONS);
		// The dropdown is always created, even when it is not added to the panel, because
		// setWeightType reads its value on every run.
		if (Mediator.DEVEL_MODE) {
			addOptionItem(weightBox, WEIGHT_OPTION);
		}

	}

	@Override
	public void prepare() {
		super.prepare();
		removeOldLayout();
	}

	@Override
	protected void setParameters() {
		((DynamicProbLayouter) algorithm).setEdgeLength(edgeLength.getValue());
		((DynamicProbLayouter) algorithm).setNumberOfIterations(iterationsField.getValue());
		((DynamicProbLayouter) algorithm).setStability(stability.getValue());
		setWeightType();
		((DynamicProbLayouter) algorithm).setDist_Attr(dyadDistBox.getValue().getName());
		// When inverse weights are on, setWeight_Attr is not called, so the weight matrix
		// selection is ignored.
		if (!useInverseWeights.getValue()) {
			((DynamicProbLayouter) algorithm).setWeight_Attr(dyadWeightBox.getValue().getName());
		}
		((DynamicProbLayouter) algorithm).useInterpolation(interpolate.getValue());

		// The layouter always receives the smaller length first. For example, min 300 and max 100
		// are swapped into 100 and 300, and equal values pass unchanged.
		double minValue = minInterField.getValue();
		double maxValue = maxInterField.getValue();
		// swap if values are not in the correct order
		if (maxValue < minValue) {
			double temp = maxValue;
			maxValue = minValue;
			minValue = temp;
		}
		((DynamicProbLayouter) algorithm).setInterpolationValues(minValue, maxValue);
	}

	private void setWeightType() {
		// Every value other than the mean-anchoring label maps to LINE_SUM.
		if (((String) weightBox.getValue()).equals(WEIGHT_MEAN_ANCHORING)) {
			((DynamicProbLayouter) algorithm).setWeightType(WEIGHT_TYPE.MEAN);
		} else {
			((DynamicProbLayouter) algorithm).setWeightType(WEIGHT_TYPE.LINE_SUM);
		}
	}

	@Override
	public void runAlgorithm() {
		// Both setters run before doLayout, so the layout works on the collection that is active
		// when the run starts.
		NetworkCollection activeNetworkSet = getActiveNetworkSet();
		((DynamicProbLayouter) algorithm).setNetworkCollection(activeNetworkSet.getNetworks());
		((DynamicProbLayouter) algorithm).setAttrName(activeNetworkSet.getAttribute());
		((DynamicProbLayouter) algorithm).doLayout();

	}

	@Override
	public boolean canWorkOnCopy() {
		return true;
	}

}
