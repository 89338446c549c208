/*
 * Scales the drawn sizes of nodes, node labels, links and link labels through a RealizerScaling
 * instance that the card owns. The apply action passes all four factors to the algorithm at once.
 * Each of the eight up/down buttons instead sets one direction flag and one target flag, runs the
 * algorithm, and clears the flags again. setParameters reads those flags to decide which single
 * factor to set and whether to invert it.
 */
package de.caldenia.visualization.geometry.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.visualization.geometry.RealizerScaling;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Card which scales nodes, node labels, links and link labels by a factor,
 * either all at once or stepwise via up/down buttons.
 */
public class ScaleCard extends AbstractAlgorithmTaskCard {

	/**
	 * multiple componentScale in the Card.
	 */
	private MultipleLimitDoubleOptionItem scaleNode, scaleNodeLabel, scaleEdge,
			scaleEdgeLabel;

	/**
	 * The RealizerScaling used.
	 */
	private final RealizerScaling algorithm = new RealizerScaling();

	/**
	 * boolean which controls the increase/decrease of the componentScale of the
	 * nodes and edges.
	 */
	private boolean negativ, nodeSize, nodeLabelSize, edgeSize, edgeLabelSize;

	/**
	 * Creates a card within a ScaleTab
	 * 
	 * @param title
	 *            the title of this card
	 * @param mediator
	 *            the mediator.
	 */
	public ScaleCard(final String title, final Mediator mediator) {
		super(title, mediator);

	}

	@Override
	public String getApplyText() {
		return "scale";
	}

	@Override
	protected void initializePanel() {
		addHeading("node scale factor");
		try {
			// All four items are built with the same arguments and differ only in the up/down
			// listeners they are wired to.
			scaleNode = new MultipleLimitDoubleOptionItemWithButtons(1.5, 1, 2,
					1, 2, 0.1, 0.1, getScaleNodeUp(), getScaleNodeDown());
			addOptionItem(scaleNode, "node");

			scaleNodeLabel = new MultipleLimitDoubleOptionItemWithButtons(1.5,
					1, 2, 1, 2, 0.1, 0.1, getScaleNodeLabelUp(),
					getScaleNodeLabelDown());
			addOptionItem(scaleNodeLabel, "label");

			addHeading("link scale factor");

			scaleEdge = new MultipleLimitDoubleOptionItemWithButtons(1.5, 1, 2,
					1, 2, 0.1, 0.1, getScaleEdgeUp(), getScaleEdgeDown());
			addOptionItem(scaleEdge, "link");

			scaleEdgeLabel = new MultipleLimitDoubleOptionItemWithButtons(1.5,
					1, 2, 1, 2, 0.1, 0.1, getScaleEdgeLabelUp(),
					getScaleEdgeLabelDown());
			addOptionItem(scaleEdgeLabel, "label");
		} catch (Exception e) {
		}
	}

	@Override
	protected void setParameters(Network mainNetwork) {
		// The network is handed over here, and runAlgorithm then works on whatever network was set
		// last.
		algorithm.setNetwork(mainNetwork);

		// if no button is pressed all four factors are applied at once
		if (nodeSize || nodeLabelSize || edgeLabelSize || edgeSize) {
			// Earlier factors are cleared first, so a single button press scales only its own
			// target.
			algorithm.clearScale();
			double value;
			// Node size is checked first. The handlers never set two target flags at once, so this
			// order only matters if that changes.
			if (nodeSize) {
				value = scaleNode.getValue();
			} else if (nodeLabelSize) {
				value = scaleNodeLabel.getValue();
			} else if (edgeSize) {
				value = scaleEdge.getValue();
			} else {
				value = scaleEdgeLabel.getValue();

			}
			// A zero or negative factor is replaced by 1, which keeps the inversions below from
			// dividing by zero.
			if (value <= 0)
				value = 1;
			// Up makes the factor at least 1 and down makes it at most 1. For example, 0.5 on up
			// becomes 10/5 = 2, and 1.5 on down becomes 1/1.5 ≈ 0.667.
			if (!negativ) {
				if (value < 1) {
					value = (10 * 1) / (10 * value);
				}

			} else if (value > 1) {
				value = 1 / value;
			}

			if (nodeSize) {
				algorithm.setScaleNodeSize(value);
			} else if (nodeLabelSize) {
				algorithm.setScaleNodeLabelSize(value);
			} else if (edgeSize) {
				algorithm.setScaleEdgeSize(value);
			} else if (edgeLabelSize) {
				algorithm.setScaleEdgeLabelSize(value);
			}
		} else {
			// No button flag is set, so the values typed into all four items are applied unchanged
			// and not inverted.
			algorithm.setScaleNodeSize(scaleNode.getValue());
			algorithm.setScaleNodeLabelSize(scaleNodeLabel.getValue());
			algorithm.setScaleEdgeSize(scaleEdge.getValue());
			algorithm.setScaleEdgeLabelSize(scaleEdgeLabel.getValue());
		}

	}

	@Override
	public void runAlgorithm(Network mainNetwork) {
		algorithm.doLayout();
		// The views are refreshed after the layout so that the changed sizes appear.
		mediator.updateViews();
	}

	/**
	 * Each handler below follows the same pattern of setting the flags, running, and resetting the
	 * flags. The reset must follow the run, or the next apply would still take the single-factor
	 * path.
	 */
	final void scaleNodeUp() {
		nodeSize = true;
		doRunAlgorithm();
		nodeSize = false;
	}

	private ActionListener getScaleNodeUp() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleNodeUp();
			}
		};
	}

	final void scaleNodeDown() {
		// negativ is set as well, which makes setParameters cap the factor at 1 so the nodes
		// shrink.
		negativ = true;
		nodeSize = true;
		doRunAlgorithm();
		nodeSize = false;
		negativ = false;
	}

	private ActionListener getScaleNodeDown() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleNodeDown();
			}
		};
	}

	final void scaleNodeLabelUp() {
		nodeLabelSize = true;
		doRunAlgorithm();
		nodeLabelSize = false;
	}

	private ActionListener getScaleNodeLabelUp() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleNodeLabelUp();
			}
		};
	}

	final void scaleNodeLabelDown() {
		negativ = true;
		nodeLabelSize = true;
		doRunAlgorithm();
		nodeLabelSize = false;
		negativ = false;
	}

	private ActionListener getScaleNodeLabelDown() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleNodeLabelDown();
			}
		};
	}

	final void scaleEdgeUp() {
		edgeSize = true;
		doRunAlgorithm();
		edgeSize = false;
	}

	private ActionListener getScaleEdgeUp() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleEdgeUp();
			}
		};
	}

	final void scaleEdgeDown() {
		negativ = true;
		edgeSize = true;
		doRunAlgorithm();
		edgeSize = false;
		negativ = false;
	}

	private ActionListener getScaleEdgeDown() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleEdgeDown();
			}
		};
	}

	final void scaleEdgeLabelUp() {
		edgeLabelSize = true;
		doRunAlgorithm();
		edgeLabelSize = false;
	}

	private ActionListener getScaleEdgeLabelUp() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleEdgeLabelUp();
			}
		};
	}

	final void scaleEdgeLabelDown() {
		negativ = true;
		edgeLabelSize = true;
		doRunAlgorithm();
		edgeLabelSize = false;
		negativ = false;
	}

	private ActionListener getScaleEdgeLabelDown() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleEdgeLabelDown();
			}
		};
	}
}
