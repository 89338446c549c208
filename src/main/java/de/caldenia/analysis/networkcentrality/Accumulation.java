/*
 * Collects finite numeric values from either an item attribute or a dyad matrix and stores
 * statistics as Decimal network attributes named with the configured prefix. The statistics are
 * min, max, mean, population variance, standard deviation, the raw third and fourth central
 * moments, and Shannon entropy. The setters must supply the scope, the matching attribute and the
 * diagonal choice before doMainAnalysis runs. Results are stored before any exception is thrown,
 * so a RuntimeException can report a warning after some or all statistics have been written.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.analysis.gui.tab.AccumulationControl;
import de.caldenia.analysis.gui.tab.AccumulationControl.Scope;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.NetworkAttribute;

import java.util.LinkedList;
import java.util.List;

/**
 *         Extensible accumulation algorithm to aggregate node and edge
 *         attributes and store them on the network level
 */
public class Accumulation extends AnalysisAlgorithm {

	public static final String MAX = "maximum";
	public static final String MIN = "minimum";
	public static final String AVG = "average";
	public static final String VAR = "variance";
	public static final String SKEW = "skew";
	public static final String CURTOSIS = "curtosis";
	public static final String ENTROPY = "entropy";
	public static final String SUM = "sum";
	public static final String DEV = "standard deviation";

	private AttributeInterface attribute;
	private DyadAttribute attribute2;
	private Scope scope;
	private boolean isMissing = false;
	private boolean ignoreDiagonal;
	private int size;
	private double max;
	private double average;
	private double variance;
	private double skew;
	private double curtosis;
	private double entropy;
	private double sum;
	private double min;
	private double stdDeviation;
	private String name = "";

	@Override
	protected void doMainAnalysis() {

		List<Double> list = new LinkedList<>();
		isMissing = false;
		// Dyad scope reads the matrix attribute, and any other scope, including null, reads the
		// item attribute.
		fillList(list, scope == AccumulationControl.Scope.DYAD);
		size = list.size();
		// An empty list is flagged as missing as well as non-finite values found by fillList.
		if (size == 0) {
			isMissing = true;
		}

		sum = 0;

		if (size != 0) {
			max = (Double) list.get(0);
			min = (Double) list.get(0);
		}

		for (Double d : list) {
			double e = d;
			max = Math.max(max, e);
			min = Math.min(min, e);
			sum += e;
		}
		// With size 0 these divisions give NaN, but nothing is stored in that case.
		average = sum / size;
		variance = 0;
		curtosis = 0;
		skew = 0;
		entropy = 0;
		for (Double d : list) {
			double e = d;
			variance += Math.pow(e - average, 2);
			skew += Math.pow(e - average, 3);
			curtosis += Math.pow(e - average, 4);
			// This is each value's share of the sum. For example, values 1 and 3 give p = 0.25 and
			// 0.75, so entropy is about 0.562 nats. Zero and negative shares are skipped.
			Double p = e / sum;
			if (p > 0) {
				entropy += -p * Math.log(p);
			}
		}
		// Dividing by size rather than size - 1 gives population moments. Values 1 and 3 give
		// average 2, variance 1, skew 0 and curtosis 1.
		variance /= size;
		skew /= size;
		curtosis /= size;
		stdDeviation = Math.sqrt(variance);

		if (size != 0) {
			storeResult(MIN, min);
			storeResult(MAX, max);
			storeResult(AVG, average);
			storeResult(VAR, variance);
			storeResult(SKEW, skew);
			storeResult(CURTOSIS, curtosis);
			storeResult(DEV, stdDeviation);
			// Entropy is stored only when the sum is nonzero. With a zero sum, the other results
			// are already stored when the exception is thrown.
			if (sum != 0) {
				storeResult(ENTROPY, entropy);
				// The flag is cleared before throwing, and the exception only warns that NaN or
				// infinite values were skipped after every result was stored.
				if (isMissing) {
					isMissing = false;
					throw new RuntimeException(
							"missing attribute values have been ignored in the summary calculations");
				}
			} else {
				throw new RuntimeException(
						"could not create all attribute statistics due to a division by zero (sum of the attibute values shouldn't equal zero)");
			}
		} else {
			throw new RuntimeException(
					"could not create attribute statistics because there are no attribute values present");
		}
	}

	@SuppressWarnings("unchecked")
	private void fillList(List list, boolean dyads) {
		if (dyads) {
			double[][] source = attribute2.getNumericMatrix();
			for (int i = 0; i < source.length; i++) {
				for (int j = 0; j < source[i].length; j++) {
					Double element = source[i][j];
					if (!(element.isNaN() || element.isInfinite())){
						// Diagonal cells are kept unless ignoreDiagonal is set. Non-finite cells
						// count as missing either way.
						if (!(i == j)) {
							list.add(element);
						} else {
							if (!ignoreDiagonal) {
								list.add(element);
							}
						}
					}
					else{
						isMissing = true;
					}
				}
			}
		} else {
			AttributeInterface source = attribute;
			for (Object o : source.getAllItems()) {
				Double element = source.getDouble(o);
				if (!(element.isNaN() || element.isInfinite())){
					list.add(element);
				}
				else {
					isMissing = true;
				}
			}
		}
	}

	@Override
	public AttributeType getResultType() {
		return null;
	}

	public void setAttribute(AttributeInterface attribute) {
		this.attribute = attribute;
	}
	
	public void setDiagonalTreatment(boolean ignoreDiagonal) {
		this.ignoreDiagonal = ignoreDiagonal;
	}

	public void setAttribute(DyadAttribute attribute2) {
		this.attribute2 = attribute2;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	private void storeResult(String name, double val) {
		// Each result gets its own attribute named "prefix: statistic". For example, the prefix
		// "weights" gives "weights: maximum".
		NetworkAttribute na = (NetworkAttribute) network
				.getNetworkAttributeManager().createAttribute(
				this.name + ": " + name, AttributeType.Decimal);
		na.set(val);
	}
}
