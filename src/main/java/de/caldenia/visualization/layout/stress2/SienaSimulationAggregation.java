/*
 * Lays out each network of the active Siena network collection, from the second to the last,
 * starting from the positions of the network before it and aiming at mean shortest-path distances
 * from the simulation calculator. For index k, a fresh graph is built with one node per node of
 * network k-1, with start positions indexed by Siena id, and a single quality stress term. The
 * stress result is then copied onto network k's nodes by their Siena ids. Network 0 is never
 * moved.
 */
package de.caldenia.visualization.layout.stress2;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.rSiena.DataTransmitter;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.modelfit.layout.SimulatedShortestPathsCalculator;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationCaller;
import de.caldenia.visualization.layout.stress2.terms.QualityStressTerm;
import de.caldenia.visualization.layout.stressmajorization.StressMajorizationKernel;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.i.t;

public class SienaSimulationAggregation implements StressMajorizationCaller {
	final SimulatedShortestPathsCalculator m_calculator;
	/**
	 * Iteration count reported to StressMajorization, and also the length of the stability array.
	 */
	final int m_numsOfIter = 250;
	/**
	 * Scales simulated mean path lengths into layout distances, and is passed to
	 * spreadFromOnePoint.
	 */
	final int m_defaultEdgeLength = 200;
	
	
	public SienaSimulationAggregation(SimulatedShortestPathsCalculator calculator) {
		m_calculator = calculator;
	}
	
	public void dolayouts() {
		final List networks = SienaConnector.getInstance().getActiveNetworkCollection().getNetworks();
		// The backwards order means network k always starts from the positions network k-1 had
		// before this method ran, never from its new layout.
		for(int k=networks.size()-1; k>0; k--) {
			final bt g2D = new bt();
			final Point2D.Double[] initialPositions = initializeGraph(g2D, (Network)networks.get(k-1));
			final HashMap terms = createTerms(g2D.getNodeArray(), initialPositions, k);
			final StressMajorization stress = new StressMajorization(initialPositions, terms, this);
			stress.doLayout(g2D);
			updateNodePos(g2D, (Network)networks.get(k));
		}
	}
	
	/**
	 * Each node of net2Layout takes the center of the layout node at its Siena id, so the Siena
	 * ids of network k must fit the node array built from network k-1.
	 */
	private void updateNodePos(bt g, Network net2Layout) {
		final bt net2LayoutgraphStructure = net2Layout.getGraph2D();
		final q[] lNodes = g.getNodeArray();
		final x toUpdate = net2LayoutgraphStructure.nodes();
		while (toUpdate.ok()) {
			final q node = toUpdate.node();
		 
			int positionInList = DataTransmitter.getSienaId(net2Layout, node);

			final t center = g.getCenter(lNodes[positionInList]);
			net2LayoutgraphStructure.setCenter(node, new t(center.a,center.b));
			toUpdate.next();
		}
		net2LayoutgraphStructure.updateViews();
	}
	
	/**
	 * Creates one node in g per node of net2Layout and stores each start position at that node's
	 * Siena id, so the ids must cover 0 to numberOfNodes-1 without repeats.
	 */
	private Point2D.Double[] initializeGraph(bt g, Network net2Layout) {
		final Point2D.Double[] initialPositions = new Point2D.Double[net2Layout.numberOfNodes()];
		
		final bt graphStructure = net2Layout.getGraph2D();
		final x nodes = graphStructure.nodes();
		while(nodes.ok()) {			
			
			g.createNode();
			
			q from = nodes.node();
			
			int posFrom = DataTransmitter.getSienaId(net2Layout, from);
			initialPositions[posFrom]=new Point2D.Double(graphStructure.getCenterX(from), graphStructure.getCenterY(from));
			nodes.next();
		}
		// Nodes that all stand on one point (networks read without coordinates) start at random places.
		StressMajorizationKernel.spreadFromOnePoint(initialPositions, m_defaultEdgeLength);
		return initialPositions;
	}
	
	/**
	 * Weight is 1/(mean^2*(1+sd^2)) and distance is mean*200; for example, mean 2 and sd 1 give
	 * weight 1/8 and distance 400. Only the lower triangle is read and then mirrored, the diagonal
	 * stays 0, and the stabilities stay all zero.
	 */
	private HashMap createTerms(q[] lNodes, Point2D.Double[] iPos, int idx) {
		int size = lNodes.length;
		HashMap termList = new HashMap();
		
		final double[] stabilities = new double[m_numsOfIter];
		final double[][] weights = new double[size][size];
		final double[][] distances = new double[size][size];
		final double[][] means = m_calculator.getSampleMeanOfShortestPaths(idx);
		final double[][] sdOfMeans = m_calculator.getSampleStandardDeviation(idx);
		
		for(int i = size-1; i>0; i--){
			for(int j=i-1; j>=0; j--){
				weights[i][j] = 1/(Math.pow(means[i][j],2)*(1+Math.pow(sdOfMeans[i][j],2)));
				weights[j][i] = weights[i][j];
				
				distances[i][j] = means[i][j]*m_defaultEdgeLength;
				distances[j][i] = distances[i][j];
			}
		}
		QualityStressTerm qTerm = new QualityStressTerm(iPos, lNodes, distances, weights, new y[]{new y(lNodes)});
		
		termList.put(qTerm, stabilities);
		return termList;
	}
		
	
	public int getNumberOfIterations() {
		return m_numsOfIter;
	}

	public boolean useProcrustes() {
		return false;
	}

	public boolean hasFixedXCoords() {
		return false;
	}

	public boolean hasFixedYCoords() {
		return false;
	}

	/**
	 * The terms go straight to the StressMajorization constructor in dolayouts, so this returns
	 * null.
	 */
	public List getTermList() {
		return null;
	}

	public double getUniformEdgeCosts() {
		return 0;
	}

	public AttributeInterface getAttributeInterface() {
		return null;
	}

	public Network getActiveNetwork() {
		return null;
	}

	public boolean interpolateMinMax() {
		return false;
	}

	public double getMinInterpolationValue() {
		return 0;
	}

	public double getMaxInterpolationValue() {
		return 0;
	}

	public AttributeInterface getCentralities() {
		return null;
	}

}
