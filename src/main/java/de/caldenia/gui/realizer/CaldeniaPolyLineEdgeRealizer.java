package de.caldenia.gui.realizer;

import de.caldenia.gui.util.LineStroke;

import org.calderio.graphml.view.EdgeLabel;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.PolyLineEdgeRealizer;

/**
 * Extends PolyLineEdgeRealizer with the caldenia properties.
 */
public class CaldeniaPolyLineEdgeRealizer extends PolyLineEdgeRealizer implements
        CaldeniaEdgeRealizer {

    /**
     * Calls super().
     */
    public CaldeniaPolyLineEdgeRealizer() {
        super();
    }

    /**
     * Calls super(r).
     * 
     * @param r
     *            the realizer to be copied.
     */
    public CaldeniaPolyLineEdgeRealizer(EdgeRealizer r) {
        super(r);
        // The line width is taken over only from caldenia realizers; any other source keeps what the
        // base copy constructor set.
        if (r instanceof CaldeniaEdgeRealizer) {
            LineStroke.setLineWidth(this, r.getLineType().getLineWidth());
        }
    }

    /**
     * Calls new CaldeniaPolyLineEdgeRealizer(r).
     * 
     * @param r
     *            the realizer to be copied.
     * @return CaldeniaPolyLineEdgeRealizer
     * @see org.calderio.graphml.view.PolyLineEdgeRealizer#createCopy(org.calderio.graphml.view.EdgeRealizer)
     */
    @Override
    public EdgeRealizer createCopy(EdgeRealizer r) {
        return new CaldeniaPolyLineEdgeRealizer(r);
    }

    /**
     * Returns arrow scale factor.
     * 
     * @return scale factor for the arrow head size.
     * @see org.calderio.graphml.view.PolyLineEdgeRealizer#getArrowScaleFactor()
     */
    @Override
    public double getArrowScaleFactor() {
        return Helper4Realizers.getArrowScaleFactor(getLineType()
                .getLineWidth());
    }

    /**
     * Creates a CaldeniaEdgeLabel.
     * 
     * @see org.calderio.graphml.view.PolyLineEdgeRealizer#createEdgeLabel()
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
     * @see org.calderio.graphml.view.PolyLineEdgeRealizer#addLabel(org.calderio.graphml.view.EdgeLabel)
     */
    @Override
    public void addLabel(EdgeLabel label) {
        if (label instanceof CaldeniaEdgeLabel) {
            super.addLabel(label);
        } else {
            // A foreign label is replaced by a CaldeniaEdgeLabel carrying its values; the caller's
            // object itself is not attached to this edge.
            CaldeniaEdgeLabel newLabel = new CaldeniaEdgeLabel();
            newLabel.adoptValues(label);
            super.addLabel(newLabel);
        }
    }

    /**
     * Gets the target realizer.
     * 
     * @return the target realizer.
     * @see org.calderio.graphml.view.EdgeRealizer#getTargetRealizer()
     */
    @Override
    public NodeRealizer getTargetRealizer() {
        // Depends on getGraph, which may fall back to a node's graph.
        return getGraph().getRealizer(getEdge().getTargetNode());
    }

    /**
     * Gets the source realizer.
     * 
     * @return the source realizer.
     * @see org.calderio.graphml.view.EdgeRealizer#getSourceRealizer()
     */
    @Override
    public NodeRealizer getSourceRealizer() {
        return getGraph().getRealizer(getEdge().getSourceNode());
    }

    /**
     * Gets the graph used by this realizer.
     * 
     * @return the graph used by this realizer.
     */
    private Graph2D getGraph() {
        // Tries the edge's graph, then the source node's, then the target node's. A
        // NullPointerException at one step moves on to the next; one from the last step reaches
        // the caller.
        try {
            return (Graph2D) getEdge().getGraph();
        } catch (NullPointerException e1) {
            try {
                return (Graph2D) getEdge().getSourceNode().getGraph();
            } catch (NullPointerException e2) {
                return (Graph2D) getEdge().getTargetNode().getGraph();
            }
        }
    }

}
