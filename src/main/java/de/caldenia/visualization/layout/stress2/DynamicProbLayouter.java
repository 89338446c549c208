/*
 * Lays out a sequence of networks so that each network after the first stays close to the layout
 * of the network before it. doLayout first gives every network in the collection a start layout,
 * using MDS and then a stress run with a shortest-path quality term. It then walks from the last
 * network down to the second. For each one it copies positions from its predecessor for nodes
 * matched by the identifying attribute, and marks unmatched nodes in a temporary "m_NeW_nOdEs"
 * attribute. It then runs stress majorization on terms built from dyad-attribute distance and
 * weight matrices, plus an anchoring term. This object also answers the StressMajorizationCaller
 * queries for the StressMajorization it owns, and the setters must be called before doLayout.
 */
package de.caldenia.visualization.layout.stress2;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Network;
import de.caldenia.visualization.layout.Helper4NodeMatching;
import de.caldenia.visualization.layout.MDS;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationCaller;
import de.caldenia.visualization.layout.stress2.manager.TermManager;
import de.caldenia.visualization.layout.stress2.manager.TermManager.DISTANCE_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager.STRESS_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager.WEIGHT_TYPE;
import de.caldenia.visualization.layout.stress2.terms.NodeToItsInitialPositionStressTerm;
import de.caldenia.visualization.layout.stress2.terms.StressTermObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

public final class DynamicProbLayouter implements StressMajorizationCaller,ag{
	private static final int NUMBER_OF_PIVOTS = 200;
	/**
	 * Single quality term (localized weights, shortest-path distances), handed out by getTermList
	 * only while iniLayout is true, that is during doBestLayout.
	 */
	private final List termList;
	private final StressMajorization stress;
	private final MDS mds;
	private List networkCollection;
	private int numberOfIter;
	private Network net2Layout;
	private WEIGHT_TYPE weightType;
	private double uniformEdgeLength;
	private double alpha;
	private String attr;
	/**
	 * Per-network matrices indexed by node d() values; getProbMatrices rebuilds them for each
	 * network, and doLayout resets them to null after each stress run.
	 */
	private  double[][] distances;
	private  double[][] weights;
	private String distAttr;
	private String weightAttr;
	private boolean iniLayout;
	private boolean interpolate;
	private double minIntVal;
	private double maxIntVal;
	private  AttributeStructureManager dyadAttributeManager;
	
	/**
	 * The StressMajorization gets this object as its caller, so the getters below configure every
	 * stress run; connected-component layout is switched off, and the MDS runs non-dynamic without
	 * dilation.
	 */
	public DynamicProbLayouter(){
		this.stress = new StressMajorization(this);
		this.stress.doConnectedComponentLayout(false);
		this.termList = new ArrayList();
		this.termList.add(new StressTermObject(STRESS_TYPE.QUALITY, WEIGHT_TYPE.LOCALIZED, DISTANCE_TYPE.SHORTEST_PATH, 2, 0));
		this.mds = new MDS();
		this.mds.setDynamic(false);
		this.mds.setDilationAllowed(false);
		this.mds.setNumberOfPivots(NUMBER_OF_PIVOTS);

	}
	
	//CONFIG-METHODS
	public void setNumberOfIterations(int n){
		this.numberOfIter = n;
	}
	
	public void setEdgeLength(double d){
		this.uniformEdgeLength = d;
		this.mds.setEdgeLength(d);
	}
	
	/**
	 * The value serves both as the per-iteration stability of the anchoring term and as the alpha
	 * handed to TermManager; zero leaves the stability array at zeros.
	 */
	public void setStability(double d){
		this.alpha = d;
	}
	
	public void setWeightType(WEIGHT_TYPE type){
		this.weightType = type;
	}
	
	public void setAttrName(String attrName){
		this.attr = attrName;
	}
	
	public void setNetworkCollection(List netColl){
		this.networkCollection = netColl;
	}
	
	public void useInterpolation(boolean use){
		this.interpolate = use;
	}
	
	/**
	 * Target range for updateDistances; used only when useInterpolation(true) was set.
	 */
	public void setInterpolationValues(double d1, double d2){
		this.minIntVal = d1;
		this.maxIntVal = d2;
	}
	
	
	//LAYOUTING
	
	private void clear(){
		this.networkCollection = null;
		this.weightType = null;
		this.distAttr = null;
		this.weightAttr = null;
		this.alpha = 0.;
		this.distances = null;
		this.weights = null;
		this.attr = null;
	}


	/**
	 * canLayout throws when required settings are missing. The loop runs backwards, so network i
	 * is anchored to the start layout of network i-1, which has not been re-laid yet; network 0
	 * keeps its start layout, and with one network the loop does nothing.
	 */
	public void doLayout() {
		if(!this.canLayout()) return;
		this.doBestLayout();
		
		for(int i = this.networkCollection.size()-1; i>0; i--){
			this.net2Layout = (Network)this.networkCollection.get(i);
			bt graph = this.net2Layout.getGraph2D();
			
			// Must come before doProbLayout, which reads and then removes the "m_NeW_nOdEs"
			// attribute that this call creates.
			this.setLayout2PrevLayout(graph,  (Network)this.networkCollection.get(i-1));

			this.doProbLayout(graph);
			// Cleared so that the next network's getProbMatrices and calcInverseWeights build
			// fresh matrices of that network's size.
			this.weights = null;
			this.distances = null;

		}
		this.clear();
	}
	
	/**
	 * Builds the stress terms for net2Layout's graph: the probability-based terms from
	 * setProbabilityTerms, plus one anchoring term put directly into the stress object's term map,
	 * with one stability value per iteration.
	 */
	private void doProbLayout(bt graph){
		// All nodes form a single group, both for the weight builders and for the anchoring term.
		y[] nLists = new y[1];
		nLists[0] = new y(graph.getNodeArray());
		this.getProbMatrices();
		final int size = this.distances.length;
		this.setProbabilityTerms(graph, size);
		HashMap termmap = this.stress.getTermList();
		final double[][] anchoredDMatrix = TermManager.createAnchoredDistanceMatrix(size);
		final double[][] weight;
		// MEAN selects mean weights; any other weight type uses line-sum weights, both derived
		// from this.weights.
		if(this.weightType == WEIGHT_TYPE.MEAN){
			weight = TermManager.createMeanWeights(nLists,this.weights, size);
		} else {
			weight = TermManager.createLineSumWeights(nLists, this.weights, size);
		}
		// One entry per iteration; if alpha is zero, the entries stay 0.0.
		final double[] stabilities = new double[this.numberOfIter];
		if(this.alpha!=0.)
			java.util.Arrays.fill(stabilities, this.alpha);
		termmap.put(new NodeToItsInitialPositionStressTerm(this.stress.getLayout(), graph.getNodeArray(),anchoredDMatrix, weight,nLists,(AttributeInterface)this.net2Layout.getNodeAttributeManager().getAttribute("m_NeW_nOdEs")), stabilities);
		this.stress.doLayout(graph);
		// The temporary marker attribute is removed once the stress run has used it.
		this.net2Layout.getNodeAttributeManager().removeAttribute("m_NeW_nOdEs");
	}
	

	/**
	 * Reorders net2Layout's dyad matrices, which are indexed by each node's ID-attribute position,
	 * into matrices indexed by each node's d() value, so d() values must be below the node count.
	 * The distance attribute name must be set; without a weight attribute, weights stays null and
	 * calcInverseWeights fills it later.
	 */
	private void getProbMatrices(){
		final AttributeStructureManager dyadAttributeManager = this.net2Layout.getDyadAttributeManager();
		final double[][] dist = ((DyadAttribute)dyadAttributeManager.getAttribute(this.distAttr)).getDoubleMatrix();
		double[][] attrWeights = null;
		final q[] nodes = this.net2Layout.getGraph2D().getNodeArray();

		this.distances = new double[nodes.length][nodes.length];

		if(this.weightAttr != null){
			this.weights = new double[nodes.length][nodes.length];
			attrWeights = ((DyadAttribute)dyadAttributeManager.getAttribute(this.weightAttr)).getDoubleMatrix();
		}
		
		final IDAttribute idAtt = this.net2Layout.getNodeAttributeManager().getIDAttribute();
		
		for(q i:nodes){
			for(q j:nodes){
				final int p = i.d();
				final int q = j.d();
				final int pos_x = idAtt.getPosition(i);
				final int pos_y = idAtt.getPosition(j);
				// Example: if the node with d() 0 has ID position 3 and the node with d() 1 has
				// position 5, distances[0][1] takes dist[3][5].
				this.distances[p][q] = dist[pos_x][pos_y];
				if(this.weightAttr != null)
					this.weights[p][q] = attrWeights[pos_x][pos_y];
			}
		}
	}
	
	private void setProbabilityTerms(bt graph, int size){
		// Interpolation rescales the distances before weights are derived, so inverse weights
		// follow the rescaled values.
		if(this.interpolate) this.updateDistances(size);
		
		if(this.weights == null) this.calcInverseWeights(size);
		
		TermManager.initTerms4givenMatrices(this.stress, graph, this.distances, this.weights, this.numberOfIter, this.alpha);
	}
	
	/**
	 * Each weight is one over the squared distance, so distance 2 gives 0.25; the diagonal stays
	 * 0.
	 */
	private void calcInverseWeights(int size){
		this.weights = new double[size][size];
		for(int i = 0; i<size; i++){
			for(int j = 0; j<size; j++){
				if(i!=j){
					this.weights[i][j] = 1. / java.lang.Math.pow(this.distances[i][j],2.);
				}
			}
		}
	}

	/**
	 * Rescales all off-diagonal distances linearly onto [minIntVal, maxIntVal], while the diagonal
	 * of the new matrix stays 0. Example with distances from 1 to 5 and a range of 10 to 50: d=3
	 * gives 10+40*(3-1)/(5-1)=30. If all off-diagonal values are equal, each one gets the
	 * midpoint, here 30.
	 */
	private void updateDistances(int size){
		final double[][] tmp = new double[size][size];
		double min = java.lang.Double.MAX_VALUE;
		double max = java.lang.Double.NEGATIVE_INFINITY;
		for(int i = 0; i<size; i++){
			for(int j = 0; j<size; j++){
				if(i!=j){
					final double d = this.distances[i][j];
					min = java.lang.Math.min(min, d);
					max = java.lang.Math.max(max, d);
					tmp[i][j] = d;
				}
			}
		}
		
		// min and max come from the off-diagonal cells only, so zero self-distances do not pull
		// min down.
		this.distances = tmp;
		
		for(int i = 0; i<size; i++){
			for(int j = 0; j<size; j++){
				if(i!=j){
					if(min < max){
						this.distances[i][j] = this.minIntVal+(this.maxIntVal-this.minIntVal)*(this.distances[i][j]-min)/(max-min);
					} else {
						this.distances[i][j] = (this.minIntVal+this.maxIntVal)/2.;
					}
				}
			}
		}
		
	}

	/**
	 * Matches nodes of currentNet to nodes of prev by equal identifying-attribute values. Matched
	 * nodes take the predecessor's center and get false in a new binary "m_NeW_nOdEs" attribute;
	 * unmatched nodes keep their position and get true.
	 */
	private void setLayout2PrevLayout(bt currentNet, Network prev){
		final bt prevGraph = prev.getGraph2D();
		final HashMap attID2Node = Helper4NodeMatching.getInverseAttrInterface(prevGraph,(AttributeInterface)prev.getNodeAttributeManager().getAttribute(this.attr));
		final AttributeInterface prevID = (AttributeInterface)this.net2Layout.getNodeAttributeManager().getAttribute(this.attr);
		final AttributeInterface newNodes = (AttributeInterface)this.net2Layout.getNodeAttributeManager().createAttribute("m_NeW_nOdEs", AttributeType.Binary);
		final x nc = currentNet.nodes();
		while(nc.ok()){
			final q n = nc.node();
			final Object o = prevID.get(n);
			if(attID2Node.containsKey(o)){
				currentNet.setCenter(n, prevGraph.getCenter((q)attID2Node.get(o)));
				newNodes.setBool(n, false);
			} else {
				newNodes.setBool(n, true);
			}
			nc.next();
		}
	}

	/**
	 * Start layout for every network, MDS followed by stress; iniLayout stays true throughout, so
	 * getTermList hands each stress run the shortest-path quality term.
	 */
	private void doBestLayout(){
		this.iniLayout = true;
		final Iterator it = this.networkCollection.iterator();
		while(it.hasNext()){
			this.net2Layout = (Network)it.next();
			final bt graph = this.net2Layout.getGraph2D();
			graph.getNodeArray();
			this.mds.doLayout(graph);
			this.stress.doLayout(graph);
		}
		this.iniLayout = false;
	}
	
	@SuppressWarnings("unused")
	private void print(q[] nodes){
		for(q n:nodes){
			System.out.print(n.d()+" ");
		}
		System.out.println();

	}
	
	/**
	 * Reports a missing setting by throwing NullPointerException, so this either returns true or
	 * does not return at all.
	 */
	private boolean canLayout(){
		if(this.networkCollection == null)
			throw new NullPointerException("no network collection has been set");
		if(this.weightType == null)
			throw new NullPointerException("no weight type has been set");
		if(this.attr == null)
			throw new NullPointerException("no identifying attribute has been set");
		return true;
	}

	public boolean hasFixedXCoords() {
		return false;
	}

	public boolean hasFixedYCoords() {
		return false;
	}

	public AttributeInterface getAttributeInterface() {
		return null;
	}

	public int getNumberOfIterations() {
		return this.numberOfIter;
	}

	/**
	 * Outside doBestLayout this returns null; the later passes put their terms into the map from
	 * stress.getTermList instead.
	 */
	public List getTermList() {
		if(this.iniLayout) return this.termList;
		return null;
	}

	public boolean useProcrustes() {
		return false;
	}

	public double getUniformEdgeCosts() {
		return this.uniformEdgeLength;
	}

	public Network getActiveNetwork() {
		return this.net2Layout;
	}
	
	public boolean interpolateMinMax() {
		return false;
	}

	/**
	 * These are fixed values; the range given to setInterpolationValues is applied in
	 * updateDistances and is not reported here.
	 */
	public double getMinInterpolationValue() {
		return 0.0;
	}

	public double getMaxInterpolationValue() {
		return 0.0;
	}
	
	public AttributeInterface getCentralities(){
		return null;
	}

	public boolean canLayout(Y graph) {
		return false;
	}

	public void doLayout(Y graph) {
		
	}
	
	/**
	 * Names the dyad attribute that getProbMatrices reads as the distance matrix; it must be set
	 * before each doLayout, since clear() resets it.
	 */
	public void setDist_Attr(String attrName){
		this.distAttr = attrName;
	}
	
	/**
	 * Optional dyad attribute for weights; when it is null, weights become one over the squared
	 * distance.
	 */
	public void setWeight_Attr(String attrName){
		this.weightAttr = attrName;
	}
}
