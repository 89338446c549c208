/*
 * For every GraphML file in a fixed directory, computes four edge-strength metrics in turn. For
 * each metric it hides edges from weakest to strongest, keeping those chosen by
 * SpanningTrees.MaxMST, and scores a Louvain clustering against the ground-truth node attribute as
 * the share of remaining edges falls. Each metric starts from the fully unhidden graph, and its
 * edge map is disposed afterward. Results go to a timestamped tab-separated file in the same
 * directory, one row per quality measure, flushed after each group.
 */
package de.caldenia.experimentalTests;

import de.caldenia.analysis.centrality.AbstractSimmelianBackbone.RankingType;
import de.caldenia.analysis.centrality.AuberEdgeWeight;
import de.caldenia.analysis.centrality.JaccardEdgeDensity;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateral;
import de.caldenia.analysis.clustering.GNCEdgeOrder;
import de.caldenia.analysis.clustering.quality.AbstractClusterQuality;
import de.caldenia.analysis.clustering.quality.AbstractClusterQualityTests;
import de.caldenia.analysis.clustering.quality.AdjustedRandIndex;
import de.caldenia.analysis.clustering.quality.BidirectionalJaccard;
import de.caldenia.analysis.clustering.quality.LouvainTest;
import de.caldenia.analysis.clustering.quality.NormalizedMutualInformation;
import de.caldenia.analysis.clustering.quality.QualityScore;
import de.caldenia.analysis.clustering.quality.SCANTest;
import de.caldenia.analysis.clustering.quality.VariationOfInformation;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.IOManager;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.util.GraphHider;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.NodeMap;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.EdgeMap;

public class RunExperimentsClusteringScores {

	private static final File DIR = new File(
			"/home/researcher/ownCloud/backbones/datasets/benchmark graphs/hierarchical_bench2_2/graph/");
	/**
	 * Name of the node attribute whose data map is passed to each test as the ground-truth
	 * clustering.
	 */
	private static final String ATTR = "dorm";

	/**
	 * main hands these four measures to each test, which scores the found clustering against the
	 * ground truth with each of them.
	 */
	private static final AbstractClusterQuality muInf = new NormalizedMutualInformation();
	private static final AbstractClusterQuality biJac = new BidirectionalJaccard();
	private static final AbstractClusterQuality adRand = new AdjustedRandIndex();
	private static final AbstractClusterQuality VarOfInf = new VariationOfInformation();
	private static final AbstractClusterQualityTests scan = new SCANTest();
	private static final AbstractClusterQualityTests louvain = new LouvainTest();

	/**
	 * Edge metrics compared per file; toString gives the short label written to the metric column.
	 */
	enum METRIC {
		AUBER("auber"), SIMM("Simm"), QUAD("Quad"), JACC("Jacc");

		String m_name;

		private METRIC(String name) {
			m_name = name;
		}

		@Override
		public String toString() {
			return m_name;
		}
	}

	/**
	 * Keeps only entries of DIR whose names end in graphml or graphmlz, covering both the plain
	 * and the compressed files that io.read is asked to load.
	 */
	private static File[] getFiles() {
		return DIR.listFiles(new FileFilter() {

			public boolean accept(File pathname) {
				if (pathname.getName().endsWith("graphml"))
					return true;
				if (pathname.getName().endsWith("graphmlz"))
					return true;
				return false;
			}
		});

	}

	public static String getDateTime() {
		// The pattern yields only digits, hyphens and underscores, so the stamp can go directly
		// into the output file name.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd__HH-mm-ss");
		return dateFormat.format(Calendar.getInstance().getTime());
	}

	public static void main(String[] args) throws IOException {
		Mediator m = new SimpleMediator();
		IOManager io = m.getIOManager();

		LinkedList<AbstractClusterQuality> qualities = new LinkedList<AbstractClusterQuality>();
		qualities.add(muInf);
		qualities.add(biJac);
		qualities.add(adRand);
		qualities.add(VarOfInf);

		// Each run writes a new file named with its start time, so earlier result files are not
		// overwritten unless a run starts in the same second.
		BufferedWriter wr = new BufferedWriter(new FileWriter(new File(DIR + "/ExperimentsClusterQuality-" + getDateTime() + ".csv")));
		writeHeader(wr);
		wr.flush();

		for (File file : getFiles()) {
			System.out.println(file);

			// reading file

			DefaultNetwork network = singleReadOnly(file, io);
			Graph2D graph = network.getGraph2D();
			// Taken before any hiding, so every row for this file reports the original node and
			// edge counts.
			int edgeCount = graph.E(), n = graph.N();
			GraphHider hider = new GraphHider(graph);
			for (METRIC metric : METRIC.values()) {
				// Restores the edges hidden for the previous metric, so each metric sparsifies the
				// full graph.
				hider.unhideAll();
				EdgeMap edgeStrength = getMetric(network, metric);
				Edge[] edges = graph.getEdgeArray();
				double initialEdgeSize = edges.length;
				// sorting for min
				Arrays.sort(edges, new Comparator<Edge>() {
					@Override
					public int compare(Edge arg0, Edge arg1) {
						return Double.compare(edgeStrength.getDouble(arg0), edgeStrength.getDouble(arg1));
					}
				});
				// Edges marked true here are never hidden, whatever their strength.
				EdgeMap keep = SpanningTrees.MaxMST(graph, edgeStrength, true, false);

				// counter is the next edge share at which a test runs, starting at 1.0 and lowered
				// by 0.05 each time; val is the weight of the group being hidden, and -1 before
				// the first edge.
				double counter = 1;
				double val = -1;
				// the index only advances on edges of the current weight, so the first edge
				// of a new weight is visited again and then hidden like the others
				for (int i = 0; i < edges.length;) {
					double next = edgeStrength.getDouble(edges[i]);
					if (next == val) {
						if (!keep.getBool(edges[i]))
							hider.hide(edges[i]);
						i++;
						continue;
					}
					val = next;
					// Share of edges still in the graph; with 200 edges and 10 hidden it is 0.95.
					// While it is above counter the test is skipped, and the next pass hides this
					// weight group.
					double edC = graph.E() / initialEdgeSize;
					if (edC > counter)
						continue;

					// Lowered by one step per test. If the share dropped past several steps at
					// once, a test runs at each following weight change until counter falls below
					// the share.
					counter -= .05;

					val = next;

					{
						// Runs before this weight group is hidden, so the first test, at share
						// 1.0, scores the unsparsified graph.
						List<QualityScore> res = null;

						// louvain
						res = louvain.runTest(graph, qualities,
								((AttributeInterface) (network.getNodeAttributeManager().getAttribute(ATTR))).getDataMap(),
								null);
						write(wr, file.getName().replace(".graphmlz", "").replace(".graphml", ""), n, edgeCount, metric.toString(),
								"louvain", res);
					}

				}

				// louvain
				{
					List<QualityScore> res = null;

					// One final test after every edge not kept by MaxMST has been hidden, scoring
					// the fully reduced graph.
					res = louvain.runTest(graph, qualities,
							((AttributeInterface) (network.getNodeAttributeManager().getAttribute(ATTR))).getDataMap(),
							null);
					write(wr, file.getName().replace(".graphmlz", "").replace(".graphml", ""), n, edgeCount, metric.toString(), "louvain", res);
				}

				wr.flush();

				// Releases this metric's edge map before the next metric creates a new one.
				graph.disposeEdgeMap(edgeStrength);

			}
			// Disposes the network through the mediator once all metrics for this file are done.
			m.disposeNetwork(network);

		}
		wr.flush();
		wr.close();

	}

	private static void writeHeader(BufferedWriter wr) throws IOException {
		// Column order must match write, whose trailing columns come from QualityScore.toString.
		wr.write("graph\tV\tE\tmetric\tclusterAlgo\tmeasure\tremM\tnumRealClusters\tnumFoundClusters\tscore\n");

	}

	/**
	 * Writes one tab-separated row per score, prefixed by the graph name without its extension,
	 * the pre-hiding counts, the metric label and the clustering algorithm name.
	 */
	private static void write(BufferedWriter wr, String file, int v, int e, String s, String string, List<QualityScore> res) throws IOException {
		for (QualityScore qualityScore : res) {
			wr.write(file + "\t" + v + "\t" + e + "\t" + s + "\t" + string + "\t" + qualityScore.toString() + "\n");
		}
		wr.flush();

	}

	/**
	 * Runs the analysis matching metric on network and returns its edge result map. The switch
	 * covers all four constants, so the trailing null is not reached for a non-null metric.
	 */
	private static EdgeMap getMetric(DefaultNetwork network, METRIC metric) {
		switch (metric) {
		case AUBER:
			final AuberEdgeWeight algo = new AuberEdgeWeight();
			algo.setNetwork(network);
			algo.doAnalysis();
			final EdgeMap result = (EdgeMap) algo.getEdgeResult();
			return result;
		case SIMM:
			final SimmelianBackboneQuadrilateral algo2 = new SimmelianBackboneQuadrilateral();
			algo2.setRankingType(RankingType.SIMMELIAN);
			algo2.setNetwork(network);
			algo2.doAnalysis();
			final EdgeMap result2 = (EdgeMap) algo2.getEdgeResult();
			return result2;
		case JACC:
			final JaccardEdgeDensity algo3 = new JaccardEdgeDensity();
			algo3.setNetwork(network);
			algo3.doAnalysis();
			final EdgeMap result3 = (EdgeMap) algo3.getEdgeResult();
			return result3;
		case QUAD:
			final SimmelianBackboneQuadrilateral algo4 = new SimmelianBackboneQuadrilateral();
			algo4.setRankingType(RankingType.QUADRILATERAL);
			algo4.setNetwork(network);
			algo4.doAnalysis();
			final EdgeMap result4 = (EdgeMap) algo4.getEdgeResult();
			return result4;

		}
		return null;
	}

	private static DefaultNetwork singleReadOnly(File file, IOManager io) {
		DefaultNetwork network = io.read(file, true);
		return network;
	}

	/**
	 * Clusters with GNCEdgeOrder, then has test convert the ground truth and the found node map
	 * into cluster maps and scores them with each quality. Each score records a fixed 0 as its
	 * third value.
	 */
	private static List<QualityScore> girvanTest(Network network, AbstractClusterQualityTests test, LinkedList<AbstractClusterQuality> qualities,
			NodeMap clusterGroundTruth) {
		GNCEdgeOrder algo = new GNCEdgeOrder();
		algo.setCreateEdgeOrderAttr(false, null);
		algo.setHierarchy(false);
		algo.setNetwork(network);
		algo.doCluster(network);

		ArrayNodeMap nodeResult = (ArrayNodeMap) algo.getNodeResult();
		HashMap clusteringFound = null;
		HashMap clusterGroundTruthNew = test.getGTClustering(network.getGraph2D(), clusterGroundTruth);
		clusteringFound = test.getClustering(network.getGraph2D(), clusterGroundTruthNew, algo.getNodeResult());

		// clusteringFound is already built, so the node result can be released here.
		network.getGraph2D().disposeNodeMap(nodeResult);

		LinkedList<QualityScore> res = new LinkedList<QualityScore>();
		for (AbstractClusterQuality qual : qualities) {
			double scoreValue = qual.calcQualityScore(network.getGraph2D(), clusterGroundTruthNew, clusteringFound);
			res.add(new QualityScore(network.getGraph2D().E(), qual.name(), 0, clusterGroundTruthNew.size(), clusteringFound.size(), scoreValue));
		}
		return res;
	}
}
