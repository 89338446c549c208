/*
 * Runs a stress layout on a graph and then moves nodes part of the way back toward where they
 * stood before, scaled by a stability factor. It acts as the StressMajorizationCaller for its own
 * StressMajorization, passes most queries on to the configured caller, and sets the given
 * orthogonal caller on the stress object. doLayout records all centers and runs stress. If
 * stability is above zero, it pulls the selected nodes, or all nodes when none are selected,
 * toward their recorded centers. Selected nodes whose "m_NeW_nOdEs" flag is false are left out of
 * that step and instead get a second stress run of their own, without the orthogonal caller. A
 * caller must be set through the constructor or setConfiguration before doLayout.
 */
package de.caldenia.visualization.layout.stress2;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.visualization.layout.stress2.interfaces.OrthogonalConstrainsCaller;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationCaller;
import de.caldenia.visualization.layout.stress2.manager.TermManager.DISTANCE_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager.STRESS_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager.WEIGHT_TYPE;
import de.caldenia.visualization.layout.stress2.terms.StressTermObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

public final class PostMovement implements StressMajorizationCaller, ag{
	
	private final StressMajorization stress;
	private StressMajorizationCaller stressCaller;
	private OrthogonalConstrainsCaller orthoCaller;
	/**
	 * Fraction of the way back toward the old position; zero or below skips the post-movement
	 * step.
	 */
	private double stability;
	private boolean preProcessing;
	
	public PostMovement(){
		this.stress = new StressMajorization();
	}
	public PostMovement(StressMajorizationCaller stressCaller, OrthogonalConstrainsCaller orthoCaller, double stability){
		this();
		this.stressCaller = stressCaller;
		this.orthoCaller = orthoCaller;
		this.stability = stability;
		
	}
	
	
	public void setConfiguration(StressMajorizationCaller c1, OrthogonalConstrainsCaller c2, double stab){
		this.stressCaller = c1;
		this.orthoCaller = c2;
		this.stability = stab;
	}
	
	/**
	 * Stability -1 disables the post-movement step, and stressCaller must be set again before
	 * doLayout, which reads the active network from it.
	 */
	public void removeConfiguration(){
		this.stressCaller = null;
		this.orthoCaller = null;
		this.stability = -1;
	}
	
	
	public boolean canLayout(Y graph) {
		return this.stress.canLayout(graph);
	}

	/**
	 * The marker attribute comes from stressCaller's active network; if it is absent or nothing is
	 * selected, the list stays null and no node is left out.
	 */
	public void doLayout(Y graph) {
		this.stress.setStressInterface(this);
		this.stress.setOrthogonalInterface(this.orthoCaller);
		this.preProcessing = true;
		// Taken before the stress run, so the post-movement step still has the old centers.
		final t[] nodeCenters = this.setInitialPositions(graph);
		bt graph2D = (bt)graph;
		final AttributeInterface newNodes = (AttributeInterface) this.stressCaller.getActiveNetwork().getNodeAttributeManager().getAttribute("m_NeW_nOdEs");
		ArrayList<q> unselectedNewNodes = null;
		final x selectedNodes = graph2D.selectedNodes();
		if(selectedNodes.size()>0){
			if(newNodes != null){
				unselectedNewNodes = this.removeUnselectedNewNodes(newNodes,selectedNodes);
			}
		}
		if(unselectedNewNodes != null){
			// Drops listed nodes that are not in the graph's node array.
			this.fitNewNodesToGraph(graph2D, unselectedNewNodes );
		}
		this.stress.doLayout(graph);
		if(this.stability > 0){
			this.preProcessing = false;
			// selectedNodes is the same cursor walked in removeUnselectedNewNodes, which calls
			// toFirst after its walk so that it can be walked again here.
			this.interpolate(selectedNodes,nodeCenters,unselectedNewNodes,graph);
			if(unselectedNewNodes!=null){
				// Second run: only the listed nodes are selected, and the orthogonal caller is
				// removed.
				this.stress.removeOrthogonalInterface();
				graph2D.unselectNodes();
				final Iterator it = unselectedNewNodes.iterator();
				while(it.hasNext()) graph2D.setSelected((q)it.next(), true);
				this.stress.doLayout(graph);
			}
		}
	}
	
	private void fitNewNodesToGraph(bt graph, ArrayList<q> nodes){
		final ArrayList<q> toRemove = new ArrayList<q>();
		final Iterator<q> it = nodes.iterator();
		while(it.hasNext()){
			final q current = it.next();
			boolean found = false;
			final q[] nodeArray = graph.getNodeArray();
			for(q n:nodeArray){
				if(n.equals(current)) found = true;
			}
			if(!found) toRemove.add(current);
		}
		
		final Iterator<q> it2 = toRemove.iterator();
		while(it2.hasNext()){
			nodes.remove(it2.next());
		}
	}
	
	/**
	 * Copies each node's center into the slot of its place in getNodeArray.
	 */
	private t[] setInitialPositions(Y graph){
		final q[] nodeArray = graph.getNodeArray();
		final t[] nodeCenters = new t[nodeArray.length];
		for(int i =  nodeArray.length-1; i>=0; i--){
			nodeCenters[i] = graph.getCenter(nodeArray[i]);
		}
		return nodeCenters;
	}
	
	/**
	 * Collects the selected nodes whose flag in newNodes is false.
	 */
	private ArrayList<q> removeUnselectedNewNodes(AttributeInterface newNodes, x selected){
		final ArrayList<q> unselectedNewNodes = new ArrayList<q>();
		while(selected.ok()){
			final q n = selected.node();
			if(!newNodes.getBool(n)){
				unselectedNewNodes.add(n);
			}selected.next();
		}
		selected.toFirst();
		return unselectedNewNodes;
	}
	
	
	/**
	 * In the selected case the old center is looked up by n.d(), which relies on d() matching the
	 * node's place in getNodeArray.
	 */
	private void interpolate(x selectedNodes, t[] nodeCenters, ArrayList<q> unselectedNewNodes, Y graph){
		final q[] nodeArray = graph.getNodeArray();
		if(selectedNodes.size()>0){
			while(selectedNodes.ok()){
				final q n = selectedNodes.node();
				if(unselectedNewNodes != null && unselectedNewNodes.contains(n)){
					selectedNodes.next();
					continue;
				}
				final int a = n.d();
				graph.setCenter(n, this.postMovement(nodeCenters[a],graph.getCenter(nodeArray[a])));
				selectedNodes.next();
			}
		} else { 
			for(int i = nodeArray.length-1; i>=0; i--){
				final q n = nodeArray[i];
				if(unselectedNewNodes != null && unselectedNewNodes.contains(n)) continue;
				graph.setCenter(n, this.postMovement(nodeCenters[i],graph.getCenter(n)));
			}
		}
	}
	
	/**
	 * The difference is old minus new position, scaled by stability before it is passed to b of
	 * the new position; for example, old (10,0), new (20,0) and stability 0.5 give (-5,0).
	 */
	private t postMovement(t oldPos,t newPos){
		final t difference = new t(oldPos.a - newPos.a, oldPos.b - newPos.b);
		return (newPos.b(difference.a*stability, difference.b*stability));
	}

	/**
	 * Returns a new list with one shortest-path quality term on each call.
	 */
	public List getTermList() {
		ArrayList lTL = new ArrayList(1);
		lTL.add(new StressTermObject(STRESS_TYPE.QUALITY, WEIGHT_TYPE.LOCALIZED, DISTANCE_TYPE.SHORTEST_PATH, 2, 0));
		return lTL;
	}

	/**
	 * This and the other forwarding getters throw NullPointerException when stressCaller is null.
	 */
	public Network getActiveNetwork() {
		return this.stressCaller.getActiveNetwork();
	}

	public AttributeInterface getAttributeInterface() {
		return this.stressCaller.getAttributeInterface();
	}

	public double getMaxInterpolationValue() {
		return 0;
	}

	public double getMinInterpolationValue() {
		return 0;
	}

	public int getNumberOfIterations() {
		return this.stressCaller.getNumberOfIterations();
	}

	public double getUniformEdgeCosts() {
		return this.stressCaller.getUniformEdgeCosts();
	}

	public boolean hasFixedXCoords() {
		return this.stressCaller.hasFixedXCoords();
	}

	public boolean hasFixedYCoords() {
		return this.stressCaller.hasFixedYCoords();
	}

	public boolean interpolateMinMax() {
		return false;
	}

	public boolean useProcrustes() {
		return this.stressCaller.useProcrustes();
	}

	public AttributeInterface getCentralities(){
		return null;
	}
}
