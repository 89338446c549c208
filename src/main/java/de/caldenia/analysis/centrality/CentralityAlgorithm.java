package de.caldenia.analysis.centrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.Helper4Maps;

import org.calderio.graphml.h.b;

public abstract class CentralityAlgorithm extends AnalysisAlgorithm {

	private boolean standardize = false;
	/**
	 * Backs setAbsoluteValue and isAbsoluteValue.
	 */
	private boolean percentage;

	protected AttributeInterface edgeLength;

	/**
	 * Null when unset; BurtsRedundancy then runs unweighted.
	 */
	protected AttributeInterface edgeStrength;

	/**
	 * Final, so scaling always follows the analysis; a result map left null by the subclass is
	 * skipped.
	 */
	protected final void doMainAnalysis() {
		doCentralityAnalysis();
		if (isAbsoluteValue() && nodeResult != null) {
			calculateAbsoluteValue(network.getNodeAttributeManager(), nodeResult);
		}
		if (isAbsoluteValue() && edgeResult != null) {
			calculateAbsoluteValue(network.getEdgeAttributeManager(), edgeResult);
		}
	}

	public void calculateAbsoluteValue(AttributeManager am, b resultMap) {
		Helper4Maps.scale(100.0, am.getCursor(), resultMap);
	}
	
	protected abstract void doCentralityAnalysis();

	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

	/**
	 * These flags only report which options a subclass offers. The setters store values
	 * regardless, and doMainAnalysis reads isAbsoluteValue alone.
	 */
	public boolean isStandardizeEnabled() {
		return false;
	}

	public void setStandardize(boolean v) {
		standardize = v;
	}

	public boolean isStandardize() {
		return standardize;
	}

	/**
	 * Sets whether the results are scaled to 100 after the analysis.
	 * 
	 * @param v
	 *            true: the results are scaled with
	 *            {@link #calculateAbsoluteValue}. false: the results stay
	 *            unscaled.
	 */
	public void setAbsoluteValue(boolean v) {
		percentage = v;
	}

	/**
	 * Returns whether the results are scaled to 100 after the analysis.
	 * 
	 * @return true: the results are scaled with
	 *         {@link #calculateAbsoluteValue}. false: the results stay
	 *         unscaled.
	 */
	public boolean isAbsoluteValue() {
		return percentage;
	}

	public boolean isAbsoluteValueEnabled() {
		return true;
	}

	public boolean isEdgeLengthEnabled() {
		return true;
	}

	public void setEdgeLength(AttributeInterface a) {
		edgeLength = a;
	}

	public boolean isEdgeStrengthEnabled() {
		return false;
	}

	public void setEdgeStrength(AttributeInterface a) {
		edgeStrength = a;
	}

}
