/*
 * Runs an iterative spatial interaction model on the network's nodes and writes the results back
 * into the graph. doTransformation calls setUp, computeIteratively, then addEdges if either edge
 * direction is drawn, then finishComputation and adjustNodeSizes. These methods share the
 * flowMatrix, influences and nodeInflow arrays, all indexed by position in the graph's node array.
 * Each iteration splits every node's flow among the other nodes in proportion to
 * influence^alpha·e^(-beta·distance), sums each node's inflow, and moves each influence by
 * epsilon·(inflow − K·influence). The final flows and influences become new dyad and node
 * attributes, and node areas are scaled by the influence attribute.
 */
package de.caldenia.modeling.spatialInteraction;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.visualization.mapping.size.NodeAreaVisualization;

import java.awt.Color;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

public class SpatialInteraction extends AbstractSpatialInteraction {

	private final String FLOW_ATTRIBUTE = "spatial interaction flow";
	private final String NODE_ATTRIBUTE = "spatial interaction influence";

	private static final Logger logger = Logger
			.getLogger(SpatialInteraction.class);

	/**
	 * flowMatrix[i][j] is the flow from node i to node j; the diagonal is never written and stays
	 * 0.
	 */
	private double[][] flowMatrix;
	private double[] influences;
	private int numberOfIterations;
	private double[] nodeInflow;

	/**
	 * All arrays are indexed by position in the graph's node array. Influences start from the
	 * chosen node attribute. A uniform choice (null attribute) counts 1 for every node and the
	 * same distance for every pair.
	 */
	private void setUp() {
		flowMatrix = new double[network.nodeCount()][network.nodeCount()];
		influences = new double[network.nodeCount()];
		numberOfIterations = 0;
		q[] nodes = network.getGraph2D().getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			influences[i] = nodeInfluence == null ? 1 : nodeInfluence.getDouble(nodes[i]);
		}
	}

	private void computeIteratively() {
		q[] nodes = network.getGraph2D().getNodeArray();
		// Without a distance attribute every distance is 0, so e^(beta·0) = 1 and only the
		// influences decide the split.
		double[][] dist = distances == null ? new double[nodes.length][nodes.length] : distances.getDoubleMatrix();
		double[] inflow = new double[nodes.length];
		double[] oldInflow = new double[nodes.length];
		double[] delta;
		double[] oldDelta;
		boolean hasConverged = false;
		int equilibriumCount = 0;
		while (!hasConverged
				&& (!limitIterations || numberOfIterations < iterationLimit)) {
			numberOfIterations++;

			for (int i = 0; i < nodes.length; i++) {
				// The denominator includes node i's own term although no flow goes from i to
				// itself, so the flows leaving i add up to less than its flow value. Example with
				// two nodes of influence 1 and distance 0: the denominator is 2, so
				// flowMatrix[0][1] = 1·1/(1·2) = 0.5.
				double denominator = 0.0;

				for (int j = 0; j < nodes.length; j++) {
					denominator += Math.pow(influences[j], alpha)
							/ Math.pow(Math.E, beta * dist[i][j]);
				}

				for (int j = 0; j < nodes.length; j++) {
					if (j != i) {
						flowMatrix[i][j] = (nodeFlow == null ? 1 : nodeFlow.getDouble(nodes[i]))
								* Math.pow(influences[j], alpha)
								/ (Math.pow(Math.E, beta * dist[i][j]) * denominator);
					}
				}
			}

			// A fresh array is allocated each iteration, so oldInflow, which is assigned at the
			// end of the loop, never shares the array being filled.
			inflow = new double[nodes.length];

			for (int i = 0; i < nodes.length; i++) {
				for (int j = 0; j < nodes.length; j++) {
					inflow[i] += flowMatrix[j][i];
				}
			}

			// Marked nodes get their inflow scaled by 1 + G; for example, G 0.5 turns an inflow of
			// 4 into 6.
			if (extendedSpatialInteraction) {
				for (int i = 0; i < nodes.length; i++) {
					if (extendedInflowVertices.getBool(nodes[i])) {
						inflow[i] += extendedInflowFactor * inflow[i];
					}
				}
			}

			delta = new double[nodes.length];

			for (int i = 0; i < nodes.length; i++) {
				// Example: epsilon 0.01, inflow 3, K 1 and influence 2 give a delta of 0.01, so
				// the influence becomes 2.01.
				delta[i] = epsilon * (inflow[i] - k * influences[i]);
			}

			hasConverged = false;

			double inflowDifference = 0;
			double relInfDiff = 0;
			double deltaDiff = 0;
			double relDeltaDiff = 0;
			double inflowDiff = 0;
			double weightDiff = 0;
			double residual = 0;

			for (int i = 0; i < nodes.length; i++) {
				relDeltaDiff = Math.abs(delta[i] / influences[i]);
				relInfDiff = Math.abs((inflow[i] - oldInflow[i]) / inflow[i]);
				inflowDifference += Math.abs(inflow[i] - oldInflow[i]);
				inflowDiff += Math.abs(inflow[i]);
				deltaDiff += Math.abs(delta[i]);
				// weightDiff sums the influences before the update two lines below, so both tests
				// compare against the previous weights.
				weightDiff += Math.abs(influences[i]);
				residual += Math.abs(inflow[i] - (influences[i] + delta[i]));
				influences[i] = influences[i] + delta[i];
			}

			if (useFirstTC) {
				// Test 1 requires both the total influence change relative to total influence and
				// the total inflow change relative to total inflow to fall below the threshold. On
				// the first iteration oldInflow is all zeros, so the inflow ratio is 1 and the
				// test fails for any threshold at or below 1.
				if (deltaDiff / weightDiff < terminatingCondition
						&& inflowDifference / inflowDiff < terminatingCondition) {
					equilibriumCount++;
				} else {
					equilibriumCount = 0;
				}
			} else {
				// Example: total inflow 101 against K 1 and total influence 100 gives 0.01, which
				// does not pass a threshold of 0.001.
				if (Math.abs(inflowDiff - k * weightDiff) / weightDiff < terminatingCondition) {
					equilibriumCount++;
				} else {
					equilibriumCount = 0;
				}
			}

			// converged once the condition held for 100 consecutive iterations
			if (equilibriumCount == 100) {
				hasConverged = true;
			}

			oldDelta = delta;

			oldInflow = inflow;
		}

		// If the iteration limit is 0, the loop never runs and nodeInflow is the initial all-zero
		// array.
		nodeInflow = oldInflow;
	}

	private void finishComputation() {
		q[] nodes = network.getGraph2D().getNodeArray();
		// The pre and post events bracket the attribute changes, and the finally block fires the
		// post event even when creating or filling an attribute throws.
		network.fireNetworkModificationPreEvent("add attribute");
		try {
			DyadAttribute newDyadAtt = (DyadAttribute) network
					.getDyadAttributeManager().createAttribute(FLOW_ATTRIBUTE,
							AttributeStructure.AttributeType.Decimal, 0);
			Attribute newAtt = (Attribute) network.getNodeAttributeManager()
					.createAttribute(NODE_ATTRIBUTE,
							AttributeStructure.AttributeType.Decimal, 0);
			newDyadAtt.set(flowMatrix);
			for (int i = 0; i < flowMatrix.length; i++) {
				newAtt.setDouble(nodes[i], influences[i]);
			}
		} finally {
			network.fireNetworkModificationPostEvent("add attribute");
		}

	}

	private void addEdges() {
		network.fireNetworkModificationPreEvent("add edges");
		try {
			bt g = network.getGraph2D();
			q[] nodes = g.getNodeArray();

			d[] edges = g.getEdgeArray();

			// All existing edges are removed first, so afterwards the graph holds only the edges
			// chosen from the flows.
			for (d e : edges) {
				g.removeEdge(e);
			}

			System.out.println(" ------------------------ number of edges: "
					+ numberOfEdges);
			// For each node, the four arrays hold the numberOfEdges largest outgoing and incoming
			// flows in descending order, with -1 marking empty slots; inside these loops the loop
			// variable k hides the field k.
			for (int i = 0; i < nodes.length; i++) {
				int[] largestIncomingEdges = new int[numberOfEdges];
				Arrays.fill(largestIncomingEdges, -1);
				double[] largestIncomingFlows = new double[numberOfEdges];
				Arrays.fill(largestIncomingFlows, -1.0);
				int[] largestOutgoingEdges = new int[numberOfEdges];
				Arrays.fill(largestOutgoingEdges, -1);
				double[] largestOutgoingFlows = new double[numberOfEdges];
				Arrays.fill(largestOutgoingFlows, -1.0);
				boolean terminalVertex = true;

				for (int j = 0; j < nodes.length; j++) {
					if (i != j) {
						if (drawOutgoingEdges) {
							// Insertion into the sorted arrays: values smaller than the new flow
							// shift one slot toward the end, and the flow goes into the first slot
							// below a larger value, or into slot 0 if none is larger. Example with
							// two slots: [5, 3] and flow 4 give [5, 4]; [5, 4] and flow 6 shift to
							// [5, 5], then slot 0 becomes 6, giving [6, 5].
							if (largestOutgoingFlows[numberOfEdges - 1] < flowMatrix[i][j]) {
								for (int k = numberOfEdges - 1; k > 0; k--) {
									if (largestOutgoingFlows[k - 1] < flowMatrix[i][j]) {
										largestOutgoingFlows[k] = largestOutgoingFlows[k - 1];
										largestOutgoingEdges[k] = largestOutgoingEdges[k - 1];
									} else {
										largestOutgoingFlows[k] = flowMatrix[i][j];
										largestOutgoingEdges[k] = j;
										break;
									}
								}
								if (largestOutgoingFlows[0] < flowMatrix[i][j]) {
									largestOutgoingFlows[0] = flowMatrix[i][j];
									largestOutgoingEdges[0] = j;
								}
							}
						}
						if (drawIncomingEdges) {
							if (largestIncomingFlows[numberOfEdges - 1] < flowMatrix[j][i]) {
								for (int k = numberOfEdges - 1; k > 0; k--) {
									if (largestIncomingFlows[k - 1] < flowMatrix[j][i]) {
										largestIncomingFlows[k] = largestIncomingFlows[k - 1];
										largestIncomingEdges[k] = largestIncomingEdges[k - 1];
									} else {
										largestIncomingFlows[k] = flowMatrix[j][i];
										largestIncomingEdges[k] = j;
										break;
									}
								}
								if (largestIncomingFlows[0] < flowMatrix[j][i]) {
									largestIncomingFlows[0] = flowMatrix[j][i];
									largestIncomingEdges[0] = j;
								}
							}
						}
						// A node counts as terminal when none of its outgoing flows reaches its
						// total inflow from the last iteration.
						if (flowMatrix[i][j] >= nodeInflow[i]) {
							terminalVertex = false;
						}
					}
				}

				if (drawOutgoingEdges) {
					for (int k = 0; k < numberOfEdges; k++) {
						// Slots fill from the front, so the first -1 ends the list when there are
						// fewer other nodes than numberOfEdges.
						if (largestOutgoingEdges[k] != -1) {
							// The exclude option suppresses edges only for terminal nodes.
							if (!terminalVertex || !outgoingExcludeTerminal) {
								network.createEdge(nodes[i],
										nodes[largestOutgoingEdges[k]], false);
							}
						} else {
							break;
						}
					}
				}

				if (drawIncomingEdges) {
					for (int k = 0; k < numberOfEdges; k++) {
						if (largestIncomingEdges[k] != -1) {
							if (!terminalVertex || !incomingExcludeTerminal) {
								network.createEdge(nodes[largestIncomingEdges[k]],
										nodes[i], false);
							}
						} else {
							break;
						}
					}
				}

				g.getRealizer(nodes[i]).setTransparent(true);
				g.getRealizer(nodes[i]).setLineType(dh.b);
				// Terminal nodes get a blue outline, and all others get a gray one.
				if (terminalVertex) {
					g.getRealizer(nodes[i]).setLineColor(Color.BLUE);
				} else {
					g.getRealizer(nodes[i]).setLineColor(Color.GRAY);
				}
			}
		} finally {
			network.fireNetworkModificationPostEvent("add edges");
		}
	}

	private void adjustNodeSizes() {
		network.fireNetworkModificationPreEvent("resize nodes");
		try {
			NodeAreaVisualization nav = new NodeAreaVisualization();
			nav.setNetwork(network);
			// The influence attribute is looked up by its name, so it must already exist when this
			// runs.
			nav.setWeight((AttributeInterface) network.getNodeAttributeManager()
					.getAttribute(NODE_ATTRIBUTE));
			nav.doLayoutStatic();
		} finally {
			network.fireNetworkModificationPostEvent("resize nodes");
		}
	}

	@Override
	protected void doTransformation() {
		logger.debug("started spatial interaction");

		setUp();
		computeIteratively();

		// addEdges reads the flowMatrix and nodeInflow left by computeIteratively.
		// finishComputation must run before adjustNodeSizes because it creates the node attribute
		// that adjustNodeSizes looks up.
		if (drawOutgoingEdges || drawIncomingEdges) {
			addEdges();
		}

		finishComputation();
		adjustNodeSizes();

		logger.debug("ended spatial interaction; number of iterations: "
				+ numberOfIterations);
	}

}
