/*
 * Layout card for AggregationGraphLayouter that offers one option, the aggregation weighting.
 * setParameters turns the selected dropdown string into the layouter's AGG_WEIGHT_OPTION enum
 * value.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.visualization.layout.stress.dynamic.AggregationGraphLayouter;

public class AggregationLayoutCard extends CollectionLayoutCard {

	private static final String AGG_WEIGHT_MEAN = "mean";
	private static final String AGG_WEIGHT_MEAN_AND_VARIANCE = "mean + var";
	private static final String AGG_WEIGHT = "weighting (aggregation)";
	private static final String[] AGG_WEIGHT_TYPES = { AGG_WEIGHT_MEAN_AND_VARIANCE, AGG_WEIGHT_MEAN };

	private DropdownOptionItem aggWeightBox; // 0 = mean and variance,
												// 1 = mean

	public AggregationLayoutCard(String fullName, Mediator mediator,
								 AggregationGraphLayouter algorithm) {
		super(fullName, mediator, algorithm);
	}

	@Override
	public void setParameters() {

		// Only the exact string "mean + var" selects MEAN_AND_VARIANCE. Any other selection sets
		// MEAN.
		if (((String) aggWeightBox.getValue()).equals(AGG_WEIGHT_MEAN_AND_VARIANCE)) { // mean + variance
			((AggregationGraphLayouter) algorithm)
					.setAggWeightOption(AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN_AND_VARIANCE);
		}
		else { // mean
			((AggregationGraphLayouter) algorithm)
					.setAggWeightOption(AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN);
		}
	}

	@Override
	protected void initializePanel() {
		// The box is created whatever the DEVEL_MODE setting, so setParameters always finds a
		// non-null item. It is added to the panel only in devel mode.
		aggWeightBox = new DropdownOptionItem(AGG_WEIGHT_TYPES);
		if (Mediator.DEVEL_MODE) {
			addOptionItem(aggWeightBox, AGG_WEIGHT);
		}
	}

	@Override
	public String getURL() {
		return "http://help.example/wiki/index.php?title=Dynamic_layout&action=render";
	}
}
