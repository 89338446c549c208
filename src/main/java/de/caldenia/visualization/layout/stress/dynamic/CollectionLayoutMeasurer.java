/*
 * Measures the layouts of a sequence of networks held in a collection, one time step per network,
 * and writes the results as comma-separated lines. analyze() fills stress, posDiff and coords,
 * which write() then emits. analyzeStabilities() fills jaccard, sPDistChange and sumSPDist, which
 * writeStabilities() then emits. Nodes are matched between consecutive steps by their value of the
 * collection's attribute through collection.getNode. Distances come from the shared
 * CollectionDistanceManager, and writeSPmatrices() also writes per-step distance matrices to
 * files.
 */
package de.caldenia.visualization.layout.stress.dynamic;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.base.Node;
import org.calderio.graphml.base.NodeCursor;

public class CollectionLayoutMeasurer {

  private static final Logger logger = Logger.getLogger(CollectionLayoutMeasurer.class);
  
	protected NetworkCollection collection;
	protected CollectionDistanceManager dm;
	protected double[] stress;
	protected double[] posDiff;
	protected double[][][] coords;

	protected double[] jaccard;
	protected double[] sPDistChange, sumSPDist;

	protected double m_linkLength;

	public CollectionLayoutMeasurer(NetworkCollection collection,
			CollectionDistanceManager dm, double m_linkLength) {
		this.collection = collection;
		this.dm = dm;
		int nodeCount = this.collection.getNetwork(0).nodeCount();

		stress = new double[this.collection.getNetworkCount()];
		posDiff = new double[this.collection.getNetworkCount()];
		// Each step gets coordinate rows for the node count of network 0 only, so analyze() needs
		// no later network to have more nodes than that.
		coords = new double[this.collection.getNetworkCount()][nodeCount][2];
		jaccard = new double[this.collection.getNetworkCount()];
		sPDistChange = new double[this.collection.getNetworkCount()];
		sumSPDist = new double[this.collection.getNetworkCount()];

		this.m_linkLength = m_linkLength;
	}

	public void analyzeStabilities() {
		Network curN, prevN;

		double adjDist, prevAdjDist;

		for (int t = 0; t < collection.getNetworkCount(); t++) {
			curN = collection.getNetwork(t);
			Graph2D curG = curN.getGraph2D();
			Node[] nodesCur = curG.getNodeArray();
			sumSPDist[t] = 0.0;
			sPDistChange[t] = 0.0;
			
			// sum of shortest paths
			for (int n1 = 0; n1 < nodesCur.length; n1++) {
				for (int n2 = n1 + 1; n2 < nodesCur.length; n2++) {

					// A link length of 1.0 is used here, whereas analyze() scales distances by
					// m_linkLength.
					adjDist = dm.getAdjustedDistance(t, dm.getIndex(curN, nodesCur[n1]), dm.getIndex(curN, nodesCur[n2]),1.0);
					sumSPDist[t] += adjDist;
					
					// compute shortest path distance change
					if (t > 0) {
						// Indices taken from the current network are reused for step t-1, so this
						// relies on dm giving a node the same index in every step.
						prevAdjDist = dm.getAdjustedDistance(t - 1, dm.getIndex(curN, nodesCur[n1]), dm.getIndex(curN, nodesCur[n2]), 1.0);
						// Adds the squared change of each pair's distance. For example, a distance
						// of 3 now and 1 before adds 4. Step 0 keeps 0.
						sPDistChange[t] += (adjDist-prevAdjDist)*(adjDist-prevAdjDist);
					}
					
				}
			}

			// Jaccard Index
			if (t > 0) {
				prevN = collection.getNetwork(t - 1);
				Graph2D prevG = prevN.getGraph2D();
				double jaccardCurrent = 0.0;
				for (Node n : curG.getNodeArray()) {
					Object attrValue = ((AttributeInterface) curN
							.getNodeAttributeManager().getAttribute(
									collection.getAttribute())).get(n);
					// A null result means the node has no counterpart in the previous network, and
					// the node is then ignored.
					Node otherNode = collection.getNode(prevN, attrValue);

					if (otherNode == null)
						continue;

					NodeCursor incident = n.o();
					while (incident.ok()) {
						Node curNeighbour = incident.node();
						Object attrValue2 = ((AttributeInterface) curN
								.getNodeAttributeManager().getAttribute(
										collection.getAttribute()))
								.get(curNeighbour);
						Node otherNeighbour = collection.getNode(prevN,
								attrValue2);

						if (otherNeighbour != null && otherNode.a(otherNeighbour) != null) {
							// Edge exists in both networks
							jaccardCurrent++;
						}
						incident.next();
					}
				}
				// Shared edges are divided by the union of both edge sets. For example, 4 shared
				// edges with 10 and 8 edges gives 4/(10+8-4) ≈ 0.286. Two edgeless graphs give
				// 0/0, which is NaN, and jaccard[0] stays 0.
				this.jaccard[t] = jaccardCurrent
						/ (curG.edgeCount() + prevG.edgeCount() - jaccardCurrent);
			}

		}
	}

	public void analyze() {
		Network curN, prevN;
		double ePrev, eNext, trace;
		
		double adjDist, eucDist;

		for (int t = 0; t < collection.getNetworkCount(); t++) {
			curN = collection.getNetwork(t);
			Graph2D curG = curN.getGraph2D();

			// compute stress
			Node[] nodesCur = curG.getNodeArray();
			eNext = 0;
			ePrev = 0;
			trace = 0;
			for (int n1 = 0; n1 < nodesCur.length; n1++) {
				for (int n2 = n1 + 1; n2 < nodesCur.length; n2++) {
					eucDist = curG.getCenter(nodesCur[n1]).a(curG.getCenter(nodesCur[n2]));

					adjDist = dm.getAdjustedDistance(t, dm.getIndex(curN,
							nodesCur[n1]), dm.getIndex(curN, nodesCur[n2]), m_linkLength);

					// Each pair adds its squared deviation weighted by 1/d². For example, d=2 and
					// a drawn distance of 3 adds 0.25. A zero adjusted distance makes the term
					// infinite.
					eNext += 1 / (adjDist * adjDist)
							* ((adjDist - eucDist) * (adjDist - eucDist));
					
					trace += 1 / (adjDist * adjDist);

				}

				// Coordinates are stored in node-array order once per outer iteration, so every
				// node, including the last, is recorded.
				coords[t][n1][0] = curG.getCenterX(nodesCur[n1]);
				coords[t][n1][1] = curG.getCenterY(nodesCur[n1]);

			}

			this.stress[t] = eNext;
			logger.debug("stress (quality terms only) at time " + t + " = " + eNext);

			if (t > 0) {

				prevN = collection.getNetwork(t - 1);
				Graph2D prevG = prevN.getGraph2D();
				ePrev = 0;

				for (Node n : curG.getNodeArray()) {
					Object attrValue = ((AttributeInterface) curN
							.getNodeAttributeManager().getAttribute(
									collection.getAttribute())).get(n);
					Node otherNode = collection.getNode(prevN, attrValue);

					if (otherNode == null)
						continue;

					// The squared Euclidean displacement of a matched node between the two layouts
					// is summed. posDiff[0] stays 0.
					eucDist = curG.getCenter(n).a(prevG.getCenter(otherNode));

					ePrev += eucDist * eucDist;

				}

				this.posDiff[t] = ePrev;
				logger.debug("positional difference at time " + t + " = " + ePrev);
			}

		}

	}

	/**
	 * Each writer receives one line that starts with the label. The x and y lines flatten all
	 * steps in order, each holding node count times network count values. After an IOException,
	 * the remaining writers are skipped.
	 */
	public void write(String label, BufferedWriter stressWriter, BufferedWriter posDiffWriter, BufferedWriter xCoordWriter,
			BufferedWriter yCoordWriter) {

		String stressLine = label;
		String posDiffLine = label;
		String xCoordLine = label;
		String yCoordLine = label;

		for (int i = 0; i < this.stress.length; i++) {
			stressLine += "," + this.stress[i];
		}

		for (int i = 0; i < this.posDiff.length; i++) {
			posDiffLine += "," + this.posDiff[i];
		}

		for (int t = 0; t < coords.length; t++) {
			for (int i = 0; i < coords[t].length; i++) {
				xCoordLine += "," + coords[t][i][0];
				yCoordLine += "," + coords[t][i][1];
			}
		}

		try {
			stressWriter.write(stressLine);
			stressWriter.newLine();
			stressWriter.flush();

			posDiffWriter.write(posDiffLine);
			posDiffWriter.newLine();
			posDiffWriter.flush();

			xCoordWriter.write(xCoordLine);
			xCoordWriter.newLine();
			xCoordWriter.flush();

			yCoordWriter.write(yCoordLine);
			yCoordWriter.newLine();
			yCoordWriter.flush();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Writes three labelled rows with one value per step.
	 */
	public void writeStabilities(BufferedWriter stabilityWriter) {
		String jacc = "Jaccard-Index";
		for (int i = 0; i < this.jaccard.length; i++) {
			jacc += "," + this.jaccard[i];
		}

		String sPShortest = "shortest-path change";
		for (int i = 0; i < this.sPDistChange.length; i++) {
			sPShortest += "," + this.sPDistChange[i];
		}

		String sumShortest = "sum of shortest-paths";
		for (int i = 0; i < this.sumSPDist.length; i++) {
			sumShortest += "," + this.sumSPDist[i];
		}

		try {
			stabilityWriter.write(jacc);
			stabilityWriter.newLine();
			stabilityWriter.write(sPShortest);
			stabilityWriter.newLine();
			stabilityWriter.write(sumShortest);
			stabilityWriter.newLine();
			stabilityWriter.flush();

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
		}

	}

	public void writeSPmatrices(String path) {
		Network curN;
		double[][] adj, shortest;
		// The doubled percent sign survives formatting, so this builds a pattern such as "%02d".
		String fNumberFormat = "%%0%dd";
		// Counts the decimal digits of the network count. For example, 12 networks gives (int)
		// 1.079 + 1 = 2, so files are named sp01.dat to sp12.dat and sort correctly.
		int len = (int) (Math.log(collection.getNetworkCount())
				/ Math.log(10)) + 1;
		String f = String.format(fNumberFormat, len);

		for (int t = 0; t < collection.getNetworkCount(); t++) {
			curN = collection.getNetwork(t);
			adj = new double[curN.nodeCount()][curN.nodeCount()];
			shortest = new double[curN.nodeCount()][curN.nodeCount()];

			// Fills adj and shortest for step t with link length 1.0. Only adj is written out.
			this.dm.getAdjustedDistancesForNetwork(curN, t, 1.0, adj, shortest);

			// write shortest paths
			try (BufferedWriter sw = new BufferedWriter(new FileWriter(path
						+ File.separator + "sp"
						+ String.format(f, t + 1) + ".dat"))) {

				for (int j = 0; j < adj.length; j++) {
					// The first entry is written without a comma so that each line has exactly one
					// value per node. This requires at least one node.
					sw.write("" + adj[j][0]);
					for (int i = 1; i < adj.length; i++)
						sw.write("," + adj[j][i]);

					sw.newLine();
				}

				sw.flush();
				sw.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				e.printStackTrace();
			}

		}
	}
}
