/*
 * Runs layout experiments on graphs read from GraphML files under PATH/data and writes the
 * resulting layouts, runtimes, images and scores as CSV and PNG files under PATH/results. main
 * drives layoutEvaluation, which places each graph by MDS, runs BrandesPich once and SparseStress
 * repeatedly for each pivot count, and keeps the run with the median scaled stress. The other
 * evaluation methods read those layout files back and compute stress values, Procrustes
 * statistics, convex-hull neighbourhood scores, or neighbourhood overlaps between graphs rebuilt
 * from triangulation files and pruned by a diametral-circle test. The static layouters
 * m_sparseStressLayouter and m_mds are shared by all methods and reconfigured before each use.
 * Layout files use one "id,x,y" line per node with a 1-based id, written by writeLayout and parsed
 * by readLayout.
 */
package de.caldenia.visualization.layout.stress.sparse.eval;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.IOManager;
import de.caldenia.io.DOTHandler;
import de.caldenia.io.ImageOutputHandler;
import de.caldenia.io.ImageOutputHandler.FileFormat;
import de.caldenia.util.Lang;
import de.caldenia.visualization.geometry.ProcrustesCore;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.MDSLayouter;
import de.caldenia.visualization.layout.ProcrustesAnalysis;
import de.caldenia.visualization.layout.stress.P2D;
import de.caldenia.visualization.layout.stress.StressCore.UPDATE_STYLE;
import de.caldenia.visualization.layout.stress.StressLayouter;
import de.caldenia.visualization.layout.stress.sparse.BrandesPich;
import de.caldenia.visualization.layout.stress.sparse.SparseStress;
import de.caldenia.visualization.layout.stress.sparse.sampling.SamplingFactory.SAMPLE_STYLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.M.ae;
import org.calderio.graphml.P.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;

public class FancySparseStressEvaluation {

	/**
	 * Root directory. Inputs are read from data/<graph>.graphml, and outputs go to
	 * results/<graph>/ and its subdirectories. Most of those subdirectories must already exist,
	 * because FileWriter does not create parent folders.
	 */
	private static final String PATH = "/home/evaluser/eval/sparse_stress_new_stress_layouts/";

	private static final boolean WRITE_GRAPHML = false;
	private static final boolean WRITE_DIST_MATRIX = false;
	private static final boolean WRITE_PDF = false;
	private static final boolean WRITE_JPG = false;
	private static final boolean WRITE_PNG = true;
	
	/**
	 * Target mean edge length for images. writePDF scales the layout by AVG_LAYOUT_DIST divided by
	 * the current mean, so a mean of 4 gives a factor of 50.
	 */
	private static final double AVG_LAYOUT_DIST = 200.0;
	/**
	 * With 25 runs, the median after sorting sits at index 25/2 = 12, which is the 13th smallest
	 * stress.
	 */
	private static final int REPETITIONS_LAYOUT = 25;
	private static final String LENGTH_ATTRIBUTE_NAME = "len";
	private static final int MIN_NBR_PIV = 50;
	private static final int MAX_NBR_PIV = 200; 
	private static int REPETITIONS_SAMPLING = 15;	
	/**
	 * Iteration limit shared by the sparse stress runs and the BrandesPich run.
	 */
	private static int MAX_ITERATIONS = 200; 	
	private static final double EDGE_COSTS = 1.0;
	private static final int MAX_DIST_OVERLAP = 5;	
	private static final int MDS_PIVOTS_COUNT = 200;	
	
	/**
	 * Each pivot count gets its own results/<graph>/layout/sparse_<n>/ folder in layoutEvaluation.
	 */
	private static final int[] PIVOT_COUNTS = new int[]{50, 100, 200};
	private static final int INDEX_OFFSET = 1;
	
	/**
	 * A single instance shared by every experiment. initSparseStressLayout rewrites its settings
	 * before each run, so any setting that method does not touch carries over from earlier runs.
	 */
	private static final SparseStress m_sparseStressLayouter = new SparseStress(false);
	private static final MDSLayouter m_mds = new MDSLayouter();	
	private static final SAMPLE_STYLE STYLE = SAMPLE_STYLE.K_MEANS_SSSP;
	
	/**
	 * The arrays of layout names below match the "<name>_layout.csv" prefixes read by the drawing,
	 * convex-hull and triangulation evaluations. The "stress" entry in layoutsAnnotated names the
	 * reference layout file.
	 */
	public static void main(String[] args) throws IOException{
		Mediator mediator = new SimpleMediator();
		
		String[] graphs = new String[]{
				"btree", 
				"1138bus", 
				"commanche", 
				"plat1919", 
				"lpship04l", 
				"qh882", 
				"3elt", 
				"dwt1005", 
				"USpowerGrid", 
				"pesa", 
				"LeHavre",
				"finance256", 
				"bodyy5"};
		
		String[] layouts = new String[]{
				"sparse_50", "sparse_100", "sparse_200", 
				"newImpTF_50", "newImpTF_100", "newImpTF_200",
				"newImpSame_50", 
				"tfSampel1_200", "tfSampel1_100", "tfSampel1_50", 
				"tfSampel2_200", "tfSampel2_100", "tfSampel2_50", 
				"tfSampel3_200", "tfSampel3_100", "tfSampel3_50",				
				"tfSampel4_200", "tfSampel4_100", "tfSampel4_50", 
				"tfSampel5_200", "tfSampel5_100", "tfSampel5_50"};
		
		
		String[] layoutsAnnotated = new String[]{"stress", 
				"sparse_50", "sparse_100", "sparse_200", 
				"newImpTF_50", "newImpTF_100", "newImpTF_200",
				"newImpSame_50", 
				"tfSampel1_200", "tfSampel1_100", "tfSampel1_50", 
				"tfSampel2_200", "tfSampel2_100", "tfSampel2_50", 
				"tfSampel3_200", "tfSampel3_100", "tfSampel3_50",				
				"tfSampel4_200", "tfSampel4_100", "tfSampel4_50", 
				"tfSampel5_200", "tfSampel5_100", "tfSampel5_50"};
		
		
		String[] layouts2 = new String[]{"sparse_50", "sparse_100", "sparse_200", 
				"newImpTF_50", "newImpTF_100", "newImpTF_200",
				"newImpSame_50", 
				"tfSampel1_200", "tfSampel1_100", "tfSampel1_50", 
				"tfSampel2_200", "tfSampel2_100", "tfSampel2_50", 
				"tfSampel3_200", "tfSampel3_100", "tfSampel3_50",				
				"tfSampel4_200", "tfSampel4_100", "tfSampel4_50", 
				"tfSampel5_200", "tfSampel5_100", "tfSampel5_50"};
		
		// Only the layout generation step runs here. Its output files are what the other
		// evaluation methods read.
		layoutEvaluation(mediator, PATH, graphs);
	}
	
	/**
	 * Writes one nc.node().a() value per node under the header "degree". The folder
	 * results/<graph>/ must already exist.
	 */
	private static void writeDegree(Mediator mediator, String path, String[] graphs) throws IOException{
		for (int i = 0; i < graphs.length; i++){
			String graphName = graphs[i];
			File file = new File(path + "data/" + graphName + ".graphml");
			System.out.print(file.getName());
			Network network = mediator.getIOManager().read(file, true);
			bt graph = network.getGraph2D();
			BufferedWriter writer = new BufferedWriter(new FileWriter(path + "results/" + graphName + "/degree.csv"));
			writer.write("degree\n");
			for (x nc = graph.nodes(); nc.ok(); nc.next()){
				writer.write(nc.node().a() + "\n");
			}
			writer.flush();
			writer.close();
			mediator.disposeNetwork(network);
		}
		
	}
	
	
	/**
	 * Computes a full stress layout for each graph, starting from the MDS placement, and prints
	 * the elapsed seconds. The same StressLayouter is reused across graphs, so every setting is
	 * applied again inside the loop.
	 */
	private static void calcStressLayout(Mediator mediator, String path, String[] graphs) {
		StressLayouter stress = new StressLayouter();
		DecimalFormat df = new DecimalFormat("#0.00");
		for(String graphName: graphs){
			File file = new File(path + "data/" + graphName + ".graphml");
			System.out.print(file.getName());
			Network network = mediator.getIOManager().read(file, true);
			bt graph = network.getGraph2D();
			// The edge attribute may be null. In that case doMDS falls back to a uniform edge
			// length of 1.0.
			doMDS(graph, (AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME));
			stress.setNumOfIter(1000);
			stress.setUniformEdgeLength(1.0);
			stress.setEdgeAttr((AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME));
			stress.setUpdateStyle(UPDATE_STYLE.SERIAL);
			stress.setCompLayout(false);
			long start = System.currentTimeMillis();
			stress.doLayout(graph);
			long time = System.currentTimeMillis() - start;
			// Milliseconds are turned into seconds with two decimals. For example, 1234 ms prints
			// as "1.23".
			String sTime = df.format(time / 1000.0);
			System.out.println(graphName + "\t" + sTime);
			mediator.disposeNetwork(network);
		}
	}
	
	/**
	 * For each graph, scores the reference layout read from stress_layout.csv, then each named
	 * layout against it. Raw-independent scaled stress goes to stress.csv, normalised stress to
	 * norm_stress.csv, and the Procrustes statistic relative to the reference goes to
	 * procrustes.csv.
	 */
	private static void drawGraphAndCalcStressAndProcrustesAnalysis(Mediator mediator, String path, String[] graphs, String[] layouts) throws IOException {		
		// The three CSV files are created under PATH even though the inputs are read from the path
		// argument. Each file gets a header row with one column per layout name.
		BufferedWriter pWriter = new BufferedWriter(new FileWriter(new File(PATH + "results/procrustes.csv") ));
		pWriter.write("graph");
		for(String s: layouts){
			pWriter.write("," + s);
		}
		pWriter.write("\n");		
		
		BufferedWriter sWriter = new BufferedWriter(new FileWriter(new File(PATH + "results/stress.csv") ));
		sWriter.write("graph");
		sWriter.write(",stress");
		for(String s: layouts){
			sWriter.write("," + s);
		}
		sWriter.write("\n");

		BufferedWriter nSWriter = new BufferedWriter(new FileWriter(new File(PATH + "results/norm_stress.csv") ));
		nSWriter.write("graph");
		nSWriter.write(",stress");
		for(String s: layouts){
			nSWriter.write("," + s);
		}
		nSWriter.write("\n");
		
		// One ProcrustesCore is reused for every layout. Dilation and rotation are both allowed,
		// so scale and orientation differences are fitted before the statistic is read.
		ProcrustesCore core = new ProcrustesCore();
		core.setDilationAllowed(true);
		core.setRotationAllowed(true);		
		
		for(String graphName: graphs){

			pWriter.write(graphName);
			sWriter.write(graphName);
			nSWriter.write(graphName);
			
			String p = path + "results/" + graphName + "/layout/";
			
			File file = new File(path + "data/" + graphName + ".graphml");
			System.out.print(file.getName());
			IOManager io = mediator.getIOManager();
			Network network = io.read(file, true);
			bt graph = network.getGraph2D();

			double[][] distanceMatrix = calcDistanceMatrix(network);

			System.out.println(graphName + "\tstress");

			// The reference layout. It is set on the first network and also passed to
			// applyAnalysis as the target for every layout.
			double[][] coordsStress = readLayout(p + "stress_layout.csv");
			setLayoutToGraph(coordsStress, graph, graph.getNodeArray());
			System.out.println("calculating stress values");
			// calcStress returns "raw\tscaled\tnormalised", so index 1 is the scaled stress and
			// index 2 is the normalised stress.
			String[] sStress  = calcStressValues(graph, distanceMatrix).split("\t");
			sWriter.write("," + sStress[1]);
			nSWriter.write("," + sStress[2]);

			
			System.out.println("writing stress pdf");
			writePDF(io, network, mediator.getBundle(network), p + "stress_layout", true);
			
			// A second copy of the graph receives each compared layout in turn. This leaves the
			// first network holding the reference positions.
			Network networkCopy = io.read(file, true);
			bt graphCopy = networkCopy.getGraph2D();
						
			for(String layout: layouts){
				System.out.println(graphName + "\t" + layout);
							
				double[][] coords2 = readLayout(p + layout + "_layout.csv");
				setLayoutToGraph(coords2, graphCopy, graphCopy.getNodeArray());
				
				System.out.println("calculating stress values");
				String[] sStress2  = calcStressValues(graphCopy, distanceMatrix).split("\t");
				sWriter.write("," + sStress2[1]);
				nSWriter.write("," + sStress2[2]);
				
				core.applyAnalysis(coords2, coordsStress);
				// coords2 is applied to the graph again after applyAnalysis, so the image written
				// below shows coords2 as it stands after that call.
				setLayoutToGraph(coords2, graphCopy, graphCopy.getNodeArray());
				double proStat = core.getProcrustesStatistic();
				
				System.out.println("statistic " + "\t" + proStat);
				pWriter.write("," + proStat);
				
				writePDF(io, networkCopy, mediator.getBundle(networkCopy), p + layout + "_layout", true);
				
			}
			pWriter.write("\n");
			sWriter.write("\n");
			nSWriter.write("\n");
			
			// Only the Procrustes file is flushed once per graph. The two stress files are written
			// out when they are closed at the end.
			pWriter.flush();

			mediator.disposeNetwork(network);
			mediator.disposeNetwork(networkCopy);
		}
		
		nSWriter.close();
		sWriter.close();
		pWriter.close();
	}
	
	/**
	 * For sampling styles 5 to 7 of SAMPLE_STYLE, every pivot count from 50 to 200, and
	 * REPETITIONS_SAMPLING runs each, lays out the graph and writes one tab-separated row. Each
	 * row holds the pivot count, the style, the three stress values and the ProcrustesAnalysis
	 * result against the layout stored in the file.
	 */
	private static void compareSamplingStrategies(Mediator mediator, String path, String[] graphNames) throws IOException{		
		ProcrustesAnalysis analysis	= new ProcrustesAnalysis();
		analysis.setOnlyStatisticsNoLayout(true);
		analysis.setDilationAllowed(true);
		analysis.setRotationAllow(true);
		
		for (String graphName : graphNames){
			File file = new File(path + "data/" + graphName + ".graphml");
			IOManager io = mediator.getIOManager();
			System.out.print(file.getName());
			Network network = io.read(file, true);
			System.out.println("\t" + network.getGraph2D().N() + "\t" + network.getGraph2D().E());

			bt graph = network.getGraph2D();			
			// The positions as read from the GraphML file. They serve as the comparison target for
			// every run.
			double[][] coordsOriginal = Helper4Layouts.getMatrixLayout(graph);
			
			double[][] d = spap(network, graph);

			String p = path + "results/" + graphName + "/";
			File f = new File(p);
			// mkdir creates only the last folder level, and it does nothing if the folder already
			// exists.
			f.mkdir();
		
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(p + "567.csv")));
			
			SAMPLE_STYLE[] sampleStyle = SAMPLE_STYLE.values();
			// The range depends on the declaration order of SAMPLE_STYLE. It needs at least 8
			// constants, or the array access throws.
			for (int i = 5; i <= 7; i++){
				SAMPLE_STYLE style = sampleStyle[i];
				System.out.println(style);
				
				// 151 pivot counts times 15 repetitions times 3 styles gives 6795 rows per graph.
				// The file is flushed after each pivot count.
				for (int pivotCount = 50; pivotCount <= 200; pivotCount++){
					for (int repetition = 0; repetition < REPETITIONS_SAMPLING; repetition++){
						
						// MDS initialisation is on and the break condition is off. Each run
						// therefore uses the full MAX_ITERATIONS.
						initSparseStressLayout(network, style, pivotCount, true, false);

						m_sparseStressLayouter.doLayout(graph);		
						System.out.println(pivotCount + "\t" + style + "\t" + repetition);
						String start = pivotCount + "\t" + style + "\t";
						String result = calcStressValues(graph, d);
						writer.write(start + result + "\t" + analysis.calcTransformation(graph, graph.N(), Helper4Layouts.getMatrixLayout(graph), coordsOriginal) + "\n");
					}					
					writer.flush();
				}
			}
			writer.close();
			mediator.disposeNetwork(network);
		}
	}	
	
	/**
	 * Takes a fresh P2D list from the graph's current positions. The scaling inside calcStress
	 * acts on that list.
	 */
	private static String calcStressValues(bt graph, double[][] d){
		return calcStress(graph, d, Helper4Layouts.getP2DLayout(graph));
	}
	
	// returns raw stress, stress after optimal scaling and normalized stress, tab separated
	private static String calcStress(bt graph, double[][] d, ArrayList<P2D> lP2D){
		
		// Each pair i<j contributes the ratio r = layout distance / d[i][j]. The sums of r and r²
		// are collected for the optimal scale factor, and (r-1)² is collected for the raw stress.
		double stress = 0;
		double dividendScaling = 0;
		double divisorScaling = 0;
		for (int i = 0; i < graph.N(); i++){
			for (int j = i + 1; j < graph.N(); j++){
				double nominator = lP2D.get(i).calcEuclDist(lP2D.get(j)) / d[i][j];				
				dividendScaling += nominator;
				divisorScaling += lP2D.get(i).calcSquaredEucDist(lP2D.get(j)) / (d[i][j] * d[i][j]); 
				double diff = nominator - 1.0; 
				stress += (diff * diff);					
			}
		}
			
		// The factor s = Σr / Σr² minimises Σ(s·r - 1)². For example, two pairs with r = 2 give s
		// = 4/8 = 0.5 and a scaled stress of 0, while the raw stress is 1+1 = 2.
		double s = dividendScaling / divisorScaling;

		// The points are scaled in place, so the second loop measures the scaled layout.
		for (P2D p : lP2D){
			p.scale(s);
		}
		
		String result = stress + "\t";
		stress = 0;
		for (int i = 0; i < graph.N(); i++){
			for (int j = i + 1; j < graph.N(); j++){
				double diff = ((lP2D.get(i).calcEuclDist(lP2D.get(j)) / d[i][j]) - 1.0);
				stress += (diff * diff);
			}
		}
		// The normalised value is 2·stress / (N·(N-1)). For N = 4 and stress 3 this is 6/12 = 0.5.
		result += stress + "\t" + (2.0*stress) / (graph.N()*(graph.N()-1));		
		return result;
	}
	
	/**
	 * Builds the cost array from the "len" edge attribute, or 1.0 for every edge when that
	 * attribute is missing. It then passes the array and the N×N matrix to the whole-graph
	 * overload of y.a. calcDistanceMatrix instead fills the matrix one row per node.
	 */
	private static double[][] spap(Network network, bt graph){
		double[] edgeCosts = new double[graph.E()];
		if (network.getEdgeAttributeManager().getAttribute("len") == null){
			 Arrays.fill(edgeCosts, EDGE_COSTS);
		}
		else{
			AttributeInterface attrEdgeCosts = (AttributeInterface) network.getEdgeAttributeManager().getAttribute("len");		
			e ec = graph.edges();
			while (ec.ok()){
				d e = ec.edge(); 
				// Costs are stored at position e.b(), which is where y.a looks up each edge's
				// cost.
				edgeCosts[e.b()] = attrEdgeCosts.getDouble(e);
				ec.next();
			}
		}
		
		double[][] d =  new double[graph.N()][graph.N()];	
		y.a(graph, false, edgeCosts, d);
		
		return d;
	}
	
	
	/**
	 * Reconfigures the shared sparse stress layouter. The mds flag is passed to doMDS, and
	 * breakCondition to useBreakCondition. The fixed EDGE_COSTS value is set alongside the
	 * attribute, which may be null.
	 */
	private static void initSparseStressLayout(Network network, SAMPLE_STYLE style, int pivotCount, boolean mds, boolean breakCondition){
		m_sparseStressLayouter.doMDS(mds);
		m_sparseStressLayouter.setSampleStyle(style);
		m_sparseStressLayouter.setAttrEdgeCosts((AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME));
		m_sparseStressLayouter.setEdgeCosts(EDGE_COSTS);
		m_sparseStressLayouter.setNbrPivots(pivotCount);		
		m_sparseStressLayouter.setNumOfIterations(MAX_ITERATIONS);
		m_sparseStressLayouter.useBreakCondition(breakCondition);		
	}
	
	/**
	 * For each graph and layout name, reads the layout with one row per node and writes one CSV
	 * row per node. Each row holds the hull scores for hop distances 1 to 5. The folder
	 * results/<graph>/ch/ must already exist.
	 */
	private static void convexHullEvaluation(Mediator mediator, String path, String[] graphs, String[] layouts) throws IOException{
		for (String s : graphs){
			File file = new File(path + "data/" + s + ".graphml");
			Network network = mediator.getIOManager().read(file, true);
			
			System.out.println(s);
			String p = path + "results/" + s + "/";
			
			BufferedWriter overLapWriter = new BufferedWriter(new FileWriter(new File(p + "ch/convexhull_comp.csv")));
			
			String layoutPath = p + "layout/";
					
			overLapWriter.write("algorithm");	
			// The header columns 1 to 5 match the maxDist of 5 passed to calcConvexOverlap below.
			for(int i = 1; i <= 5; i++){
				overLapWriter.write("," + i);						
			}				
			overLapWriter.write("\n");
			
		
			for (String algo : layouts){
				System.out.println("=== " + s + "\t" + algo + " ===");
				double[][] coords = readLayout(layoutPath + algo + "_layout.csv", network.getGraph2D().N());
				calcConvexOverlap(network, coords, 5, overLapWriter, algo);
			}

			overLapWriter.close();
			
			mediator.disposeNetwork(network);
		}	
		
	}
	
	/**
	 * Applies coords to the graph, then scores every node in node-array order. One row is written
	 * per node, and the CSV is flushed once per layout.
	 */
	private static void calcConvexOverlap(Network network, double[][] coords, int maxDist, BufferedWriter overLapWriter, String algo) throws IOException{
		Y graph = network.getGraph2D();
		q[] nodes = graph.getNodeArray();
		
		setLayoutToGraph(coords, graph, nodes);
		
		double overallNodes = graph.N();
		
		// One GScan instance is reused for every node of this layout.
		GScan scan = new GScan();
		
		for(int i = 0; i < graph.N(); i++){	

			overLapWriter.write(algo);
			double[] overlaps = calcConvexOverlap(graph, nodes[i], maxDist, scan, overallNodes);	
			for(int j = 1; j <= maxDist; j++){
				overLapWriter.write("," + overlaps[j-1]);						
			}				
			overLapWriter.write("\n");
		}
		overLapWriter.flush();
	
	}
	
	/**
	 * Returns one score per hop distance j from 1 to maxDist. Each score is scan.calcHullMetric
	 * over the nodes within j hops of n0, counting n0 itself, divided by the number of nodes
	 * outside that set.
	 */
	private static double[] calcConvexOverlap(Y graph, q n0, int maxDist, GScan scan, double overallNodes){

		// The P2D list is rebuilt from the graph on every call, so it is built once per node.
		ArrayList<P2D> lP2D = Helper4Layouts.getP2DLayout(graph);
		
		HashMap<Integer, List<q>> neighbours = getDistKNeighbors(n0, maxDist);
		double[] overlaps = new double[maxDist];
		double comparisonNodes = 0;

		for(int j = 1; j <= maxDist; j++){
			// Merging the previous level makes each list cumulative. Because level 0 holds n0, the
			// set for j = 2 contains n0, its direct neighbours and the nodes two hops away.
			neighbours.get(j).addAll(neighbours.get(j-1));
			
			// For example, with N = 100 and 10 nodes within j hops, the hull value is divided by
			// 90.
			comparisonNodes = overallNodes - neighbours.get(j).size();
			neighbours.remove(j-1);
			// When the neighbourhood covers every node, nothing is left to compare against, and
			// the score stays at its default of 0.0.
			if(comparisonNodes > 0){	
				overlaps[j-1] = scan.calcHullMetric(neighbours.get(j), lP2D) / comparisonNodes;		
			}				
		}
				
		return overlaps;
	}
	
	/**
	 * Row i of coords goes to nodes[i]. Both arrays need at least graph.N() entries in matching
	 * order.
	 */
	private static void setLayoutToGraph(double[][] coords, Y graph, q[] nodes){
		// The finally block makes sure firePostEvent runs even if a row is missing and the loop
		// throws.
		graph.firePreEvent();
		try{

			for(int i = 0; i < graph.N(); i++){
				graph.setCenter(nodes[i], coords[i][0], coords[i][1]);			
			}
		}
		finally{
			graph.firePostEvent();
		}		
	}
	
	/**
	 * Rebuilds a reference graph from delaunay/stress.csv and one graph per layout name. It then
	 * writes each node's overlap scores for hop distances 1 to 5 into
	 * results/<graph>/gg/gabriel_comp.csv, which must already exist.
	 */
	private static void gabrielGraphEvaluation(Mediator mediator, String path, String[] graphs, String[] layouts) throws IOException{
		for (String s : graphs){
			System.out.println(s);
			String p = path + "results/" + s + "/";
			BufferedWriter overLapWriter = new BufferedWriter(new FileWriter(new File(p + "gg/gabriel_comp.csv")));
						
			overLapWriter.write("algorithm");	
			for(int i = 1; i <= 5; i++){
				overLapWriter.write("," + i);						
			}				
			overLapWriter.write("\n");
			
			String dt = p + "delaunay/";
			Y g0 = getGabrielGraph(new bt(), dt + "stress.csv");
			System.out.println(g0.N());
			
			for (String algo : layouts){
				System.out.println("=== " + s + "\t" + algo + " ====");
				Y g1 = getGabrielGraph(new bt(), dt + algo + ".csv");			
				calcOverlap(g0, g1, 5, overLapWriter, algo);
			}

			overLapWriter.close();			
		}		
	}
	
	/**
	 * Pairs nodes by position in the two node arrays. g1 needs at least as many nodes as g0, or
	 * the lookup into nodes1 throws.
	 */
	private static void calcOverlap(Y g0, Y g1, int maxDist, BufferedWriter overLapWriter, String algo) throws IOException{
		q[] nodes0 = g0.getNodeArray();
		q[] nodes1 = g1.getNodeArray();
		
		for(int i = 0; i < nodes0.length; i++){	
			overLapWriter.write(algo);
			double[] overlaps = calcOverlap(nodes0[i], nodes1[i], maxDist);	
			for(int j = 0; j <= maxDist-1; j++){
				overLapWriter.write("," + overlaps[j]);						
			}				
			overLapWriter.write("\n");
		}
		overLapWriter.flush();
	
	}
	
	/**
	 * For each hop distance i from 1 to maxDist, returns the shared size divided by the union size
	 * of the two cumulative neighbourhoods, excluding the start nodes. Nodes from the two graphs
	 * are matched by their d() value.
	 */
	private static double[] calcOverlap(q n0, q n1, int maxDist){
		double[] overlaps = new double[maxDist];
		
		HashMap<Integer, List<q>> neigh0  = getDistKNeighbors(n0, maxDist);
		HashMap<Integer, List<q>> neigh1  = getDistKNeighbors(n1, maxDist);
			
		// h holds the d() values seen an odd number of times. A value reaching it a second time is
		// removed and counted as shared. Since each BFS lists a node at most once, count is the
		// size of the intersection so far. h persists across distances, so a node found at
		// distance 1 on one side and distance 2 on the other is still counted at i = 2.
		HashSet<Integer> h = new HashSet<Integer>();
		double sum = 0;
		double count = 0;
		for(int i = 1; i <= maxDist; i++){			
			for(q n: neigh0.get(i)){				
				if(h.contains(n.d())){
					h.remove(n.d());
					count++;
				}
				else{
					h.add(n.d());
				}				
			}
			for(q n: neigh1.get(i)){				
				if(h.contains(n.d())){
					h.remove(n.d());
					count++;
				}
				else{
					h.add(n.d());
				}				
			}

			// sum is the combined size of both cumulative sets, and sum - count is their union.
			// For example, {1,2,3} against {2,3,4} gives 2/(6-2) = 0.5. Two empty neighbourhoods
			// give 0/0, which is NaN.
			sum += neigh0.get(i).size() + neigh1.get(i).size();
			double tmp = sum - count;
			overlaps[i-1] = count/tmp;			
		}		
		return overlaps;		
	}

	// breadth-first search grouping the nodes by their hop distance to n0, up to maxDist
	private static HashMap<Integer, List<q>> getDistKNeighbors(q n0, int maxDist){
		HashMap<Integer, List<q>> neighbours = new HashMap<Integer, List<q>>();
		
		// Every key from 0 to maxDist gets a list, even if no node lies at that distance. Callers
		// can therefore call get(j) without a null check.
		for (int i = 0; i <= maxDist; i++){
			neighbours.put(i, new LinkedList<q>());
		}
		neighbours.get(0).add(n0);			
		
		LinkedList<q> queue = new LinkedList<q>();
		HashMap<q, Integer> currDist = new HashMap<q, Integer>();
		
		queue.addLast(n0);
		currDist.put(n0, 0);
		while(!queue.isEmpty()){
			q n = queue.removeFirst();
			int dist = currDist.get(n);
			
			// Nodes leave the queue in order of distance. Once one at maxDist is taken, every node
			// still queued is also at maxDist, and none of their neighbours are needed.
			if(dist == maxDist){
				queue.clear();
				break;
			}else{
				for (x nc = n.m(); nc.ok(); nc.next()){
					q n2 = nc.node();				
					// currDist marks every node already queued. This keeps each node in exactly
					// one distance list at its smallest hop count.
					if (!currDist.containsKey(n2)){
						neighbours.get(dist+1).add(n2);
						currDist.put(n2, dist+1);
						queue.addLast(n2);
					}
				}		
			}	
		}		
		return neighbours;
	}
	
	/**
	 * Fills the graph passed in and returns the same object.
	 */
	public static bt getGabrielGraph(bt graph, String dn) throws IOException{		
		readDelaunayTriangulation(graph, dn);
		return graph;
	}

	
	/**
	 * Expects this file format: the first line holds N, the next N lines hold "index x … y" (the
	 * first value after the index is x and the last token is y), and every remaining line holds an
	 * edge "a b" given by node indices. After reading, the triangulation is pruned and duplicate
	 * positions are connected.
	 */
	private static void readDelaunayTriangulation(bt graph, String fileName) throws IOException{
		BufferedReader reader = new BufferedReader(new FileReader(new File(fileName)));
		int N = Integer.parseInt(reader.readLine());
		graph.firePreEvent();
		try{
			for(int i = 0; i < N; i++){
				graph.createNode();			
			}
			q[] nodes = graph.getNodeArray();
			
			// Node lines may come in any order, because each one addresses its node by the index
			// it states.
			for(int i = 0; i < N; i++){
				String line = reader.readLine();
				String[] sContent = line.split(" ");
				graph.setCenter(nodes[Integer.parseInt(sContent[0])], new t(Double.parseDouble(sContent[1]), Double.parseDouble(sContent[sContent.length-1])));
			}
			
			String line;
			while((line = reader.readLine()) != null){
				String[] sContent = line.split(" ");
				graph.createEdge(nodes[Integer.parseInt(sContent[0])], nodes[Integer.parseInt(sContent[1])]);
			}
			
			reader.close();
			// Pruning runs before the duplicate edges are added, so the edges added for coincident
			// nodes are never removed by the circle test.
			transformToGG(graph);
			addDuplicateEdges(graph, nodes);
		}
		finally{
			graph.firePostEvent();
		}
	}
	
	// nodes placed at the same position as a neighbour in sort order get that node's neighbours and an edge to it
	private static void addDuplicateEdges(final bt graph, q[] nodes){		
		
		Arrays.sort(nodes,new Comparator<q>() {
		    public int compare(q n0, q n1) {
		    	int res = Double.compare(graph.getCenterX(n0), graph.getCenterX(n1));
		    	if(res == 0){
		    		res = Double.compare(graph.getCenterY(n0), graph.getCenterY(n1));
		    		if(res == 0){
		    			// Nodes at the same position are ordered by descending a(). A run of
		    			// coincident nodes is therefore adjacent, with the largest a() first.
		    			res = Integer.compare(n1.a(), n0.a());
		    		}
		    	}
		        return res;
		    }
		});		
		
		// Each node copies the neighbours of its predecessor in sorted order. In a run of three
		// coincident nodes, the third copies from the second after the second has already received
		// its own copied edges.
		for(int i = 1; i < nodes.length; i++){
			if(graph.getCenter(nodes[i]).equals(graph.getCenter(nodes[i-1]))){
				x nc = nodes[i-1].m();
				while(nc.ok()){					
					graph.createEdge(nodes[i], nc.node());					
					nc.next();
				}				
				graph.createEdge(nodes[i], nodes[i-1]);
			}
		}	
	}
	
	// removes every edge whose diametral circle contains a neighbour of one of its end nodes
	private static void transformToGG(bt graph){
		// The edge array is taken once before any removal, so each edge is tested once.
		d[] edges = graph.getEdgeArray();
		HashSet<d> markedEdges = new HashSet<d>();
		
		for(d e: edges){
			q n0 = e.c();
			q n1 = e.d();
			
			// (cX, cY) is the midpoint of the edge, which is the centre of the circle whose
			// diameter is the edge. maxDist is half the value a gives for the two end centres, and
			// serves as the circle's radius.
			double maxDist = graph.getCenter(n0).a(graph.getCenter(n1)) / 2.0;
			
			double cX = (graph.getCenterX(n0) + graph.getCenterX(n1)) / 2.0;
			double cY = (graph.getCenterY(n0) + graph.getCenterY(n1)) / 2.0;
		
			for (x nc = n0.m(); nc.ok(); nc.next()){
				q n = nc.node();
				// The endpoints themselves are skipped. Only nodes strictly inside the circle,
				// with a value below maxDist, cause the edge to be marked.
				if(!n.equals(n0) && !n.equals(n1)){				
					if(graph.getCenter(n).a(cX, cY) < maxDist){
						markedEdges.add(e);
						break;
					}			
				}
			}
			for (x nc = n1.m(); nc.ok(); nc.next()){
				q n = nc.node();
				if(!n.equals(n0) && !n.equals(n1)){				
					if(graph.getCenter(n).a(cX, cY) < maxDist){
						markedEdges.add(e);
						break;
					}			
				}
			}			
		}		
		
		// Removal waits until every edge has been tested. This way each test sees the
		// neighbourhoods as they were read from the file.
		for(d e : markedEdges){
			graph.removeEdge(e);	
		}		
	}
	
	/**
	 * Counts the lines first to size the array, then parses the file a second time. The file must
	 * have exactly one line per node, or a line id will fall outside the array.
	 */
	private static double[][] readLayout(String fileName) throws IOException{
		BufferedReader reader = new BufferedReader(new FileReader(new File(fileName)));
		int counter = 0;
		while ((reader.readLine()) != null){
			counter++;
		}
		reader.close();	
		
		return readLayout(fileName, counter);
	}

	
	private static double[][] readLayout(String fileName, int n) throws IOException{
		double[][] coords = new double[n][2];
		
		BufferedReader reader = new BufferedReader(new FileReader(new File(fileName)));
		String line; 
		while ((line = reader.readLine()) != null){
			String[] sContent = line.split(",");
			// Ids in the file are 1-based. A line "1,x,y" fills row 0, matching the d()+1 written
			// by writeLayout.
			double[] d = coords[Integer.parseInt(sContent[0])-1];
			d[0] = Double.parseDouble(sContent[1]);
			d[1] = Double.parseDouble(sContent[2]);
		}
		
		reader.close();	
		
		return coords;
	}
	
	/**
	 * For each graph: places it by MDS, runs BrandesPich, and computes the distance matrix. Then,
	 * for each pivot count, runs REPETITIONS_LAYOUT sparse stress layouts, writing each layout,
	 * its runtime row and its image, and finally stores the median-stress run as
	 * oldSparse_<n>_layout.csv.
	 */
	private static void layoutEvaluation(Mediator mediator, String path, String[] graphs) throws IOException {
		for (String s : graphs){
			File file = new File(path + "data/" + s + ".graphml");
			IOManager io = mediator.getIOManager();
			System.out.print(file.getName());
			Network network = io.read(file, true);
			System.out.println("\t" + network.getGraph2D().N() + "\t" + network.getGraph2D().E());
						
			String p = path + "results/" + s + "/layout/";
			File f = new File(p);
			f.mkdir();	
			
			System.out.println("--running mds--");
			doMDS(network.getGraph2D(), (AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME));		
			System.out.println("writing dot file");
			System.out.println("writing list file");
			
			System.out.println("doing brandes pich layout");
			// BrandesPich runs on the graph as MDS just left it, configured with doMDS(false). Its
			// runtime is repeated in every runtime row below.
			double bpRT = brandesPich(s, io, network, p);
						
			double distanceMatrix[][] = calcDistanceMatrix(network);
	
			DecimalFormat df = new DecimalFormat("#0.00");			
			
			String sMinStressPivot = "";
			for(int nPivot: PIVOT_COUNTS){
				StressLayoutPair[] stressLayoutPair = new StressLayoutPair[REPETITIONS_LAYOUT];						
				
				// The folders sparse_<n>/ and sparse_<n>/pdf/ must already exist, because only the
				// layout folder above is created.
				BufferedWriter rtWriter = new BufferedWriter(new FileWriter(new File(p + "sparse_" + nPivot + "/runtime_kmeansSP_final2.csv") ));
				rtWriter.write("bp" + "\t" + "mds" + "\t" + "sparse_stress" + "\n");				
				
				for (int rep = 0; rep < REPETITIONS_LAYOUT; rep++){	
					
					System.out.println("===== " + s + " sparse_" + nPivot + " repetition: " + rep + " of " + REPETITIONS_LAYOUT + " ====");
					
					// MDS is run and timed again before every repetition. This resets the
					// positions left by the previous sparse stress run.
					long t0 = System.currentTimeMillis();
					doMDS(network.getGraph2D(), (AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME));
					String mds = df.format((System.currentTimeMillis() - t0)/1000.0);
					
					// MDS inside the layouter is off here and the break condition is on, with the
					// K_MEANS_SSSP sampling style.
					initSparseStressLayout(network, STYLE, nPivot, false, true);
							
					System.out.println("--running sparse stress--");
					m_sparseStressLayouter.doLayout(network.getGraph2D());
					
					System.out.println(df.format(m_sparseStressLayouter.getTime()) + "s");
					
					rtWriter.write(df.format(bpRT) + "\t" +  mds+ "\t" + df.format(m_sparseStressLayouter.getTime()) + "\n");

					System.out.println("--writing sparse stress layout--");
					writeLayout(network.getGraph2D(), p + "sparse_" + nPivot + "/sparse_" + rep + "_layout.csv");												
	
					// The scaled stress (field 1 of calcStress) is the sort key. The positions are
					// stored as a matrix so the run can be restored later.
					stressLayoutPair[rep] = new StressLayoutPair(Double.parseDouble(calcStressValues(network.getGraph2D(), distanceMatrix).split("\t")[1]), Helper4Layouts.getMatrixLayout(network.getGraph2D()));
					System.out.println("--writing sprase stress pdf--");
					writePDF(io, network, mediator.getBundle(network), p + "sparse_" + nPivot + "/pdf/sparse_" + rep, true);						
				}
				rtWriter.close();
				// Ascending by stress, so index REPETITIONS_LAYOUT/2 picks the median run and
				// applies its positions to the graph.
				Arrays.sort(stressLayoutPair);
				setLayoutToGraph(stressLayoutPair[REPETITIONS_LAYOUT/2].m_layout, network.getGraph2D(), network.getGraph2D().getNodeArray());
		
				System.out.println("-- writing median sparse stress layout--");
				writeLayout(network.getGraph2D(), p + "oldSparse_" + nPivot + "_layout.csv");
												
				System.out.println("-- writing median sparse stress pdf--");
				writePDF(io, network, mediator.getBundle(network), p + "sparse_" + nPivot + "/median" , true);		
			}
			mediator.disposeNetwork(network);			
		}
	}

	/**
	 * The name and io parameters are not read. The function writes bp_layout.csv into folder p and
	 * returns getTime() from the layouter.
	 */
	private static double brandesPich(String s, IOManager io,
			Network network, String p) {
		BrandesPich bp = new BrandesPich();
		bp.setEdgeCosts(EDGE_COSTS);
		bp.setEdgeCostsAttr((AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME));
		bp.setNumberOfIterations(MAX_ITERATIONS);
		bp.doMDS(false);
		bp.doLayout(network.getGraph2D());
		
		writeLayout(network.getGraph2D(), p + "bp_layout.csv");	
		return bp.getTime();
	}

	private static void mdsWrites(Mediator mediator, String s, IOManager io,
			Network network, String p) {
		System.out.println("--writing mds layout--");
		writeLayout(network.getGraph2D(), p + "pivmds_layout.csv");	
	}

	private static void initialWrites(Mediator mediator, IOManager io,
			Network network, String p) {
		System.out.println("--writing stress layout--");
		writeLayout(network.getGraph2D(), p + "stress_layout.csv");	
	}

	/**
	 * Writes the network as a .gv file under PATH/data_dot using DOTHandler, passing WRITE_GRAPHML
	 * as the final argument of io.write.
	 */
	private static void writeDot(IOManager io, Network network, NetworkBundle bundle, String s) {
		io.write(new File(PATH + "data_dot/" + s + ".gv"), new DOTHandler(), bundle, WRITE_GRAPHML);
	}
	
	/**
	 * Writes a plain text list: the node count, one "d()\ta()" line per node, then one
	 * "source\ttarget\tcost" line per edge, with cost 1 when there is no length attribute. IO
	 * errors are printed, not thrown.
	 */
	private static void writeListFormat(Network network, String s){
		File f = new File(PATH + "data_list/");
		f.mkdir();
		
		try{
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(PATH + "data_list/" + s + ".list")));
			bt graph = network.getGraph2D();	
			AttributeInterface attrEdgeCosts = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME);
			writer.write(graph.N() + "\n");
			for(x nc = graph.nodes(); nc.ok(); nc.next()){
				writer.write(nc.node().d() + "\t" + nc.node().a() + "\n");
			}
			for(e ec = graph.edges(); ec.ok(); ec.next()){
				d e = ec.edge();
				writer.write(e.c().d() + "\t" + e.d().d() + "\t");
				if(attrEdgeCosts != null){
					writer.write(attrEdgeCosts.getDouble(e) + "");
				}
				else{
					writer.write("1");
				}
				writer.write("\n");
			}
			
			writer.close();
		}	
		catch(IOException e){
			e.printStackTrace();
		}		
	}

	// optionally scales the layout to an average edge length of AVG_LAYOUT_DIST for the image and undoes it afterwards
	private static void writePDF(IOManager io, Network network, NetworkBundle bundle, String path, boolean rescale) {	
		// s stays 1.0 when rescale is false, so no scaling is applied before or after the write.
		bt graph = network.getGraph2D();		
		double s = 1.0;
		if(rescale){
			graph.firePreEvent();
			try{
				double avg = 0;
				// Each edge adds its a value between its end centres divided by E, so avg is the
				// mean over all edges.
				double m = graph.E();
				for (e ec = graph.edges(); ec.ok(); ec.next()){
					d e = ec.edge();
					q src = e.c();
					q tar = e.d();
					avg += (graph.getCenter(src).a(graph.getCenter(tar)) / m);
				}
				
				// For example, a mean of 4 gives s = 200/4 = 50. After scaling, the image shows a
				// mean edge value of 200.
				s = AVG_LAYOUT_DIST / avg;
				for (x nc = graph.nodes(); nc.ok(); nc.next()){
					q n = nc.node();
					graph.setCenter(n, new t(graph.getCenterX(n) * s, graph.getCenterY(n) * s));
				}
			}
			finally{
				graph.firePostEvent();
			}
		}
		// Only the PNG format is written here, regardless of the WRITE_* flags.
		writeFormat(io, bundle, path + ".png", graph, FileFormat.PNG);
		
		// Dividing by the same s restores the positions, so the caller's layout and any later
		// stress computation are unaffected by the rescaling.
		if(rescale){
			graph.firePreEvent();
			for (x nc = graph.nodes(); nc.ok(); nc.next()){
				q n = nc.node();
				graph.setCenter(n, new t(graph.getCenterX(n) / s, graph.getCenterY(n) / s));
			}
			graph.firePostEvent();
		}
	}
	
	/**
	 * Attaches a temporary view for the image export, with edges drawn before nodes. It sets the
	 * export options named by the io.dialog.option keys, including a width of 500, writes the
	 * file, and then removes the view.
	 */
	private static void writeFormat(IOManager io, NetworkBundle bundle, String path, bt graph, FileFormat format){
		ce view = new ce(graph);
		((O) view.K()).setDrawEdgesFirst(true);
		graph.setCurrentView(view);
		ImageOutputHandler outputHandler = new ImageOutputHandler(format);
		ae options = outputHandler.getOutputOptions().getOptionHandler();
		options.a(Lang.getString("io.dialog.option.rand"), Integer.valueOf(-1));
		options.a(Lang.getString("io.dialog.option.size"), new String[]{"0", "1"}, 1);
		options.a(Lang.getString("io.dialog.option.width"), Integer.valueOf(500));
		io.write(new File(path), outputHandler, bundle, WRITE_GRAPHML);
		graph.removeView(view);
	}
	
	/**
	 * Writes one "id,x,y" line per node in iteration order. IO errors are printed, not thrown.
	 */
	private static void writeLayout(Y graph, String path){
		try{
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(path)));
			for(x nc = graph.nodes(); nc.ok(); nc.next()){
				q n = nc.node();
				// The + operators are evaluated left to right, so n.d()+1 is integer addition
				// before any string is joined. A node with d() = 0 is written as "1,x,y".
				writer.write(n.d()+1 + "," + graph.getCenterX(n) + "," + graph.getCenterY(n) + "\n");
			}
			writer.flush();
			writer.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the full distance matrix, one row per line with values separated by ";". The matrix
	 * is assumed to be square.
	 */
	private static void writeDistanceMatrix(Network network, String path){
		try{
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(path)));
			double[][] distanceMatrix = calcDistanceMatrix(network);
			
			for (double[] aDistanceMatrix : distanceMatrix){
				for (int j = 0; j < distanceMatrix.length-1; j++){
					writer.write(aDistanceMatrix[j] + ";");
				}
				writer.write(aDistanceMatrix[distanceMatrix.length-1]+"\n");
			}			
			
			writer.flush();
			writer.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Fills row node.d() through the single-node overload of y.a, using per-edge costs from the
	 * "len" attribute or 1.0. Unlike spap, it does this one row per node.
	 */
	private static double[][] calcDistanceMatrix(Network network){
		Y graph = network.getGraph2D();
		double[][] distanceMatrix = new double[graph.N()][graph.N()];
		double[] edgeCosts = new double[graph.E()];
		if (network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME) == null){
			 Arrays.fill(edgeCosts, 1.0);
		}
		else{
			AttributeInterface attrEdgeCosts = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(LENGTH_ATTRIBUTE_NAME);		
			e ec = graph.edges();
			while (ec.ok()){
				d e = ec.edge(); 
				edgeCosts[e.b()] = attrEdgeCosts.getDouble(e);
				ec.next();
			}
		}
		
		for (x nc = graph.nodes(); nc.ok(); nc.next()) {
			q node = nc.node();			
			y.a(graph, node, false, edgeCosts, distanceMatrix[node.d()]);		
		}
		return distanceMatrix;
	}
		
	/**
	 * Configures the shared MDSLayouter with 200 pivots and either the given edge attribute or a
	 * uniform length of 1.0, then lays out the graph in place.
	 */
	private static void doMDS(Y graph, AttributeInterface attr) {
		m_mds.setNumberOfPivots(MDS_PIVOTS_COUNT);
		if (attr == null){
			m_mds.setEdgeLength(1.0);
		}
		else{
			m_mds.setEdgeAttr(attr);
		}						
		m_mds.doLayout(graph);
		// Clearing the attribute after the layout stops a later call with a null attribute from
		// reusing this graph's attribute.
		m_mds.setEdgeAttr(null);
	}

	/**
	 * Pairs a run's scaled stress with a copy of its positions. Ordering by stress lets
	 * Arrays.sort pick the median run in layoutEvaluation.
	 */
	static class StressLayoutPair implements Comparable<StressLayoutPair>{
		private final double m_stress;
		final double[][] m_layout;
		
		StressLayoutPair(double stress, double[][] layout){
			m_stress = stress;
			m_layout = layout;
		}
		
		/**
		 * Orders by stress only, in ascending order. Runs with equal stress compare as equal
		 * regardless of their layouts.
		 */
		public int compareTo(StressLayoutPair slp){
			return Double.compare(m_stress, slp.m_stress);
		}
		
		public String toString(){
			return m_stress + "";
		}
	}
}
