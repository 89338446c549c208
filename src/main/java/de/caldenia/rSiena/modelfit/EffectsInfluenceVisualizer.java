package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rconsole.RConnectionHandler;

import java.awt.Color;

import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

/**
 * Gives each selected effect a copy of the active network, sized by node influence and colored by
 * influence scaled with the effect's local influence and theta standard deviation.
 */
public class EffectsInfluenceVisualizer {
	
	public static void visualizeEffetcsInfluence() throws REXPMismatchException, RserveException {
		RConnection rConn = RConnectionHandler.getRConnection();

		String simulatedObj = SienaConnector.getInstance().getCleanedProjectName() + ".simans";
		
		String[] shortNames = SienaConnector.getInstance().getEffectsWrapper().getShortNamesOfSelectedEffects();
		
		SienaConnector.getInstance().getActiveNetworkCollection();

		double minSize = 5;
		double prefactor = 800;
		// The gray cutoff is lower here than in the fit view: scaled magnitudes from 0.1 upward
		// are colored.
		double tRatioThreshold = 0.1;
		double tRatioMax = 3;
		
		// Entry i of the trailing entries is read per selected effect, so covtheta's diagonal must
		// end in the order of shortNames.
		double [] theta_sdevs = rConn.eval("sqrt(diag(" + simulatedObj + "$covtheta))").asDoubles();
		int thetaOffset = theta_sdevs.length - shortNames.length;
		
		// for the visualization we take only the active network as new one:
		Network activeNet = Mediator.getInstance().getActiveNetwork();
 
		// Half the node count. For example, influence 0.2 on 20 nodes gives size 5 + sqrt(800 *
		// 0.2 * 10) = 45.
		double nodeEffect = (double) activeNet.nodeCount() / 2;

		for (int i = 0; i < shortNames.length; i++) {
			String shortName = shortNames[i];

				Network effectInfluencesNetwork = activeNet.createCopy();
			
			// Both attributes are read from the copy, so the active network must already carry
			// them for every selected effect.
			AttributeInterface ndInfluences = (AttributeInterface)effectInfluencesNetwork.getNodeAttributeManager().getAttribute(shortName + "_influences");
				double localInfluence = ((NetworkAttribute)effectInfluencesNetwork.getNetworkAttributeManager()
					.getAttribute(shortName + "_localInfluence")).getDouble();

				A_2 colors = effectInfluencesNetwork.getGraph2D().createNodeMap();
				
			double size;
			// grow the node sizes depending on the influences of the effect
			// color the nodes depending on the bounded, scaled influences
			for (x nc = effectInfluencesNetwork.getGraph2D().nodes(); nc.ok(); nc.next()) {
				q n = nc.node();
				if (ndInfluences.getDouble(n) > 0) {
					// The scaled value is clamped to ±tRatioMax, which keeps getNodeColor's
					// interpolation factor at or below 1.
					colors.setDouble(n, Math.min(ndInfluences.getDouble(n) * localInfluence / theta_sdevs[thetaOffset + i], tRatioMax));
				} else if (ndInfluences.getDouble(n) < 0) {
					colors.setDouble(n, Math.max(ndInfluences.getDouble(n) * localInfluence / theta_sdevs[thetaOffset + i], -1.0 * tRatioMax));
				} else { // t ratios of 0
					colors.setDouble(n, 0.0);
				}
				
   				size = minSize + Math.sqrt(prefactor * Math.abs(ndInfluences.getDouble(n)) * nodeEffect);

				// change size of the node in the copied Network
				eW nr = effectInfluencesNetwork.getGraph2D().getRealizer(n);

				if (nr instanceof fS) {
					((fS)nr).setShapeType((byte) 2);
				}
				nr.setVisible(true);
				nr.setSize(size, size);
					
				nr.setFillColor(getNodeColor(tRatioThreshold, tRatioMax, colors.getDouble(n)));

			}
		}

	}

	/**
	 * With threshold 0.1 and max 3, a value of 1.55 gives fac 0.5. The threshold test also catches
	 * 0; the gray branch is reached only by NaN.
	 */
	private static Color getNodeColor(double tRatioThreshold, double tRatioMax, double tRatio) {
		double fac;
		Color c1;
		Color c2;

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
		int red = (int)(c1.getRed() * fac + c2.getRed() * (1 - fac));
		int green = (int)(c1.getGreen() * fac + c2.getGreen() * (1 - fac));
		int blue = (int)(c1.getBlue() * fac + c2.getBlue() * (1 - fac));

		return new Color(red, green, blue);
	}

}
