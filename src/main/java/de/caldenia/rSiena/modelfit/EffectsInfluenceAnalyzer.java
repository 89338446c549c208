package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.rSiena.DataTransmitter;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rconsole.RConnectionHandler;

import org.calderio.graphml.h.x;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

/**
 * Writes per-node influence values and one network-level norm for each selected effect into
 * networks 1 to count-1 of the active collection.
 */
public class EffectsInfluenceAnalyzer {
	public static void createAttributes() {

		String simulatedObj = SienaConnector.getInstance().getCleanedProjectName() + ".simans";
		RConnection conn = RConnectionHandler.getRConnection();

		String[] shortNamesArray = SienaConnector.getInstance().getEffectsWrapper().getShortNamesOfSelectedEffects();
		
		NetworkSet networkCol = SienaConnector.getInstance().getActiveNetworkCollection();
		int depNetCount = networkCol.getNetworkCount();

		try {
			// For example, 5 theta entries with 3 selected effects give i0 = 2, so selected effect
			// var maps to R row var + i0.
			int i0 = conn.eval("length(" + simulatedObj + "$theta)").asInteger() - shortNamesArray.length;
			double [][] normedNablas = conn.eval("" + simulatedObj + "$normedNablaTheta").asDoubleMatrix();
			double [] nablaNorms = conn.eval("" + simulatedObj + "$nablaThetaNorms").asDoubles();

			// place the values into the attributes of the networks. Two steps:
			// 1. create a node attribute 
			// 2. fill it for every node
			for (int depNet = 0; depNet < depNetCount - 1; depNet++) {
				Network emptyNetwork = networkCol.getNetwork(depNet + 1);
			
				for (int var = 0; var < shortNamesArray.length; var++) {
					
					// 1. create node attribute
					AttributeInterface normedNablas_nodemap = (AttributeInterface) emptyNetwork.getNodeAttributeManager().createAttribute(shortNamesArray[var] + "_influences",
							AttributeStructure.AttributeType.Decimal);
					// create network attribute:
					NetworkAttribute nablaNorm_nAtt = (NetworkAttribute)emptyNetwork.getNetworkAttributeManager().createAttribute(
							shortNamesArray[var] + "_localInfluence", AttributeStructure.AttributeType.Decimal);
					// set network attribute:
					nablaNorm_nAtt.set(nablaNorms[var + i0]);
					
					// 2. fill node attribute
					
					x nc = emptyNetwork.getGraph2D().nodes();
					while (nc.ok()) {

						// The Siena id selects the column of normedNablas for this node.
						int sienaNodeId = DataTransmitter.getSienaId(emptyNetwork, nc.node());
						normedNablas_nodemap.setDouble(nc.node(), normedNablas[var + i0][sienaNodeId]);
						nc.next();
					}
				}
			}

		}
		catch (RserveException e1) {
			// Errors are only printed; the caller is not told.
			e1.printStackTrace();
		}
		catch (REXPMismatchException e) {
			e.printStackTrace();
		}

	}
}
