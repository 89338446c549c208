package de.caldenia.temporary.drawing;

import de.caldenia.base.Mediator;
import de.caldenia.temporary.EdgeControlPoints;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.EdgePathPainter;
import org.calderio.graphml.view.ConfigurableEdgeRealizer;
import org.calderio.graphml.view.RealizerFactory;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.graph.Edge;
import org.calderio.graphml.graph.EdgeMap;
import org.calderio.graphml.graph.Node2;

/*
 * This class describes a painter for edges using two gradients.
 * The first gradient runs from the source end of the edge to a
 * translucent grey at the mid point, where the second gradient starts
 * coloring the edge again, until it reaches the target end.
 * Without the mid point color a single gradient is used.
 */
public class GradientEdgePainter3Color extends EdgePathPainter{
    
    private final boolean removeMitpointColor;
    private final EdgeMap edgeControlPointsMap;
    private double alpha;
    private final boolean useEdgeColor;

    /**
     * edgeControlPointsMap must hold an EdgeControlPoints value or nothing for each edge.
     * removeMitpointColor selects a single gradient. useEdgeColor colors both ends with the edge's
     * line color instead of the node fill colors.
     */
    public GradientEdgePainter3Color(EdgeMap edgeControlPointsMap, boolean removeMitpointColor, boolean useEdgeColor) {
        this.removeMitpointColor = removeMitpointColor;
        this.edgeControlPointsMap = edgeControlPointsMap;
        this.useEdgeColor = useEdgeColor;
    }

    @Override
    protected void renderPath(EdgeRealizer b, Graphics2D graphics, GeneralPath path, boolean selected) {
        Color saveColor = graphics.getColor();

        Edge e = b.getEdge();
        // This is null when the map has no entry; the mid point then stays at 0.5 of the way from
        // source to target.
        EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPointsMap.get(e);
        Node2 source = e.source();
        Node2 target = e.target();
        NodeRealizer sourceRealizer = b.getSourceRealizer();
        NodeRealizer targetRealizer = b.getTargetRealizer();
        double sx = b.getSourcePort().getX(sourceRealizer);
        double sy = b.getSourcePort().getY(sourceRealizer);
        double tx = b.getTargetPort().getX(targetRealizer);
        double ty = b.getTargetPort().getY(targetRealizer);

        Graph2D graph = (Graph2D) source.getGraph();
        Color alphaPurple = new Color(128,128,128, 20);
        Color sourceColor, targetColor;
        if(this.useEdgeColor){
            // Takes the color from the graph's realizer for the edge, not from b.
            EdgeRealizer edgeRealizer = graph.getRealizer(e);
            sourceColor = edgeRealizer.getLineColor();
            targetColor = sourceColor;
        }else{
            sourceColor = sourceRealizer.getFillColor();
            targetColor = targetRealizer.getFillColor();
        }

        // the gradient starts with the target color and ends with the source color
        Color alphaSource = targetColor;
        Color alphaTarget = sourceColor;

        if(!this.removeMitpointColor){
            double alpha = 0.5;
            if(ecp!=null){
                alpha = ecp.getMidPointAlpha();
            }
            double dx = tx-sx;
            double dy = ty-sy;
            // Example: ports (0,0) and (100,0) with alpha 0.5 give mid (50,0), b (50,-100) and c
            // (50,100).
            double midX = sx+alpha*dx;
            double midY = sy+alpha*dy;
            // compute a point on the perpendicular of source and target through the mid point
            double bx = midX + dy;
            double by = midY - dx;
            // compute two points to form a line 
            double cx = midX - dy;
            double cy = midY + dx;

            // compute a path to clip the first half of this edge
            GeneralPath halfPath1 = new GeneralPath();
            // compute a starting point located completely outside of the node's bouding box
            double ax = sx-dx;
            double ay = sy-dy;
            // In the example this clip is the triangle (-100,0), (50,100), (50,-100), and the
            // second one has its apex at (200,0). Both share the side b-c, so the two halves meet
            // exactly on the perpendicular through the mid point.
            halfPath1.moveTo(ax, ay);
            halfPath1.lineTo(cx, cy);
            halfPath1.lineTo(bx, by);
            halfPath1.closePath();

            // compute a path to clip the second half of this edge
            GeneralPath halfPath2 = new GeneralPath();
            // compute a starting point located completely outside of the node's bouding box
            ax = tx+dx;
            ay = ty+dy;
            halfPath2.moveTo(ax, ay);
            halfPath2.lineTo(bx, by);
            halfPath2.lineTo(cx, cy);
            halfPath2.closePath();

            // paint the first half of the edge from source to the new mid point
            GradientPaint gp1 = new GradientPaint((float)sx, (float)sy, alphaSource, (float)midX, (float)midY, alphaPurple, true /* cyclic gradient */);
            // paint the second half of the edge from the new mid point to target
            GradientPaint gp2 = new GradientPaint((float)midX, (float)midY, alphaPurple, (float)tx, (float)ty, alphaTarget);

            // paint the first path
            graphics.setPaint( gp1 );
            // Each half is drawn under its own clip so the two gradients never cover the same
            // pixels.
            Shape saveClip = graphics.getClip();
            graphics.clip(halfPath1);
            graphics.draw(path);
            graphics.setClip(saveClip);
            // paint the second path
            graphics.setPaint( gp2 );
            graphics.clip(halfPath2);
            graphics.draw(path);

            // restore the clipping
            graphics.setClip(saveClip);
        }else{
            // paint from source to target in a single gradient task
            GradientPaint gp = new GradientPaint((float)sx, (float)sy, alphaSource, (float)tx, (float)ty, alphaTarget, true /* cyclic gradient */);
            graphics.setPaint( gp );
            graphics.draw(path);
        }

        // Setting the color also replaces the gradient paint left by setPaint.
        graphics.setColor(saveColor);
    }

    /**
     * Registers the factory's current painters unchanged under "type1", so this does not install
     * this painter. It only gives every edge of the active network a copy of a realizer with that
     * configuration.
     */
    public static void main(){
        RealizerFactory factory = ConfigurableEdgeRealizer.getFactory();
        factory.register("type1", factory.getPainters());
        ConfigurableEdgeRealizer realizer =
            new ConfigurableEdgeRealizer();
        realizer.setConfiguration("type1");
        Graph2D graph = Mediator.getInstance().getActiveNetwork().getGraph2D();
        Edge[] edges = graph.getEdgeArray();
        for(Edge e : edges){
            graph.setRealizer(e, new ConfigurableEdgeRealizer(realizer));
        }
    }
}
