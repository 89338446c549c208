/*
 * Builds a weighted graph from a three-column CSV, keeps one part of it, lays it out with
 * SparseStress and writes the node positions to a file. readGraph reads the input twice. The first
 * pass creates one node per distinct name and finds the smallest value. The second pass adds edges
 * whose values are shifted so that the smallest becomes 1. main must call readGraph before
 * getSparseStress, because the edge attribute the layout reads is created during reading.
 */
package de.caldenia.visualization.layout.stress.sparse.eval;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.visualization.layout.stress.sparse.SparseStress;
import de.caldenia.visualization.layout.stress.sparse.sampling.SamplingFactory.SAMPLE_STYLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.j;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public class FinanceEvaluation {

	private static final String IN_FILE = "/home/analyst/graphs/finance/graph.csv";
	private static final String OUTPUT_PATH = "";

	private static final String NODE_NAME = "name";
	private static final String EDGE_WEIGHT = "weight";

	/**
	 * Both pivot counts and ITER_COUNT also go into the file name built in writeLayout, so runs
	 * with other settings write separate files.
	 */
	private static final int NUM_OF_STRESS_PIVOTS = 1000;
	private static final int NUM_OF_MDS_PIVOTS = 1000;
	private static final int NUM_OF_FEATURES = 100;
	private static final SAMPLE_STYLE STYLE = SAMPLE_STYLE.K_MEANS_SSSP;
	private static final int ITER_COUNT = 200;

	public static void main(String[] args) {
		Network network = new SimpleMediator().createNetwork();
		readGraph(network);

		SparseStress sStress = getSparseStress(network);
		sStress.doLayout(network.getGraph2D());

		writeLayout(network);
	}

	private static void writeLayout(Network network) {
		// With the current constants the file is finance_sp1000_mp1000_i200.csv, created relative
		// to the working directory.
		try(BufferedWriter writer = new BufferedWriter(new FileWriter(new File("finance_sp" + NUM_OF_STRESS_PIVOTS + "_mp" + NUM_OF_MDS_PIVOTS + "_i" + ITER_COUNT + ".csv")));) {
			writer.write("name,x,y" + "\n");
			bt graph = network.getGraph2D();
			AttributeInterface names = (AttributeInterface) network.getNodeAttributeManager().getAttribute(NODE_NAME);
			x nc = graph.nodes();
			while (nc.ok()) {
				writer.write(names.getString(nc.node()) + "," + graph.getCenterX(nc.node()) + "," + graph.getCenterY(nc.node()) + "\n");
				nc.next();
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void readGraph(Network network) {
		bt graph = network.getGraph2D();
		// Each pre event here is paired with a post event in the finally block, so the post events
		// still fire when reading throws.
		network.getNodeAttributeManager().fireAttributeStructurePreEvent();
		network.getNodeAttributeManager().fireAttributeValuePreEvent();
		network.getEdgeAttributeManager().fireAttributeStructurePreEvent();
		network.getEdgeAttributeManager().fireAttributeValuePreEvent();
		graph.firePreEvent();
		AttributeInterface names;
		AttributeInterface weight;
		try {

			names = (AttributeInterface) network.getNodeAttributeManager().createAttribute(NODE_NAME, AttributeType.Text);
			weight = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(EDGE_WEIGHT, AttributeType.Text);
			Map<String, q> nameToIdMap = new HashMap<>();
			String line;

			System.out.println("reading file");

			int counter = 0;
			double minWeight = Double.POSITIVE_INFINITY;

			try(BufferedReader reader = new BufferedReader(new FileReader(new File(IN_FILE)));) {

				// The first line is read and dropped as a header, in both passes.
				line = reader.readLine();
				while ((line = reader.readLine()) != null) {
					++counter;
					if(counter % 100000 == 0) {
						System.out.println(counter);
					}
					// The columns are first name, second name and value; a row with fewer than
					// three fields makes the indexing throw.
					String[] input = line.split(",");
					// Nodes are created only in this first pass, so the second pass finds every
					// name in the map as long as the file has not changed.
					if(!nameToIdMap.containsKey(input[0])) {
						nameToIdMap.put(input[0], graph.createNode());
						names.set(nameToIdMap.get(input[0]), input[0]);
					}
					if(!nameToIdMap.containsKey(input[1])) {
						nameToIdMap.put(input[1], graph.createNode());
						names.set(nameToIdMap.get(input[1]), input[1]);
					}
					// The minimum also covers rows that the second pass skips; for a file with
					// only a header it stays positive infinity.
					minWeight = Math.min(minWeight, Double.parseDouble(input[2]));
				}
				reader.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			System.out.println("number of nodes:\t" + graph.N() + "\tmin weight:\t" + minWeight);
			// The shift maps the smallest value to exactly 1 and keeps every stored weight
			// positive: values from -3 to 5 give SHIFT 4 and weights 1 to 9.
			final double SHIFT = 1 - minWeight;
			try(BufferedReader reader = new BufferedReader(new FileReader(new File(IN_FILE)));) {
				line = reader.readLine();
				while ((line = reader.readLine()) != null) {
					String[] input = line.split(",");
					q src = nameToIdMap.get(input[0]);
					q tar = nameToIdMap.get(input[1]);
					// Rows naming the same node twice add no edge, while each repeat of a pair
					// adds another edge.
					if(!src.equals(tar)) {
						weight.setDouble(graph.createEdge(src,tar), SHIFT + Double.parseDouble(input[2]));
					}
				}
				reader.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			System.out.println("number of edges:\t" + graph.E() + "\tis connected:\t" + k.c(graph) + "\tis simple:\t" + j.g(graph) + "\tis loop free:\t" + j.f(graph));
			y[] components = k.a(graph);
			System.out.println("number of connected components:\t" + components.length);
			for(y c : components) {
				if(c.size() > 50) {
					System.out.print(c.size() + "\t");
				}
			}
			System.out.println();
			// largest component first
			Arrays.sort(components, new Comparator<y>() {

				@Override
				public int compare(y first, y second) {
					return Integer.compare(second.size(), first.size());
				}
			});
			// Index 0 holds the largest entry after the sort and is kept, and the nodes of every
			// other entry are removed; Arrays.sort on objects is stable, so among equal sizes the
			// earlier one survives.
			for(int i = 1; i < components.length; ++i) {
				x nc = components[i].a();
				while(nc.ok()) {
					graph.removeNode(nc.node());
					nc.next();
				}
			}
			System.out.println(graph.N());
		} finally {
			graph.firePostEvent();
			network.getNodeAttributeManager().fireAttributeStructurePostEvent();
			network.getNodeAttributeManager().fireAttributeValuePostEvent();
			network.getEdgeAttributeManager().fireAttributeStructurePostEvent();
			network.getEdgeAttributeManager().fireAttributeValuePostEvent();
		}
		// This is written after the post events, so it lists only the edges left after trimming,
		// with their shifted weights.
		try(BufferedWriter writer = new BufferedWriter(new FileWriter(new File("/home/analyst/graphs/finance/mainComp.csv")));) {
			writer.write("Source,Target,Weight" + "\n");
			e ec = graph.edges();
			while (ec.ok()) {
				writer.write(names.getString(ec.edge().c()) + "," +names.getString(ec.edge().d()) + "," + weight.getDouble(ec.edge()) + "\n");
				ec.next();
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Edge costs come from the attribute filled in readGraph; the break condition and MDS are
	 * switched on and calcStress is off.
	 */
	private static SparseStress getSparseStress(Network network) {
		SparseStress sStress = new SparseStress(false);
		sStress.setAttrEdgeCosts((AttributeInterface) network.getEdgeAttributeManager().getAttribute(EDGE_WEIGHT));
		sStress.setNbrPivots(NUM_OF_STRESS_PIVOTS);
		sStress.setNbrPivotsMDS(NUM_OF_MDS_PIVOTS);
		sStress.setNumOfFeatures(NUM_OF_FEATURES);
		sStress.setSampleStyle(STYLE);
		sStress.setNumOfIterations(ITER_COUNT);
		sStress.useBreakCondition(true);
		sStress.doMDS(true);
		sStress.calcStress(false);
		return sStress;
	}
}
