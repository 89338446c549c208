/*
 * Compares simulated actor statistics from an RSiena simulation in R with the observed values and
 * stores the per-actor results as node attributes. createAttributes reads the object named by the
 * cleaned project name plus ".simans" over an Rserve connection. It loops over each period after
 * the first network, each effect with simulated values and each simulation, and derives the mean,
 * difference, sample standard deviation and t-ratio per node. The two string builders turn
 * zero-based Java indices into the one-based R list paths it evaluates.
 */
package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.rSiena.DataTransmitter;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rconsole.RConnectionHandler;

import org.calderio.graphml.h.x;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

public class EffectsFitAnalyzer {

	/**
	 * Precondition: the active network set holds at least two networks with equal node counts,
	 * since the array sizes come from network 0 and period p writes to network p+1; each R vector
	 * must have at least numOfNodes entries.
	 */
	public static void createAttributes() {
		String simansname = SienaConnector.getInstance().getCleanedProjectName() + ".simans";
		RConnection c = RConnectionHandler.getRConnection();
		String[] shortEffectsNames = SienaConnector.getInstance().getEffectsWrapper().getShortNamesOfSelectedEffects();
		NetworkSet nwSet = SienaConnector.getInstance().getActiveNetworkCollection();

		int numOfObs = nwSet.getNetworkCount();
		int numOfNodes = nwSet.getNetwork(0).nodeCount();
		try {
			// n3 is read as the number of simulations and sizes the first dimension of sims.
			int nrSims = c.eval(simansname + "$n3").asInteger();
			// number of selected effects without values in the simulation results
			int adjust = shortEffectsNames.length - c.eval("length(" + simansname + "$theta)").asInteger();
			// definition of all involved arrays
			double[][][] targets = new double[numOfObs - 1][shortEffectsNames.length][numOfNodes];// targets[actualDynamicModel][actualEffect][actualNode]
			// Every simulated value is kept so the deviation pass can reuse the mean; for example,
			// 1000 sims, 2 periods, 5 effects and 50 actors hold 500,000 doubles.
			double[][][][] sims = new double[nrSims][numOfObs - 1][shortEffectsNames.length][numOfNodes];// sims[actualSim][actualDynamicModel][actualEffect][actualNode]
			double[][][] means = new double[numOfObs - 1][shortEffectsNames.length][numOfNodes];// means[actualDynamicModel][actualEffect][actualNode]
			double[][][] diffs = new double[numOfObs - 1][shortEffectsNames.length][numOfNodes]; // diffs[actualDynamicModel][actualEffect][actualNode]
			double[][][] standDevs = new double[numOfObs - 1][shortEffectsNames.length][numOfNodes]; // standDevs[actualDynamicModel][actualEffect][actualNode]
			double[][][] tRatios = new double[numOfObs - 1][shortEffectsNames.length][numOfNodes]; // tRatios[actualDynamicModel][actualEffect][actualNode]
			// retrieving and saving data of R
			for (int actualDynamicModel = 0; actualDynamicModel < numOfObs - 1; actualDynamicModel++) {
				Network actualNetwork = nwSet.getNetwork(actualDynamicModel + 1);
				// Only the first length(theta) effects are visited, so effects listed beyond the
				// simulated ones get no attributes.
				for (int actualEffect = 0; actualEffect < shortEffectsNames.length - adjust; actualEffect++) {
					// sum up all actorstatistics
					for (int actualSim = 0; actualSim < nrSims; actualSim++) {
						double[] currentR = c.eval(
								getActorStatistics(simansname, actualSim, actualDynamicModel, actualEffect)).asDoubles();
						for (int actualNode = 0; actualNode < numOfNodes; actualNode++) {
							sims[actualSim][actualDynamicModel][actualEffect][actualNode] = currentR[actualNode];
							means[actualDynamicModel][actualEffect][actualNode] += currentR[actualNode];
						}
					}
					// raw values of observed networks
					double[] currentR = c.eval(getActorTargets(simansname, actualDynamicModel, actualEffect))
							.asDoubles();
					// save summed up mean statistics in means[]
					// calculated already the difference of observed values and
					// mean sims
					// calculated already a first step towards the standard
					// deviation, calculating the difference of every single sim
					// to mean sims
					for (int actualNode = 0; actualNode < numOfNodes; actualNode++) {
						targets[actualDynamicModel][actualEffect][actualNode] = currentR[actualNode];
						// The sums collected in the sim loop become means here; an nrSims of zero
						// gives NaN.
						means[actualDynamicModel][actualEffect][actualNode] /= nrSims;
						// A positive difference means the simulations overshoot the observed
						// value: a mean of 4.5 against an observed 3 gives 1.5.
						diffs[actualDynamicModel][actualEffect][actualNode] = means[actualDynamicModel][actualEffect][actualNode]
								- targets[actualDynamicModel][actualEffect][actualNode];
						for (int actualSim = 0; actualSim < nrSims; actualSim++) {
							standDevs[actualDynamicModel][actualEffect][actualNode] += Math.pow(
									means[actualDynamicModel][actualEffect][actualNode]
											- sims[actualSim][actualDynamicModel][actualEffect][actualNode], 2);
						}
						// sample standard deviation
						standDevs[actualDynamicModel][actualEffect][actualNode] = Math
								.sqrt(standDevs[actualDynamicModel][actualEffect][actualNode] / (nrSims - 1));
						// A difference of 1.5 with a deviation of 0.5 gives 3.0. A zero deviation
						// yields Infinity or NaN, and an nrSims of 1 makes the deviation NaN
						// because it divides 0 by 0.
						tRatios[actualDynamicModel][actualEffect][actualNode] = diffs[actualDynamicModel][actualEffect][actualNode]
								/ standDevs[actualDynamicModel][actualEffect][actualNode];
					}
					// create new attributes
					AttributeInterface diffs_attr = (AttributeInterface) actualNetwork.getNodeAttributeManager().createAttribute(
							shortEffectsNames[actualEffect] + "_diffs", AttributeType.Decimal);
					// Each effect adds seven node attributes to the network of the period, named
					// with the effect short name plus a suffix; the absolute variants are filled
					// with Math.abs of the signed values.
					AttributeInterface absDiffs_attr = (AttributeInterface) actualNetwork.getNodeAttributeManager().createAttribute(
							shortEffectsNames[actualEffect] + "_absDiffs", AttributeType.Decimal);
					AttributeInterface means_attr = (AttributeInterface) actualNetwork.getNodeAttributeManager().createAttribute(
							shortEffectsNames[actualEffect] + "_means", AttributeType.Decimal);
					AttributeInterface standDevs_attr = (AttributeInterface) actualNetwork.getNodeAttributeManager().createAttribute(
							shortEffectsNames[actualEffect] + "_sampleStandardDeviation", AttributeType.Decimal);
					AttributeInterface tRatios_attr = (AttributeInterface) actualNetwork.getNodeAttributeManager().createAttribute(
							shortEffectsNames[actualEffect] + "_tRatios", AttributeType.Decimal);
					AttributeInterface abstRatios_attr = (AttributeInterface) actualNetwork.getNodeAttributeManager().createAttribute(
							shortEffectsNames[actualEffect] + "_absTRatios", AttributeType.Decimal);
					AttributeInterface obs_attr = (AttributeInterface) actualNetwork.getNodeAttributeManager().createAttribute(
							shortEffectsNames[actualEffect] + "_observedValue", AttributeType.Integer);
					// Array slots are chosen by each node's Siena id rather than by iteration
					// order, so every id must stay below numOfNodes.
					x nc = actualNetwork.getGraph2D().nodes();
					while (nc.ok()) {
						int nodeID = DataTransmitter.getSienaId(actualNetwork, nc.node());
						diffs_attr.setDouble(nc.node(), diffs[actualDynamicModel][actualEffect][nodeID]);
						absDiffs_attr.setDouble(nc.node(), Math.abs(diffs[actualDynamicModel][actualEffect][nodeID]));
						means_attr.setDouble(nc.node(), means[actualDynamicModel][actualEffect][nodeID]);
						standDevs_attr.setDouble(nc.node(), standDevs[actualDynamicModel][actualEffect][nodeID]);
						tRatios_attr.setDouble(nc.node(), tRatios[actualDynamicModel][actualEffect][nodeID]);
						abstRatios_attr.setDouble(nc.node(), Math.abs(tRatios[actualDynamicModel][actualEffect][nodeID]));
						obs_attr.setDouble(nc.node(), targets[actualDynamicModel][actualEffect][nodeID]);
						nc.next();
					}
				}
			}
		} catch (RserveException | REXPMismatchException e1) {
			// An R evaluation or conversion failure only prints the stack trace; attributes
			// already created for earlier effects and periods stay on their networks.
			e1.printStackTrace();
		}
	}

	/**
	 * Converts to R's one-based [[ ]] indices: sim 0, period 0 and effect 2 on p.simans give
	 * p.simans$actorStatistics[[1]][[1]][[1]][[3]].
	 */
	public static String getActorStatistics(String simulname, int actualSim, int actualDynamicModel, int actualEffect) {
		return simulname + "$actorStatistics" + "[[" + (actualSim + 1) + "]]" + "[[1]]" + "[[" + (actualDynamicModel + 1)
				+ "]]" + "[[" + (actualEffect + 1) + "]]";
	}

	/**
	 * Period 0 and effect 0 on p.simans give p.simans$actorTargets[[1]][[2]][[1]], so period p
	 * reads list element p+2.
	 */
	public static String getActorTargets(String simulname, int actualDynamicModel, int actualEffect) {
		// starts with two because observed networks start always at index 1
		return simulname + "$actorTargets" + "[[1]]" + "[[" + (actualDynamicModel + 2) + "]]" + "[[" + (actualEffect + 1)
				+ "]]";
	}
}
