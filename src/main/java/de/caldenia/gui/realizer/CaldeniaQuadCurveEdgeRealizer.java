package de.caldenia.gui.realizer;

import de.caldenia.gui.util.LineStroke;

import org.calderio.graphml.view.EdgeLabel;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.QuadCurveEdgeRealizer;

/**
 * Extends QuadCurveEdgeRealizer with the caldenia properties.
 */
public class CaldeniaQuadCurveEdgeRealizer extends QuadCurveEdgeRealizer
        implements CaldeniaEdgeRealizer {

    /**
     * Calls super().
     */
    public CaldeniaQuadCurveEdgeRealizer() {
        super();
    }

    /**
     * Calls super(r).
     * 
     * @param r
     *            the realizer to be copied.
     */
    public CaldeniaQuadCurveEdgeRealizer(EdgeRealizer r) {
        super(r);
        // Only caldenia realizers pass on their line width; for others the value from super(r)
        // stays.
        if (r instanceof CaldeniaEdgeRealizer) {
            LineStroke.setLineWidth(this, r.getLineType().getLineWidth());
        }
    }

    /**
     * Calls new CaldeniaQuadCurveEdgeRealizer(r).
     * 
     * @param r
     *            the realizer to be copied.
     * @return CaldeniaQuadCurveEdgeRealizer
     * @see org.calderio.graphml.view.QuadCurveEdgeRealizer#createCopy(org.calderio.graphml.view.EdgeRealizer)
     */
    @Override
    public EdgeRealizer createCopy(EdgeRealizer r) {
        return new CaldeniaQuadCurveEdgeRealizer(r);
    }

    /**
     * Returns arrow scale factor.
     * 
     * @return scale factor for the arrow head size.
     * @see org.calderio.graphml.view.QuadCurveEdgeRealizer#getArrowScaleFactor()
     */
    @Override
    public double getArrowScaleFactor() {
        return Helper4Realizers.getArrowScaleFactor(getLineType()
                .getLineWidth());
    }

    /**
     * Creates a CaldeniaEdgeLabel.
     * 
     * @see org.calderio.graphml.view.QuadCurveEdgeRealizer#createEdgeLabel()
     */
    @Override
    public EdgeLabel createEdgeLabel() {
        return new CaldeniaEdgeLabel();
    }

    /**
     * Makes sure labels are instances of CaldeniaEdgeLabels before adding.
     * 
     * @param label
     *            the label to be added
     * @see org.calderio.graphml.view.QuadCurveEdgeRealizer#addLabel(org.calderio.graphml.view.EdgeLabel)
     */
    @Override
    public void addLabel(EdgeLabel label) {
        if (label instanceof CaldeniaEdgeLabel) {
            super.addLabel(label);
        } else {
            // Labels of another type are copied into a new CaldeniaEdgeLabel, so this realizer only
            // ever holds CaldeniaEdgeLabels; the original is not attached.
            CaldeniaEdgeLabel newLabel = new CaldeniaEdgeLabel();
            newLabel.adoptValues(label);
            super.addLabel(newLabel);
        }
    }
}
