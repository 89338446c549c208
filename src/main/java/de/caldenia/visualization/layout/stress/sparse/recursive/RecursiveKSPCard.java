package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.visualization.AbstractVisualizationAlgoCard;

/**
 * The card of the recursive k-centre partition: the network is split around a few centres, each
 * part again around its own centres, level by level, by link length; each part becomes a group
 * node and the centres are coloured by the level they were chosen on.
 */
public class RecursiveKSPCard extends AbstractVisualizationAlgoCard {

	private static final String[] SAMPLERS = { "random", "min max", "k-means (shortest paths)", "k-means (layout)" };

	private EdgeAttributeComboBox lengths;
	private DropdownOptionItem sampler;
	private IntegerOptionItem centers;
	private IntegerOptionItem levels;

	public RecursiveKSPCard(Mediator mediator) {
		super("recursive KSP", mediator, new HierarchyRecursiveClustering());
	}

	@Override
	protected void initializePanel() {
		lengths = new EdgeAttributeComboBox(false, AttributeType.Decimal);
		addOptionItem(lengths, "link length");
		sampler = new DropdownOptionItem(SAMPLERS);
		addOptionItem(sampler, "centres");
		centers = new IntegerOptionItem(2, 2, 100);
		addOptionItem(centers, "centres per part");
		levels = new IntegerOptionItem(3, 1, 100);
		addOptionItem(levels, "levels");
	}

	@Override
	protected void setParameters(Network network) {
	}

	@Override
	public void runAlgorithm(Network network) {
		((HierarchyRecursiveClustering) algorithm).main(network, createSampler(), (AttributeInterface) lengths.getValue()
				.getAttribute(network), centers.getValue(), levels.getValue());
	}

	private CenterSampler createSampler() {
		final Object chosen = sampler.getValue();
		if (SAMPLERS[1].equals(chosen)) {
			return new MinMaxCenterSampler();
		} else if (SAMPLERS[2].equals(chosen)) {
			return new KMeansShortestPathCenterSampler();
		} else if (SAMPLERS[3].equals(chosen)) {
			return new KMeansLayoutCenterSampler();
		}
		return new RandomCenterSampler();
	}
}
