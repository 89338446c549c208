package de.caldenia.visualization.layout.upwardPlanarity;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.visualization.layout.gui.tab.AbstractLayoutAlgorithmCard;

/**
 * <p>
 * Title: UpwardPlanarityCard
 * </p>
 *
 * <p>
 * Description: Card for the upward planarity test. It has no parameters
 * and no panel content.
 * </p>
 *
 */
public class UpwardPlanarityCard extends AbstractLayoutAlgorithmCard {

    /**
     * Creates a new instance of this Card
     *
     * @param name Name of this Card
     * @param mediator Reference to the Mediator
     */
    public UpwardPlanarityCard(String name, Mediator mediator) {
        // Each card owns its own UpwardPlanarityTest, created here.
        super(name, mediator, new UpwardPlanarityTest());
    }

    /**
     * Left empty because the test has no parameters, so the panel gets no controls.
     */
    @Override
    protected void initializePanel() {
    }

    /**
     * Nothing to copy from the network into the test.
     */
    @Override
    protected void setParameters(Network network) {
    }
}
