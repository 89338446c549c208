/*
 * Paints each edge stroke with a cyclic gradient anchored at its end nodes' centers. A static
 * setup routine registers this painter as the "type1" edge configuration and applies it to every
 * edge of the active network's graph. renderPath changes the paint only while drawing.
 */
package de.caldenia.temporary.drawing;

import de.caldenia.base.Mediator;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.Map;

import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.EdgePathPainter;
import org.calderio.graphml.view.ConfigurableEdgeRealizer;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.PainterKey;
import org.calderio.graphml.view.RealizerFactory;
import org.calderio.graphml.graph.Edge;
import org.calderio.graphml.graph.Node2;
import org.calderio.graphml.geom.Point;

/*
 * This class describes a painter for edges using one cyclic gradient.
 * The gradient starts out with the current drawing color at the
 * source node's center and fades out towards the middle between
 * the source and the target node.
 */
public class GradientEdgePainter extends EdgePathPainter{

	@Override
	protected void renderPath(EdgeRealizer b, Graphics2D graphics, GeneralPath path, boolean selected) {
		Color saveColor = graphics.getColor();

		Edge e = b.getEdge();
		Node2 source = e.source();
		Node2 target = e.target();

		Graph2D graph = (Graph2D) source.getGraph();
		Point sourcePoint = graph.getCenter(source);
		Point targetPoint = graph.getCenter(target);

		GradientPaint gp;
		// Fraction of the center-to-center distance where the faint color is reached; 0.5 with
		// centers (0,0) and (100,40) gives (50,20).
		double alpha = 0.5;
		double dx = targetPoint.getX()-sourcePoint.getX();
		double dy = targetPoint.getY()-sourcePoint.getY();
		double x = sourcePoint.getX()+alpha*dx;
		double y = sourcePoint.getY()+alpha*dy;
		Color col1 = new Color(saveColor.getRed(), saveColor.getGreen(), saveColor.getBlue());
		// Same RGB as the current color with alpha 20 of 255, so the stroke is nearly transparent
		// there; col1 drops any alpha and is opaque.
		Color col2 = new Color(saveColor.getRed(), saveColor.getGreen(), saveColor.getBlue(), 20);
		// Being cyclic, the gradient runs back past the midpoint and is opaque again at the target
		// center.
		gp = new GradientPaint((float)sourcePoint.getX(),(float)sourcePoint.getY(), col1, (float)x, (float)y, col2, true /* cyclic gradient */);
		graphics.setPaint( gp );
		graphics.draw(path);
		graphics.setColor(saveColor);
	}

	public static void main(){
		RealizerFactory factory = ConfigurableEdgeRealizer.getFactory();
		Map map = factory.getPainters();
		map.put(PainterKey.class, new GradientEdgePainter());
		factory.register("type1", map);
		ConfigurableEdgeRealizer realizer =
			new ConfigurableEdgeRealizer();
		realizer.setConfiguration("type1");

		Graph2D graph = Mediator.getInstance().getActiveNetwork().getGraph2D();
		Edge[] edges = graph.getEdgeArray();
		for(Edge e : edges){
			// Each edge gets its own copy of the template realizer, sharing the configuration but
			// not one instance.
			graph.setRealizer(e, new ConfigurableEdgeRealizer(realizer));
		}
	}
}
