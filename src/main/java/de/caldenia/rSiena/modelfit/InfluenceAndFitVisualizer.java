/*
 * For each selected model effect, builds a restyled copy of the active network whose nodes are
 * sized by the effect's raw per-node influence and coloured by that influence scaled by the
 * effect's local influence and divided by the effect's standard error. The standard errors come
 * from the square root of the covariance diagonal of the R object named after the cleaned project
 * name plus ".simans". The scaled value is clamped to plus or minus maxThickness before
 * getNodeColor turns it into a blue (positive) or red (negative) shade. Each effect gets its own
 * fresh copy, so styling for one effect never carries over to the next.
 */
package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rconsole.RConnectionHandler;

import java.awt.Color;

import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.ShapeNodeRealizer;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

public class InfluenceAndFitVisualizer {

	/**
	 * Expects each selected effect to have a "_localInfluence" network attribute and an
	 * "_influences" node attribute, and the covariance diagonal to end in the same effect order.
	 */
	public static void visualizeInfluenceAndFit() throws REXPMismatchException, RserveException{
		RConnection rConnection = RConnectionHandler.getRConnection();

		//get data from previous Siena run
		String sienaobj = SienaConnector.getInstance().getCleanedProjectName() + ".simans";
		String[] effectNames = SienaConnector.getInstance().getEffectsWrapper().getShortNamesOfSelectedEffects();

		SienaConnector.getInstance().getActiveNetworkCollection();

		//effect parameter standard errors
		double[] paramErrors = rConnection.eval("sqrt(diag(" + sienaobj + "$covtheta))").asDoubles();
		// The selected effects are taken to occupy the last entries of the diagonal; with 7
		// standard errors and 4 effects the offset is 3, so effect 0 reads index 3.
		int paramOffset = paramErrors.length - effectNames.length;
		Network net = Mediator.getInstance().getActiveNetwork();


		//Visualization-specific
		double tol = 0.5;
		double maxThickness = 3;

		double nodeSize = 5;
		// Half the node count; 40 nodes give 20.
		double n = net.nodeCount() / 2.0;
		double nF = 800;

		//iterate over effects and get influence
		for(int ee =0; ee <effectNames.length; ee++){
			String effName = effectNames[ee];

			// A new copy per effect keeps this effect's sizes and colours off the original network
			// and off the other effects' copies.
			Network auxillaryNet = net.createCopy();

			double localInfluence = ((NetworkAttribute) auxillaryNet.getNetworkAttributeManager().getAttribute(effName + "_localInfluence")).getDouble();
			AttributeInterface nodeinfluence = (AttributeInterface) auxillaryNet.getNodeAttributeManager().getAttribute(effName + "_influences");

			ArrayNodeMap norminfl = auxillaryNet.getGraph2D().createNodeMap();


			NodeCursor cs = auxillaryNet.getGraph2D().nodes();
			while(cs.ok()){
				Node2 node = cs.node();

				// Propagate influence value to norminfl
				if (nodeinfluence.getDouble(node) >0) {
					// Positive values are capped at maxThickness and negative ones floored at its
					// negative, keeping getNodeColor's ratio within 0 to 1; influence 0.2, local
					// influence 2 and standard error 0.1 give 4, clamped to 3.
					norminfl.setDouble(node, Math.min(nodeinfluence.getDouble(node) * localInfluence / paramErrors[paramOffset + ee],maxThickness));
				} else if (nodeinfluence.getDouble(node) < 0) {
					norminfl.setDouble(node, Math.max(nodeinfluence.getDouble(node) * localInfluence / paramErrors[paramOffset + ee], -1* maxThickness));
				} else {
					norminfl.setDouble(node, 0);
				}


				// Size uses the unscaled influence: influence 0.01 with n = 20 gives 5 + sqrt(800
				// * 0.01 * 20) = 5 + sqrt(160), about 17.6.
				double draw_node_size = nodeSize + Math.sqrt(nF * Math.abs(nodeinfluence.getDouble(node)) * n);
				NodeRealizer nr = auxillaryNet.getGraph2D().getRealizer(node);
				// Only shape realizers get the shape type; other realizers keep their shape but
				// are still resized and recoloured.
				if (nr instanceof ShapeNodeRealizer) {
					((ShapeNodeRealizer) nr).setShapeType((byte) 2);
				}
				nr.setVisible(true);
				nr.setSize(draw_node_size, draw_node_size);
				nr.setFillColor(getNodeColor(tol, maxThickness, norminfl.getDouble(node)));

				cs.next();
			}

		}

	}



	/**
	 * Magnitudes below tol get a neutral grey; above it the colour blends linearly from the light
	 * shade at tol to the full colour at maxThickness.
	 */
	private static Color getNodeColor(double tol, double maxThickness, double inf) {
		// Tolerance: Below tol no change of color covering both ends.
		double absInf = Math.abs(inf);
		if (absInf < tol) {
			return new Color(240, 240, 240);
		}
		Color col1;
		Color col2;
		// Choose colors, red -> light red, blue -> light blue
		if (inf < 0) {
			col1 = new Color(255,0,0);
			col2 =  new Color(255,204,204);
		} else if (inf > 0){
			col1 = new Color(0,0,255);
			col2 =  new Color(204,204,255);
		} else {
			// Reached when inf is exactly 0 with a non-positive tol, or when inf is NaN.
			return new Color(204,204,204);
		}
		// With tol 0.5 and maxThickness 3, inf 1.75 gives ratio 0.5, so blue becomes (102, 102,
		// 255).
		double ratio = (absInf - tol)/(maxThickness - tol);
		int redRange = col1.getRed();
		int greenRange = col1.getGreen();
		int blueRange = col1.getBlue();
		int red= (int) (redRange * ratio + col2.getRed() * (1-ratio));
		int green= (int) (greenRange * ratio + col2.getGreen() * (1-ratio));
		int blue = (int) (blueRange * ratio + col2.getBlue() * (1-ratio));

		return new Color(red, green, blue);
	}


}
