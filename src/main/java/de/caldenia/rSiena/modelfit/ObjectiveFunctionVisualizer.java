package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.rSiena.Effect;
import de.caldenia.rSiena.EffectsWrapper;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.gui.EffectTableModel;
import de.caldenia.rSiena.gui.MessagesAndDialogs;
import de.caldenia.rSiena.gui.SienaDialog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Class which visualizes the objective function values of actors or their relations to a state of the network.
 */
public class ObjectiveFunctionVisualizer {
	private final NetworkCollection m_collection;
	private Network m_firstNetwork;
	private Network m_secondNetwork;
	private Network m_mergedNetwork;
	private String[] m_effects;
	private double[] m_theta;
	
	/**
	 * Keyed by node across all networks in the collection. The values are filled by storeGraphics
	 * and read by restoreGraphics.
	 */
	private final Map colorMap = new HashMap();
	private final Map sizeMap = new HashMap();
	private final Map labelMap = new HashMap();
	
	/**
	 * null means the merged networks have not been built or were disposed.
	 */
	private ArrayList mergedNetworks = null;
	private ArrayList tieFitmergedNetworks = null;
	
	/** specifies whether the changes between observations should be shown */
	private boolean m_showChanges = false;
	
	/** specifies whether the actor specific objective function values should be shown */
	private boolean m_showObjectives = false;
	
	/** whether the tie specific objective function values are displayed */
	private boolean m_showTieFit;
	
	/** Color for objective values greater or equal 0 */
	public static final Color POSITIVE_COLOR = new Color(0x4FB34F);
	
	/** Color for objective values smaller than 0 */
	public static final Color NEGATIVE_COLOR = new Color(0xDF6262);
	
	/** Label for the observed network */
	private static String OBS = "observed";
	
	/**
	 * Constructs the objective function visualizer. 
	 */
	public ObjectiveFunctionVisualizer() {
		// The collection is fixed at construction. Networks made active later, including the
		// merged ones, do not change it.
		m_collection = SienaConnector.getInstance().getActiveNetworkCollection();
	}
	
	/**
	 * Updates the objective function visualizations and stores the effects and the parameter estimates to the local variables.
	 */
	public void updateModelVisualizations() {
		// Parameters are refreshed first so both visualizations use the current estimates.
		updateEffectAndParameters();
		showObjectives();
		showObjectiveChanges();
	}
	
	/**
	 * Updates the objective function visualizations and stores the effects and the parameter estimates to the local variables.
	 * @param active specifies whether the actor specific objective function values should appear
	 */
	public void objectiveAction(boolean active){
		updateEffectAndParameters();
		setShowObjectives(active);
		if(m_showObjectives){
			// The drawing is stored before showObjectives recolors it. restoreGraphics puts back
			// whatever the last call here stored.
			storeGraphics();
			showObjectives();
		}else{
			restoreGraphics();
		}
	}
	
	/**
	 * Updates the objective function visualizations and stores the effects and the parameter estimates to the local variables.
	 * @param active specifies whether the changes between observations should appear
	 */
	public void changeAction(boolean active){
		updateEffectAndParameters();
		setShowChanges(active);
		if(m_showChanges) showObjectiveChanges();
		else destroyMergedNetworks();
	}
	
	/**
	 * Updates the objective function visualizations and stores the effects and the parameter estimates to the local variables.
	 * @param active specifies whether the tie specific objective function values should appear
	 */
	public void tieFitAction(boolean active){
		updateEffectAndParameters();
		setShowTieFit(active);
		if(active) showTieModelFit();
		else destroyTieFitMergedNetworks();
	}
	
	/**
	 * Stores the size, color and label visibility of each node in the network so the original drawing can be restored.
	 */
	private void storeGraphics() {
		for(Network n : (List<Network>)m_collection.getNetworks()){
			x nc = n.getGraph2D().nodes();
			while (nc.ok()) {
				q node = nc.node();
				this.colorMap.put(node, n.getGraph2D().getRealizer(node).getFillColor());
				this.sizeMap.put(node, n.getGraph2D().getSize(node));
				this.labelMap.put(node, n.getGraph2D().getRealizer(node).getLabel().isVisible());
				nc.next();
			}
		}
	}
	
	/**
	 * Restores the original drawing of the network. Should be called after objective function visualization has been switched off.
	 */
	private void restoreGraphics() {
		for(Network n : (List<Network>)m_collection.getNetworks()){
			x nc = n.getGraph2D().nodes();
			while (nc.ok()) {
				q node = nc.node();
				// Nodes without a stored entry are left as they are.
				if (this.colorMap.containsKey(node)) n.getGraph2D().getRealizer(node).setFillColor((Color) this.colorMap.get(node));
				if (this.sizeMap.containsKey(node)) n.getGraph2D().setSize(node, (org.calderio.graphml.i.q) this.sizeMap.get(node));
				if (this.labelMap.containsKey(node)) n.getGraph2D().getRealizer(node).getLabel().setVisible((Boolean) this.labelMap.get(node));
				nc.next();
			}
			n.getGraph2D().updateViews();
		}
	}
		
	/**
	 * Calculates and visualizes the objective function values of actors in the networks.
	 */
	private void showObjectives(){
		// updateModelVisualizations calls this unconditionally, so only enabled views are redrawn.
		if(!m_showObjectives) return;
		
		try {
			this.visualizeSnapshots();
		} catch (IllegalArgumentException ex) {
			MessagesAndDialogs.showErrorMessage(ex.getMessage(), "Model visualization error");
			// throw the exception again
			throw ex;
		}
		
		// update the views
		updateViews();    
	}
	
	/**
	 * Calculates and visualizes the objective function values of tie changes between successive networks.
	 */
	private void showObjectiveChanges(){
		if (!m_showChanges) return;
		//if mergedNetworks is not initialized yet, create the necessary networks
		if (this.mergedNetworks == null) {
			this.mergedNetworks = new ArrayList(m_collection.getNetworks().size() - 1);
			for (int i = 1; i < m_collection.getNetworks().size(); i++) {
				Network mergedNetwork = this.createMergedNetwork((Network) m_collection.getNetworks().get(i - 1), (Network) m_collection.getNetworks().get(i));
				this.mergedNetworks.add(mergedNetwork);
			}
		}
		
		// for each change
		for (int i = 0; i < m_collection.getNetworks().size() - 1; i++) {
			this.setFirstNetwork(m_collection.getNetwork(i));
			this.setSecondNetwork(m_collection.getNetwork(i + 1));
			this.setMergedNetwork((Network) this.mergedNetworks.get(i));
			
			try {
				this.visualizeMergedNetwork();
			} catch (IllegalArgumentException ex) {
				// The merged networks are disposed before the message, so a later call rebuilds
				// them from scratch instead of reusing partly drawn ones.
				this.destroyMergedNetworks();
				MessagesAndDialogs.showErrorMessage(ex.getMessage(), "Model visualization error");
				// throw the exception again
				throw ex;
			}

			// update the views
			((Network) this.mergedNetworks.get(i)).getGraph2D().updateViews();
		}
	}

	/**
	 * Removes all networks that are used to display intermediated changes of the networks.
	 */
	private void destroyMergedNetworks(){
		if (mergedNetworks != null) {
			for (Network n : (ArrayList<Network>) mergedNetworks) Mediator.getInstance().disposeNetwork(n);
		}
		mergedNetworks = null;
	}
	
	/**
	 * Removes all networks that are used to display the model fit for each tie.
	 */
	private void destroyTieFitMergedNetworks(){
		if (tieFitmergedNetworks != null) {
			for (Network n : (ArrayList<Network>) tieFitmergedNetworks) Mediator.getInstance().disposeNetwork(n);
		}
		tieFitmergedNetworks = null;
	}
	
	/**
	 * Visualizes the model fit for each possible tie change.
	 */
	private void showTieModelFit(){
		if (!m_showTieFit) return;
		//if mergedNetworks is not initialized yet, create the necessary networks
		if (this.tieFitmergedNetworks == null) {
			this.tieFitmergedNetworks = new ArrayList(m_collection.getNetworkCount() - 1);
			
			for (int i = 1; i < m_collection.getNetworkCount(); i++) {
				Network mergedNetwork = this.createMergedNetwork((Network) m_collection.getNetwork(i - 1), m_collection.getNetwork(i));
				this.tieFitmergedNetworks.add(mergedNetwork);
			}
		}
		
		// for each change
		for (int i = 0; i < m_collection.getNetworkCount() - 1; i++) {
			this.setFirstNetwork(m_collection.getNetwork(i));
			this.setSecondNetwork(m_collection.getNetwork(i + 1));
			this.setMergedNetwork((Network) this.tieFitmergedNetworks.get(i));	
			
			try {
				this.visualizeTieFit();
			} catch (IllegalArgumentException ex) {
				// Same handling as for change networks: the tie-fit networks are disposed so the
				// next activation rebuilds them.
				this.destroyTieFitMergedNetworks();
				MessagesAndDialogs.showErrorMessage(ex.getMessage(), "Model visualization error");
				// throw the exception again
				throw ex;
			}

			// update the views
			((Network) this.tieFitmergedNetworks.get(i)).getGraph2D().updateViews();
		}
	}
	
	
	
	/**
	 * Creates a network which contains all actors and edges from both networks.
	 * @param oldNetwork the network at time step t
	 * @param newNetwork the network at time step t+1
	 * @return a network in which all old and new edges are drawn
	 */
	private Network createMergedNetwork(Network oldNetwork, Network newNetwork) {
		// create the new network
		Mediator.getInstance().getWindow().doNew();
		Network mergedNetwork = Mediator.getInstance().getActiveNetwork();
				
		// create all nodes of the old network in the merged network
		x ncOld = oldNetwork.getGraph2D().nodes();
		while (ncOld.ok()) {
			q node = ncOld.node();
			// Nodes are copied in the old network's iteration order. This lets nodeArray3 be
			// indexed by the same d() values as the old network's nodes.
			mergedNetwork.getGraph2D().createNode(new fS(oldNetwork.getGraph2D().getRealizer(node)));
			ncOld.next();
		}
			
		// get the old and new node arrays for both networks
		q[] nodeArray = oldNetwork.getGraph2D().getNodeArray();
		q[] nodeArray2 = newNetwork.getGraph2D().getNodeArray();
		q[] nodeArray3 = mergedNetwork.getGraph2D().getNodeArray();
		
		// create a double attribute to store the edge type
		DummyAttribute type = mergedNetwork.getEdgeAttributeManager().createDummyAttribute();
		
		// store all edges from the first network, an edge missing in the second network gets another line type
		e ec = oldNetwork.getGraph2D().edges();
		while (ec.ok()) {
			d edge = ec.edge();
			d e3 = mergedNetwork.createEdge(nodeArray3[edge.c().d()], nodeArray3[edge.d().d()], true);
			// A null result from a() on the matching pair of the second network marks an edge that
			// is gone at t+1. It keeps its drawing but gets type 1.
			if (nodeArray2[edge.c().d()].a(nodeArray2[edge.d().d()]) == null) {
				mergedNetwork.getGraph2D().getRealizer(e3).setLineType(dh.h);
				type.setDouble(e3, 1);
			}
			ec.next();
		}
		
		// store only the new edges of the second network (with another line type)
		ec = newNetwork.getGraph2D().edges();
		while (ec.ok()) {
			d edge = ec.edge();
			// Only pairs with a null result in the old network are added. This keeps edges present
			// in both networks from being duplicated, and they keep type 0 from the attribute
			// default.
			if (nodeArray[edge.c().d()].a(nodeArray[edge.d().d()]) == null) {
				d e3 = mergedNetwork.createEdge(nodeArray3[edge.c().d()], nodeArray3[edge.d().d()], true);
				mergedNetwork.getGraph2D().getRealizer(e3).setLineType(dh.m);
				type.setDouble(e3, 2);
			}
			ec.next();
		}
		
		// store the edge attribute in the network and dispose the template
		mergedNetwork.getEdgeAttributeManager().createAttribute("Edge Type", AttributeType.Decimal, Double.valueOf(0), type);
		type.dispose();

		// redraw the network
		Mediator.getInstance().getBundle(mergedNetwork).getDrawer().redraw();
		
		// fit the network on screen
		mergedNetwork.getGraph2D().fitGraph2DView();
		
		// return the network
		return mergedNetwork;
	}
	
	/**
	 * Updates all views in all networks in the collection.
	 */
	private void updateViews(){
		for(Network n : (List<Network>)m_collection.getNetworks())
			n.getGraph2D().updateViews();
	}
		
	/**
	 * Stores the effects and parameter estimates to the local variables if they have been changed.
	 */
	private void updateEffectAndParameters(){
		EffectsWrapper effects = SienaConnector.getInstance().getEffectsWrapper();
		boolean effectsChanged = false;
		JTable table = SienaDialog.getInstance().getEffectTable();
		// With an empty effect table the previous m_effects and m_theta are kept. They are
		// recomputed only when changeEffects reports a change.
		if(table.getModel().getRowCount() > 0){
			effectsChanged = effects.changeEffects(((EffectTableModel)table.getModel()).getAllEffects());
		}
		if(effectsChanged){
			ArrayList myEffects = effects.getCopyOfEffects();
			LinkedList indexList = effects.getSelectedIndices();
			m_effects = effects.getShortNamesOfSelectedEffects();
			m_theta = new double[m_effects.length];
			int i = 0;
			// m_theta is filled in the order of m_effects. i only advances when the next expected
			// short name matches, so selected effects whose names do not line up are skipped and
			// the remaining slots stay 0.
			for(Integer index : (LinkedList<Integer>)indexList){
				String longName = ((Effect)myEffects.get(index)).getHint();
				// The hint must contain "|". The short name ends one character before it, so
				// "density | x" has "|" at index 8 and gives substring(0, 7) = "density".
				String shortName = longName.substring(0,longName.indexOf("|") - 1);
				if(m_effects[i].equals(shortName)){
					m_theta[i] = ((Effect)myEffects.get(index)).getValue();
					i++;
				}
			}
					
		}
	}
	
	/**
	 * Sets the value indicating whether the actor specific objective function values should be displayed
	 * @param showObjectives true if the actor specific objective function values should be displayed
	 */
	private void setShowObjectives(boolean showObjectives) {
		this.m_showObjectives = showObjectives;
	}

	/** 
	 * Returns true if the actor specific objective function values should be displayed.
	 * @return true it the objective function should be shown
	 */
	private boolean getShowObjectives() {
		return this.m_showObjectives;
	}

	/**
	 * Sets the value indicating whether the tie specific objective function value changes
	 * should be displayed.
	 * @param showChanges true if the changes should be displayed
	 */
	private void setShowChanges(boolean showChanges) { this.m_showChanges = showChanges; }
	
	/**
	 * Sets the value indicating whether the model fit should be displayed for each possible tie.
	 * @param showTieFit true if the model fit for each tie should be displayed
	 */
	private void setShowTieFit(boolean showTieFit) { this.m_showTieFit = showTieFit; }
	
	/** returns the value indicating whether the tie changes should appear */
	private boolean getShowChanges() {
		return this.m_showChanges;
	}
	
	/**
	 * Sets the first network - usually the network at time step t.
	 * @param network the network at time step t
	 * 
	 */
	private void setFirstNetwork(Network network){
		this.m_firstNetwork = network;
	}
	/**
	 * Sets the second network - usually the network at time step t+1.
	 * @param network the second network
	 * 
	 */
	
	private void setSecondNetwork(Network network){
		this.m_secondNetwork = network;
	}
	
	/** 
	 * Sets the network in which the edge differences between the first two networks are visualized.
	 * @param network the merged network
	 */
	private void setMergedNetwork(Network network){
		this.m_mergedNetwork = network;
	}
	
	/**
	 * Visualizes the objective function values of actors in the networks of the network collection.
	 */
	public void visualizeSnapshots(){
		if (m_collection.isEmpty()) return;
		// helper variables
		double min = java.lang.Double.POSITIVE_INFINITY;
		double max = java.lang.Double.NEGATIVE_INFINITY;
		double sum = 0d;
		double count = 0d;
		
		// the objective function values
		Map objectives = new HashMap();
		
		// calculate for each snapshot the objective function values
		for (Network network : (List<Network>) m_collection.getNetworks()) {
			// get the adjacency matrix of the network and store it in the observed variable
			double[][] adjacencyMatrix = createObservedAttribute(network).getDoubleMatrix();
			int[][] adjMatrix = new int[adjacencyMatrix.length][adjacencyMatrix[0].length];
			for(int i = 0; i < adjacencyMatrix.length; i++){
				// The observed matrix is square, n by n, so its row count bounds both loops.
				for(int j = 0; j < adjacencyMatrix.length; j++){
					adjMatrix[i][j] = (int)adjacencyMatrix[i][j];
				}
			}
			// create a statistics counter for the network
			RSienaStatisticsCounter counter = new RSienaStatisticsCounter(adjMatrix,m_effects);
			// get the id attribute of the network, so we can get the node position in the matrix
			IDAttribute id = network.getNodeAttributeManager().getIDAttribute();
			// for each node in the network
			x nc = network.getGraph2D().nodes();
			while(nc.ok()){
				q node = nc.node();
				// get the statistics of that node and calculate the objective function value
				double objective = this.calculateObjectiveFunction(counter.countStatistics(id.getPosition(node)));
				// update all variables accordingly
				min = Math.min(min, objective);
				max = Math.max(max, objective);
				sum += objective;
				count += 1.0d;
				objectives.put(node, objective);
				nc.next();
			}
		}
		
		
		// helper variables
		double mean = sum / count;
		double median;
		double laplaceSum = 0d;
		// One slot per actor across all snapshots, so the mean and the median are pooled over the
		// whole collection.
		double[] objFunctionArray = new double[(int)count];
		int i = 0;
		// for each network and each actor in the network, calculate the value difference to the mean
		for (Network network : (List<Network>) m_collection.getNetworks()) {
			x nc = network.getGraph2D().nodes();
			while(nc.ok()){
				q node = nc.node();
				objFunctionArray[i] = Math.abs(mean - (Double)objectives.get(node));
				i++;
				laplaceSum += Math.abs(mean - (Double)objectives.get(node));
				nc.next();
			}
		}
		// sort the array to be able to retrieve the median
		Arrays.sort(objFunctionArray);
		// get the number of the median
		double nMeanValue = Math.floor(count/2.0d);
		median = objFunctionArray[(int) nMeanValue];
		if (((int) count) % 2 == 0) median = (median + objFunctionArray[(int) nMeanValue - 1]) / 2.0d;

		// if the median is greater than 0, iterate over the networks to draw the actors
		if (median > 0d) {
			for (Network network : (List<Network>) m_collection.getNetworks()) {
				x nc = network.getGraph2D().nodes();
				while(nc.ok()){
					q node = nc.node();
					double objInterval = (Double)objectives.get(node);
					eW nodeRealizer = network.getGraph2D().getRealizer(node);
					
					// draw the node in green if the objective function is greater or equal to the mean
					if (objInterval >= mean) {
						// set color green
						nodeRealizer.setFillColor(POSITIVE_COLOR);
					}else{
						// set color red
						nodeRealizer.setFillColor(NEGATIVE_COLOR);
					}
  
					// set the node size according to the difference to the mean
					double nodeDiameter = 10 + Math.sqrt(30 * 30 * Math.abs(mean - objInterval)/median);
					nodeRealizer.setSize(nodeDiameter, nodeDiameter);
					nodeRealizer.getLabel().setVisible(false);
					nc.next();
				}
			}
		}			
	}
	
	
	/** 
	 * Creates a double attribute Matrix of te given network and returns it as attribute.
	 * 
	 * @param network The network from which the adjacency Matrix should be calculated.
	 * @return The double attribute Matrix of the given network.
	 */
	private DyadAttribute createObservedAttribute(Network network) {
		AttributeStructureManager dyadManager = network.getDyadAttributeManager();
		bt graph = network.getGraph2D();
		DyadAttribute observedAttribute = (DyadAttribute) dyadManager.createAttribute(OBS,	AttributeType.Decimal);
		double[][] observedMatrix = new double[graph.nodeCount()][graph.nodeCount()];
		IDAttribute id = network.getNodeAttributeManager().getIDAttribute();
		h map = graph.createEdgeMap();
		e ec = graph.edges();
		while (ec.ok()) {
			// Only existing edges are written, so absent ties stay 0 in the new matrix.
			map.setBool(ec.edge(), true);
			observedMatrix[id.getPosition(ec.edge().c())][id
					.getPosition(ec.edge().d())] = 1;
			ec.next();
		}
		observedAttribute.set(observedMatrix);
		graph.disposeEdgeMap(map);
		return observedAttribute;
	}
	
	
	/**
	 * The second part visualizes the objective function values of active actors in the newly created
	 * network. The objective function value is calculated by subtracting the objective function values
	 * of the actor in the first network from its objective function value in the second network.
	 * 
	 * Note: This only makes sense if the observations in the networks were made in sequence! Otherwise the
	 * values will be meaningless.
	 * 
	 */
	public void visualizeMergedNetwork() {
		// get the node arrays of the original and the new network
		q[] nodeArray1 = m_firstNetwork.getGraph2D().getNodeArray();
		q[] nodeArray2 = m_secondNetwork.getGraph2D().getNodeArray();
		q[] nodeArray3 = m_mergedNetwork.getGraph2D().getNodeArray();
		if (nodeArray3.length == 0) return;
		
		// get the adjacency matrix of the first network
		double[][] adjacencyMatrix1 = createObservedAttribute(m_firstNetwork).getDoubleMatrix();
		int[][] adjMatrix1 = new int[adjacencyMatrix1.length][adjacencyMatrix1[0].length];
		for(int i = 0; i < adjacencyMatrix1.length; i++){
			for(int j = 0; j < adjacencyMatrix1.length; j++){
				adjMatrix1[i][j] = (int)adjacencyMatrix1[i][j];
			}
		}
		
		//Create a statistics counter for the first network
		RSienaStatisticsCounter counter1 = new RSienaStatisticsCounter(adjMatrix1,m_effects);
		IDAttribute id = m_firstNetwork.getNodeAttributeManager().getIDAttribute();

		//Get the adjacency matrix of the second network
		double[][] adjacencyMatrix2 = createObservedAttribute(m_secondNetwork).getDoubleMatrix();
		int[][] adjMatrix2 = new int[adjacencyMatrix2.length][adjacencyMatrix2[0].length];
		for(int i = 0; i < adjacencyMatrix2.length; i++){
			for(int j = 0; j < adjacencyMatrix2.length; j++){
				adjMatrix2[i][j] = (int)adjacencyMatrix2[i][j];
			}
		}
		//create a statistics counter for the second network
		RSienaStatisticsCounter counter2 = new RSienaStatisticsCounter(adjMatrix2,m_effects);
		IDAttribute id2 = m_secondNetwork.getNodeAttributeManager().getIDAttribute();
	
		double sum = 0d;
		Map objectives = new HashMap();
		
		// for each node
		final double[] objFunctionArray = new double[nodeArray3.length];
		int j = 0;
		for (q node : nodeArray3) {
			// retrieve the statistics and the corresponding objective function value from the first and second network
			double objFunction1 = this.calculateObjectiveFunction(counter1.countStatistics(id.getPosition(nodeArray1[node.d()])));
			double objFunction2 = this.calculateObjectiveFunction(counter2.countStatistics(id2.getPosition(nodeArray2[node.d()])));
			
			// calculate the difference and store it
			double diffObj = objFunction2 - objFunction1;
			objectives.put(node, diffObj);

			// update the array and the sum variable
			objFunctionArray[j] = java.lang.Math.abs(diffObj);
			j++;
			sum += java.lang.Math.abs(diffObj);
			
		}
		// sort the objective function array to create the median by accessing the correct element
		Arrays.sort(objFunctionArray);
		// Odd counts take the middle element. Even counts average the two middle ones, for example
		// sorted {1, 2, 3, 5} gives (3 + 2) / 2 = 2.5.
		double median = objFunctionArray[nodeArray3.length/2];
		// if the number of nodes per network is even we have to do some interpolation
		if (nodeArray3.length % 2 == 0) median = (median + objFunctionArray[nodeArray3.length / 2 - 1]) / 2.0d;
		
		// if the median is greater than 0, iterate over the networks to draw the actors
		if (median > 0d) {
			for (q node : nodeArray3) {
				double objInterval = (Double)objectives.get(node);
				eW nodeRealizer = m_mergedNetwork.getGraph2D().getRealizer(node);
				
				// draw the node in green - or change the color of a previously red node - if the objective function is greater or equal to zero
				if (objInterval >= 0) {
					// set color green
					nodeRealizer.setFillColor(POSITIVE_COLOR);
				}else{
					// set color red
					nodeRealizer.setFillColor(NEGATIVE_COLOR);
				}
  
				// set the node size according to the difference to the median
				double nodeDiameter = java.lang.Math.sqrt(30 * 30 * java.lang.Math.abs(objInterval)/median);
				if(nodeDiameter == 0d) nodeRealizer.setFillColor(java.awt.Color.lightGray);
					nodeDiameter += 10;
					nodeRealizer.setSize(nodeDiameter, nodeDiameter);
				}
		
		}
		
	}
	
	/**
	 * Calculates and visualizes the model fit of active ties.
	 */
	public void visualizeTieFit(){
		// get the node arrays of the original and the new network
		q[] nodeArray1 = m_firstNetwork.getGraph2D().getNodeArray();
		q[] nodeArray2 = m_secondNetwork.getGraph2D().getNodeArray();
		q[] nodeArray3 = m_mergedNetwork.getGraph2D().getNodeArray();
		q node1,node2;
		Map objectives = new HashMap();
		int numNodes = m_mergedNetwork.nodeCount();
		// get the adjacency matrix of the first network
		double[][] adjacencyMatrix1 = createObservedAttribute(m_firstNetwork).getDoubleMatrix();
		int[][] adjMatrix1 = new int[adjacencyMatrix1.length][adjacencyMatrix1[0].length];
		for(int i = 0; i < adjacencyMatrix1.length; i++){
			for(int j = 0; j < adjacencyMatrix1.length; j++){
				adjMatrix1[i][j] = (int)adjacencyMatrix1[i][j];
			}
		}
		//Create a statistics counter for the first network
		RSienaStatisticsCounter counter1 = new RSienaStatisticsCounter(adjMatrix1,m_effects);
		IDAttribute id = m_firstNetwork.getNodeAttributeManager().getIDAttribute();
		
		double statistic1;
		double statistic2;
		double tieValue;
		// Each ordered pair i != j is tested by toggling that one tie in the first network, once
		// in the graph and once in adjMatrix1, and recomputing actor i's objective. The tie value
		// is the objective with the toggle minus the objective without it. Nodes are matched by
		// array position, so all three networks must have the same node count and order.
		for(int i = 0; i < numNodes; i++){
			statistic1 = calculateObjectiveFunction(counter1.countStatistics(id.getPosition(nodeArray1[i])));
			for(int j = 0; j < numNodes; j++){
				if(i == j) continue;
				node1 = nodeArray1[i];
				node2 = nodeArray1[j];
				d temp1 = node1.a(node2);
				d temp2 = nodeArray3[i].a(nodeArray3[j]);
				// Every pair that is visited gets an edge in the merged network if it has none. So
				// every remaining merged edge has an entry in objectives when means are taken
				// below.
				if(temp2 == null){
					temp2 = m_mergedNetwork.createEdge(nodeArray3[i], nodeArray3[j], true);
				}
				aB realizer = m_mergedNetwork.getGraph2D().getRealizer(temp2);
				if(temp1 != null){
					// The graph and the matrix are both changed here and both restored two lines
					// below. This leaves the first network as it was before the next pair is
					// tested.
					m_firstNetwork.getGraph2D().removeEdge(temp1);
					adjMatrix1[id.getPosition(nodeArray1[i])][id.getPosition(nodeArray1[j])] = 0;
					//Create a statistics counter for the changed first network
					RSienaStatisticsCounter changedCounter = new RSienaStatisticsCounter(adjMatrix1,m_effects);
					statistic2 = calculateObjectiveFunction(changedCounter.countStatistics(id.getPosition(nodeArray1[i])));
					tieValue = statistic2 - statistic1;
					m_firstNetwork.getGraph2D().reInsertEdge(temp1);
					adjMatrix1[id.getPosition(nodeArray1[i])][id.getPosition(nodeArray1[j])] = 1;
					objectives.put(temp2, tieValue);
					// A kept tie counts as fitting (green) when removing it would lower the
					// objective (value below 0). A deleted tie counts as fitting when removing it
					// would raise the objective.
					if(nodeArray2[i].a(nodeArray2[j]) != null){
						//Edge kept
						if(tieValue < 0d){
							realizer.setLineColor(Color.green);
						}else{
							realizer.setLineColor(Color.red);
						}
					}else{
						//Edge deleted
						if(tieValue > 0d){
							realizer.setLineColor(Color.green);
						}else{
							realizer.setLineColor(Color.red);
						}
					}
				}else{
					d temp3 = m_firstNetwork.createEdge(nodeArray1[i], nodeArray1[j], true);
					adjMatrix1[id.getPosition(nodeArray1[i])][id.getPosition(nodeArray1[j])] = 1;
					RSienaStatisticsCounter changedCounter = new RSienaStatisticsCounter(adjMatrix1,m_effects);
					statistic2 = calculateObjectiveFunction(changedCounter.countStatistics(id.getPosition(nodeArray1[i])));
					tieValue = statistic2 - statistic1;
					m_firstNetwork.getGraph2D().removeEdge(temp3);
					adjMatrix1[id.getPosition(nodeArray1[i])][id.getPosition(nodeArray1[j])] = 0;
					objectives.put(temp2, tieValue);
					// A created tie is green when adding it raises the objective. A tie that was
					// never created and whose addition would lower the objective agrees with the
					// model, so its helper edge is removed instead of drawn.
					if(nodeArray2[i].a(nodeArray2[j]) != null){
						//Edge created
						if(tieValue > 0d){
							realizer.setLineColor(Color.green);
						}else{
							realizer.setLineColor(Color.red);
						}
					}else{
						//edge not created
						if(tieValue < 0d){
							m_mergedNetwork.getGraph2D().removeEdge(temp2);
						}else{
							realizer.setLineColor(Color.red);
						}
					}
				}
			}
		}
		
		// calculate mean of absolute edge values
		double mean = 0d;
		double maxObjValue = 0d;
		e ec = m_mergedNetwork.getGraph2D().edges();
		while(ec.ok()){
			d edge = ec.edge();
			mean += java.lang.Math.abs((Double)objectives.get(edge));
			maxObjValue = java.lang.Math.max(maxObjValue, (Double)objectives.get(edge));
			ec.next();
		}
		mean /= m_mergedNetwork.edgeCount();
		// if the mean is greater than 0, iterate over the edges to draw them
		if (mean > 0d) {
			ec = m_mergedNetwork.getGraph2D().edges();
			while(ec.ok()){
				d edge = ec.edge();
				// Width is the absolute tie value relative to the mean absolute value. For
				// example, a value of -0.6 with a mean of 0.3 gives width 2.0, and an average edge
				// gets 1.0.
				float objInterval = (float)(java.lang.Math.abs((Double)objectives.get(edge)) / mean);
				int first = edge.c().d();
				int second = edge.d().d();
				q n1 = nodeArray1[first];
				q n2 = nodeArray1[second];
				dh lType = null;
				// the upper network contains the edge
				if(n1.a(n2) != null){
					n1 = nodeArray2[first];
					n2 = nodeArray2[second];
					//the lower network contains the edge
					if(n1.a(n2) != null){
						lType = createPermanentType(objInterval);
					}else{
						//the lower network does not contain the edge
						lType = createDisappearingType(objInterval);
					}
				}else{
					n1 = nodeArray2[first];
					n2 = nodeArray2[second];
					//The lower nodes share an edge
					if(n1.a(n2) != null){
						lType = createAppearingType(objInterval);
					}else{
						lType = createNonExistingType(objInterval);
					}
				}
				m_mergedNetwork.getGraph2D().getRealizer(edge).setLineType(lType);
				ec.next();
			}
		}
	}
	
	private dh createPermanentType(float width){
		dh lType = dh.a(width,1,0,1.45f,null,0f);
		return lType;
	}
	
	private dh createDisappearingType(float width){
		// The pattern values and offset are multiplied by width, so the pattern keeps its
		// proportions as lines get thicker.
		dh lType = dh.a(width,1,0,1.45f,new float[] {5.0f * width, 3.0f * width},0.25f*width);
		return lType;
	}
	
	private dh createAppearingType(float width){
		dh lType = dh.a(width,1,0,1.45f,new float[] {8.0f * width, 3.0f * width,2.0f*width,3.0f*width},0.25f*width);
		return lType;
	}
	
	private dh createNonExistingType(float width){
		dh lType = dh.a(width,1,0,1.45f,new float[] {2.0f * width, 3.0f * width},0.25f*width);
		return lType;
	}
	
	
	
	/**
	 * Calculates the objective function value.
	 * @param statistics the statistics of the effects
	 * @return the objective function value
	 */
	 // Method implements the objective function.
	 // statistics contains the values of the statistics of the individual, theta contains the parameters
	private double calculateObjectiveFunction(double[] statistics){
		double objFunction = 0d;
		for(int l = 0; l < statistics.length; l++){
			// Each statistic is paired with the parameter of the same index, so statistics must
			// not be longer than m_theta. For example, theta {0.5, -1} with statistics {4, 2}
			// gives 2 - 2 = 0.
			objFunction += m_theta[l] * statistics[l];
		}
		return objFunction;
	}
}
