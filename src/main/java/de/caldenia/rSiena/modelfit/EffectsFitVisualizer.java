package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.collections.NetworkSet;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rconsole.RConnectionHandler;

import java.awt.Color;
import java.awt.Rectangle;

import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;

/**
 * Gives each selected effect its own copy of every dependent network. Node size shows the effect's
 * s-vector difference and node color shows its bounded t-ratio. A size legend is placed beside
 * each copy.
 */
public class EffectsFitVisualizer {
	
	public static void visualizeEffetcsFit() throws REXPMismatchException, REngineException {
		RConnection rConn = RConnectionHandler.getRConnection();

		// Name of the R object with the simulation results. Every R expression below reads a field
		// of it.
		String goodnessFitObj = SienaConnector.getInstance().getCleanedProjectName() + ".simans";
		
		// The R vectors fetched below are indexed in the same order as these names. R may hold values
		// for fewer effects than are selected; as in EffectsFitAnalyzer, the effects beyond them are
		// skipped.
		String[] shortEffectsNames = SienaConnector.getInstance().getEffectsWrapper().getShortNamesOfSelectedEffects();
		
		// Visualization settings:
		// the first network of the set is skipped
		int startDepVar = 1;
		NetworkSet dataNetworkSet = SienaConnector.getInstance().getActiveNetworkCollection();
		
		// Index 0 is skipped, so only networks 1 to count-1 get copies.
		for (int j = startDepVar; j < dataNetworkSet.getNetworkCount(); j++) {
			// get network from dataset to visualize the results:
			Network emptyNet = dataNetworkSet.getNetwork(j);
			
			// get all data needed for visualization:
			// for size of nodes:
			double[] globalDeviations = rConn.parseAndEval("colSums(" 
					+ goodnessFitObj + "$sf)/(" 
					+ goodnessFitObj + "$n3*" 
					+ goodnessFitObj + "$tstat" 
					+ ")").asDoubles();			
			// get for color of nodes:
			double[] globalTStats = rConn.parseAndEval("" + goodnessFitObj + "$tstat").asDoubles();
			// get for visualization:
			double[] globalInvAvDeviations = rConn.parseAndEval("colSums(" + goodnessFitObj + "$sf)/" + goodnessFitObj + "$n3").asDoubles();
			
			// visualization settings:
			double minSize = 5;
			// Node size is minSize + sqrt(prefactor * |diff / globalDeviation| * nodeEffect). For
			// example, a ratio of 0.5 with 10 nodes gives 5 + sqrt(4000), about 68.2.
			double prefactor = 800;
			// Bounded t-ratios with magnitude below 1.0 are drawn light gray. From 1.0 up to
			// tRatioMax, the color deepens toward full blue or red.
			double tRatioThreshold = 1.0;
			double tRatioMax = 3;

			// visualize each selected effect in its own copy of the network:
			for (int ind = 0; ind < Math.min(shortEffectsNames.length, globalDeviations.length); ind++) {
				
				String shortName = shortEffectsNames[ind];
				
				// All styling in this loop goes to gfNetwork; only its name is taken from
				// emptyNet.
				Network gfNetwork = emptyNet.createCopy();
				NetworkBundle emptyNetBundle = Mediator.getInstance().getBundle(emptyNet);
				NetworkBundle gfNetBundle = Mediator.getInstance().getBundle(gfNetwork);
				gfNetwork.getGraph2D().fitGraph2DView();

				String fullname = emptyNetBundle.getNetworkName();
				// For example, "wave2.graphml" with effect "density" becomes "wave2_density". A
				// name without a dot is used whole.
				int ind2 = fullname.indexOf(".");
				String tmpName = ind2 >= 0 ? fullname.substring(0, ind2) : fullname;
				gfNetBundle.setTemporaryName(tmpName + "_" + shortName);
				
				// nodeEffect equals the node count, so sizes grow with network size. createLegend
				// divides it back out through its scaling argument.
				double nodeEffect = (double) gfNetwork.nodeCount() / 1;

				// add network attributes to the copied networks
				((NetworkAttribute)gfNetwork.getNetworkAttributeManager().createAttribute(shortName + "_globalStandardDeviation", AttributeType.Decimal)).set(globalDeviations[ind]);
				((NetworkAttribute)gfNetwork.getNetworkAttributeManager().createAttribute(shortName + "_globalTStatistic", AttributeType.Decimal)).set(globalTStats[ind]);
				((NetworkAttribute)gfNetwork.getNetworkAttributeManager().createAttribute(shortName + "_globalAverageDeviation", AttributeType.Decimal)).set(globalInvAvDeviations[ind]);

				// set attributes of copied network:
				A_2 colors = gfNetwork.getGraph2D().createNodeMap();
				// Both node attributes are read for every node below, so they must already exist
				// on the network before this method runs.
				AttributeInterface diffAttr = (AttributeInterface)gfNetwork.getNodeAttributeManager().getAttribute(shortName + "_diffs");
				AttributeInterface tRatioAttr = (AttributeInterface)gfNetwork.getNodeAttributeManager().getAttribute(shortName + "_tRatios");
				
				double size; 
				// grow the node sizes of gfNetwork depending on the differences of the s-vectors and
				// the standard deviations
				// color the gfNetwork nodes depending on the differences of s-vectors
				for (x nc = gfNetwork.getGraph2D().nodes(); nc.ok(); nc.next()) {
					q n = nc.node();
					// The diff sign picks which side is clamped: positive diffs cap the ratio at
					// tRatioMax, negative diffs floor it at -tRatioMax.
					if (diffAttr.getDouble(n) > 0) {
						// put the t-ratios in the map, but bound them
						colors.setDouble(n, Math.min(tRatioAttr.getDouble(n), tRatioMax));
					} else if (diffAttr.getDouble(n) < 0) {
						// put the t-ratios in the map, but bound them
						colors.setDouble(n, Math.max(tRatioAttr.getDouble(n), -1.0 * tRatioMax));
					} else {
						// t ratios of 0
						colors.setDouble(n, 0.0);
					}
					
					// A zero global deviation makes the quotient infinite or NaN.
					size = minSize + Math.sqrt(prefactor * Math.abs(diffAttr.getDouble(n) / globalDeviations[ind]) * nodeEffect);

					// change size of the node in the copied Network
					eW nr = gfNetwork.getGraph2D().getRealizer(n);

					// The shape type is changed only for fS instances; every node is still resized
					// and recolored.
					if (nr instanceof fS) {
						((fS)nr).setShapeType((byte) 2);
					}
					nr.setVisible(true);
					nr.setSize(size,size);
					nr.setFillColor(getNodeColor(tRatioThreshold, tRatioMax, colors.getDouble(n)));
				}
				
				// place a legend into the copied network
				createLegend(gfNetwork, globalDeviations[ind] / nodeEffect, minSize, prefactor, tRatioThreshold, tRatioMax);

			} // end for "ind"
		}
	}
	
	/**
	 * Maps a t-ratio to a color. For example, threshold 1, max 3 and tRatio 2 give fac 0.5 and
	 * color (102, 102, 255).
	 */
	private static Color getNodeColor(double tRatioThreshold, double tRatioMax, double tRatio) {
		double fac;
		Color c1;
		Color c2;

		// With a positive threshold, zero returns here. The gray branch below is then reached only
		// by NaN.
		if (Math.abs(tRatio) < tRatioThreshold) {
			return new Color(240, 240, 240);
		} else if (tRatio < 0) {
			// red for negative effects
			c1 = new Color(255, 0, 0);
			c2 = new Color(255, 204, 204);
		} else if (tRatio > 0) {
			// blue for positive effects
			c1 = new Color(0, 0, 255);
			c2 = new Color(204, 204, 255);
		} else {
			// gray for zero t-ratios
			return new Color(204, 204, 204);
		}

		// linear interpolation
		fac = (Math.abs(tRatio) - tRatioThreshold) / (tRatioMax - tRatioThreshold);
		// Components stay within 0..255 only while threshold <= |tRatio| <= tRatioMax. Above
		// tRatioMax, fac exceeds 1.
		int red = (int)(c1.getRed() * fac + c2.getRed() * (1 - fac));
		int green = (int)(c1.getGreen() * fac + c2.getGreen() * (1 - fac));
		int blue = (int)(c1.getBlue() * fac + c2.getBlue() * (1 - fac));

		return new Color(red, green, blue);
	}

	/**
	 * Draws four gray sample nodes of sizes 15, 35, 55 and 75. Each label gives the absolute diff
	 * that yields that size: scaling = globalDeviation / nodeEffect inverts the size formula.
	 */
	private static void createLegend(Network net, double scaling, double minSize, double prefactor, double tRatioThreshold, double tRatioMax) {
		
		// The bounding box is read before any legend node exists. The legend therefore starts 20
		// units beyond the right and bottom of the network's nodes.
		Rectangle bbox = net.getGraph2D().getBoundingBox();
		double x = bbox.x + bbox.width + 20; // in view coordinates
		double y = bbox.y + bbox.height + 20;

		int labelSize = 40;
		double offset = 65;
		double size = 15;

		// create Data for visualization
		q node = net.getGraph2D().createNode(x, y, size, size, "");
		eW nr = net.getGraph2D().getRealizer(node);
		if (nr instanceof fS) {
			((fS)nr).setShapeType((byte) 2);
		}
		nr.setFillColor(Color.lightGray);
		// The value is shown by the separate label node below, so the sample's own label is
		// hidden.
		nr.getLabel().setVisible(false);

		// For example, size 15 with scaling 4 gives (15-5)^2 * 4 / 800 = 0.5, rounded to one
		// decimal.
		double val = Math.round(Math.pow(size - minSize, 2) * scaling / prefactor * 10.0) / 10.0;
		q labelNode = net.getGraph2D().createNode(x, y + offset, labelSize, labelSize, String.valueOf(val));
		eW nrr = net.getGraph2D().getRealizer(labelNode);
		nrr.getLabel().setFontSize(labelSize);
		nrr.getLabel().setText(String.valueOf(val));
		// With no fill and no outline, only the label text shows.
		nrr.setFillColor(null);
		nrr.setLineColor(null);

		size = 35;
		node = net.getGraph2D().createNode(x + 100, y, size, size, "");
		nr = net.getGraph2D().getRealizer(node);

		if (nr instanceof fS) {
			((fS)nr).setShapeType((byte) 2);
		}
		nr.setFillColor(Color.lightGray);
		nr.getLabel().setVisible(false);

		val = Math.round(Math.pow(size - minSize, 2) * scaling / prefactor * 10.0) / 10.0;
		labelNode = net.getGraph2D().createNode(x + 100, y + offset, labelSize, labelSize, String.valueOf(val));
		nrr = net.getGraph2D().getRealizer(labelNode);
		nrr.getLabel().setFontSize(labelSize);
		nrr.getLabel().setText(String.valueOf(val));
		nrr.setFillColor(null);
		nrr.setLineColor(null);

		size = 55;
		node = net.getGraph2D().createNode(x + 200, y, size, size, "");
		nr = net.getGraph2D().getRealizer(node);

		if (nr instanceof fS) {
			((fS)nr).setShapeType((byte) 2);
		}
		nr.setFillColor(Color.lightGray);
		nr.getLabel().setVisible(false);

		val = Math.round(Math.pow(size - minSize, 2) * scaling / prefactor * 10.0) / 10.0;
		labelNode = net.getGraph2D().createNode(x + 200, y + offset, labelSize, labelSize, String.valueOf(val));
		nrr = net.getGraph2D().getRealizer(labelNode);
		nrr.getLabel().setFontSize(labelSize);
		nrr.getLabel().setText(String.valueOf(val));
		nrr.setFillColor(null);
		nrr.setLineColor(null);

		size = 75;
		node = net.getGraph2D().createNode(x + 300, y, size, size, "");
		nr = net.getGraph2D().getRealizer(node);

		if (nr instanceof fS) {
			((fS)nr).setShapeType((byte) 2);
		}
		nr.setFillColor(Color.lightGray);
		nr.getLabel().setVisible(false);

		val = Math.round(Math.pow(size - minSize, 2) * scaling / prefactor * 10.0) / 10.0;
		labelNode = net.getGraph2D().createNode(x + 300, y + offset, labelSize, labelSize, String.valueOf(val));
		nrr = net.getGraph2D().getRealizer(labelNode);
		nrr.getLabel().setFontSize(labelSize);
		nrr.getLabel().setText(String.valueOf(val));
		nrr.setFillColor(null);
		nrr.setLineColor(null);

		// The frame has no fill, so the sample nodes stay visible inside it.
		q borderAround = net.getGraph2D().createNode(x + 150, y + 25, 400, 150, "");
		eW borderAroundRealizer = net.getGraph2D().getRealizer(borderAround);
		borderAroundRealizer.setFillColor(null);
		borderAroundRealizer.getLabel().setVisible(false);
		borderAroundRealizer.setLineColor(Color.darkGray);
		fS sr = new fS(borderAroundRealizer);
		sr.setShapeType((byte) 0);
		net.getGraph2D().setRealizer(borderAround, sr);
	}

}
