/*
 * Bundles the edges at each node and routes them as curves. doBundling visits nodes in a
 * NodeNumbering order, sorts each node's edges counterclockwise and measures the angle between
 * neighbouring edges. It builds one closed radial EdgeBundle per node and splits it by angle (and
 * optionally by distance). It then records each bundle's centroid on the EdgeControlPoints of its
 * edges. The edges are routed, the edges in each bundle are ordered to set their radial positions,
 * and the edges are routed again. The static listOfBundles and edgeControlPointsMap are rebuilt on
 * each run and read afterwards by computeInkConsumption, so that method only sees results after
 * doBundling has run.
 */
package de.caldenia.temporary;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.NodeNumbering;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

public class SameNodeEdgeBundling extends AbstractEdgeBundling {

	/**
	 * Scale used to round angles to six decimal places, e.g. 1.23456789 becomes 1234567.89, rounds
	 * to 1234568 and ends as 1.234568.
	 */
	public static int RoundingDigits = 1000000;
	/**
	 * Holds every bundle from all nodes in the latest doBundling run, in creation order; replaced
	 * at the start of each run.
	 */
	public static List listOfBundles = new ArrayList();
	/**
	 * Maps each edge to its EdgeControlPoints; created anew in each run from
	 * graph2D.createEdgeMap().
	 */
	public static h edgeControlPointsMap;
	


	/**
	 * The comparator returns 0 for every pair, so it imposes no order of its own and the resulting
	 * order is whatever NodeNumbering produces from it.
	 */
	public static NodeNumbering getNodeOrderLeftRight(Network network) {
		return new NodeNumbering(network.getGraph2D(),
		new Comparator(){
			public int compare(Object node1, Object node2) {
				return 0;
			}
		});
	}



	/**
	 * Synchronized on this instance. If network is null it returns before the static fields are
	 * reset, so the previous run's bundles and control points remain.
	 */
	public synchronized void doBundling() {
		long startTime = System.currentTimeMillis();
		if (network == null) return;		
		listOfBundles = new ArrayList();
		bt graph2D = network.getGraph2D();
		
		NodeNumbering nodeOrder = new NodeNumbering(graph2D,
				new NodeNumberingComparatorAxis(graph2D, 1, 1));

		// Nodes are visited in the order this NodeNumbering gives for
		// NodeNumberingComparatorDegree.
		nodeOrder = new NodeNumbering(graph2D, new NodeNumberingComparatorDegree());
		O nodeHider = new O(graph2D);
		O edgeHider = new O(graph2D);
		
		AttributeInterface edgeAttributePseudo = 
			((AttributeInterface) Mediator.getInstance().getActiveNetwork().getEdgeAttributeManager().createAttribute("pseudo", AttributeStructure.AttributeType.Integer));

		// Starts at MAX_VALUE so the first visited node always replaces it. It ends as the
		// smallest per-node width and is then applied to every edge.
		double maxWidth = Double.MAX_VALUE;
		
		// These static settings are set before any EdgeControlPoints are created or routed in this
		// run.
		EdgeControlPoints.setUseBranchingAngle(useBranchingAngle);
		EdgeControlPoints.setMidPointShifting(shiftMidPoint);

		HashMap bundlesCentroidMap = new HashMap();
		edgeControlPointsMap = graph2D.createEdgeMap();
				
		for (int j = 0; j < graph2D.nodeCount(); j++) {
			q curNode = nodeOrder.getNode(j);
			// Skips nodes whose a() is below 1, which also keeps ecList.get(deg - 1) from reading
			// index -1.
			if (curNode.a()<1) continue;
			e ec = curNode.j();
			int deg = curNode.a();

			double curNodeX = graph2D.getCenterX(curNode);
			double curNodeY = graph2D.getCenterY(curNode);

			ArrayList ecList = new ArrayList(deg);
			while (ec.ok()) {
				ecList.add(ec.edge());
				ec.next();
			}

			// After this sort, adjacent list entries are angular neighbours around curNode, and
			// the last entry wraps around to the first.
			Collections.sort(ecList, new EdgeCounterClockwiseComparator(curNode,
					graph2D));
			
			d deletedEdge = null;
			// prev starts as the last edge, so the first angle measured is the wrap-around pair
			// (last edge, edge 0).
			d prev = (d) ecList.get(deg - 1);
			/*counterclockwise angles*/
			double[] anglesCounterClockWise = new double[deg];

			for (int i = 0; i < deg; i++) {
				d e = prev;
				prev = (d) ecList.get(i);
				
				q oppNeighbour = e.a(curNode);
				q oppNeighbour2 = prev.a(curNode);
				double angle = calculateRightAngle(graph2D.getCenterX(oppNeighbour),
						graph2D.getCenterY(oppNeighbour), curNodeX,
						curNodeY, graph2D.getCenterX(oppNeighbour2),
						graph2D.getCenterY(oppNeighbour2));
				// Before the rotation below, slot i holds the angle from edge i-1 to edge i; after
				// it, slot i holds the angle from edge i to edge i+1, and the last slot holds the
				// angle from the last edge back to edge 0.
				anglesCounterClockWise[i] = ((double) (Math.round(angle * RoundingDigits))) / RoundingDigits;
			}

			/*rotate counterclockwise angles by one position*/
			double temp = anglesCounterClockWise[0];
			for (int i=1; i<anglesCounterClockWise.length;i++)
			{
				anglesCounterClockWise[i-1] = anglesCounterClockWise[i];
			}
			anglesCounterClockWise[anglesCounterClockWise.length-1] = temp;

			/*create AngleBundles */

			/*there is only one bundle*/
			ArrayList deepAngleBundle = new ArrayList(ecList);

			/*counterclockwise angles of deepAngleBundle*/
			ArrayList deepAngleBundleAngles = new ArrayList(anglesCounterClockWise.length);

			for (int i=0; i<anglesCounterClockWise.length ; i++)
			{
				deepAngleBundleAngles.add( anglesCounterClockWise[i]);
			}
			
			// The whole fan of edges starts as a single closed radial bundle together with its gap
			// angles; doFirstSplitt produces the starting list for the size checks.
			EdgeBundle deepEdgeBundle = new EdgeBundle();
			deepEdgeBundle.setClosedRadial(true);
			deepEdgeBundle.setEdges(curNode, deepAngleBundle, deepAngleBundleAngles);
			ArrayList splittedBundleList = deepEdgeBundle.doFirstSplitt();


			
			Queue edgeBundleQueue = new LinkedList(); 
			
			
			edgeBundleQueue.addAll(splittedBundleList);
			
			LinkedList bundles2 = new LinkedList();
			/*for each bundle, control its size (angle). if its too big, split the bundle.*/
			while (! edgeBundleQueue.isEmpty())
			{
				EdgeBundle curBundle = (EdgeBundle) edgeBundleQueue.poll();

				double curBundleAngle2 = curBundle.getSumAngles();
				double maxBundlingAngle = this.maxBundleAngle;
				// A bundle whose angle sum exceeds maxBundleAngle is split and its parts are
				// requeued, so only bundles at or under the limit reach bundles2.
				if (curBundleAngle2 > maxBundlingAngle )
				{
					ArrayList answer =  curBundle.splittByMaxAngles();
					edgeBundleQueue.addAll(answer);
				}
				else
				{
					bundles2.add(curBundle);
				}
			}
			
			/*check if bundle is spolk, if yes split again*/
			if (hubSpolkThreshold > 0.0)
			{
				LinkedList bundles3 = new LinkedList();
				for (Iterator iterBundle = bundles2.iterator() ; iterBundle.hasNext() ; )
				{
					EdgeBundle b = ((EdgeBundle)iterBundle.next());
					// Each bundle is replaced by the list splitByDistance returns for
					// hubSpolkThreshold, which may be the bundle itself or several parts.
					ArrayList posibleSplits = b.splitByDistance(hubSpolkThreshold);
					bundles3.addAll(posibleSplits);
				}
				bundles2 = bundles3;
			}
			double maxLocal = 0;
			int maxBundleSize = Integer.MIN_VALUE;
			
			
			for (Iterator iterEdgeBundleList = bundles2.iterator();
			iterEdgeBundleList.hasNext() ;)
			{
				EdgeBundle e = (EdgeBundle)iterEdgeBundleList.next();
				int edgeBundelSize = e.getEdges().size();
				if (edgeBundelSize>maxBundleSize)
				{
					maxBundleSize= edgeBundelSize;
				}
			}

			// The node's width is shared by its largest bundle. For example, width 30 with a
			// largest bundle of 4 edges gives 30 * 0.84 / 4 = 6.3.
			double edgeWidth = (graph2D.getRealizer(curNode).getWidth() * 0.84) / maxBundleSize;

			if (edgeWidth < maxWidth)
			{
				maxWidth= edgeWidth;
			}

			/*set centroid for each bundle*/
			for (Iterator bundleIter=bundles2.iterator(); bundleIter.hasNext(); )
			{
				EdgeBundle currentBundle = (EdgeBundle) bundleIter.next();
				int size = currentBundle.getEdges().size();
				// An empty bundle would make the barycenter below a division by zero, so it is
				// treated as an error.
				if (size == 0) {
					throw new RuntimeException("EdgeBundle is empty. This should not happen.");
				}
				
				/*find barycenter of bundle*/
				double xSum = 0;
				double ySum = 0;
				for (Iterator iterBundle = currentBundle.getEdges().iterator() ; iterBundle.hasNext() ; )
				{
					d bundleEdge = (d) iterBundle.next();
					q opp = bundleEdge.a(curNode);
					xSum += graph2D.getCenterX(opp);
					ySum += graph2D.getCenterY(opp);
				}

				// The centroid is the mean position of the far ends of the bundle's edges. For
				// example, far ends at (0,0) and (4,2) give (2,1).
				double xBarycenter = xSum / size;
				double yBarycenter = ySum / size;

				listOfBundles.add(currentBundle);

				bundlesCentroidMap.put(currentBundle, new Point2D.Double(xBarycenter, yBarycenter));
				/*set barycenter to edge*/
				for (Iterator iterBundle = currentBundle.getEdges().iterator() ; iterBundle.hasNext() ; )
				{
					d curEdge = (d) iterBundle.next();
					EdgeControlPoints ecp = null;
					ecp = (EdgeControlPoints) edgeControlPointsMap.get(curEdge);
					// Each edge is met once from each end node, so the same EdgeControlPoints is
					// reused. When curEdge.c() equals curNode the source centroid and bundle are
					// filled; otherwise the target ones are.
					if (ecp == null)
					{
						ecp = new EdgeControlPoints();
						ecp.setEdge(curEdge);
						edgeControlPointsMap.set(curEdge, ecp);
					}
					if (curEdge.c() == curNode)
					{
						ecp.setSourceCentroid(xBarycenter, yBarycenter);
						ecp.setSourceBundle(currentBundle);
					}
					else {
						ecp.setTargetCentroid(xBarycenter, yBarycenter);
						ecp.setTargetBundle(currentBundle);
					}
				}
			}
		}
		nodeHider.unhideAll();

		// First routing pass. It produces the lastControlPointSource/Target values that the
		// neighbour ordering below reads. Edges without control points get their bends cleared.
		for (d curEdge : graph2D.getEdgeArray())
		{
			EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPointsMap.get(curEdge);
			if (ecp != null)
			{
				ecp.setGlobalEdgeWidth(maxWidth);
				ecp.routeEdge(false, this.branchingAngle, this.smoothCurves, this.bezierCurves, this.removeGradient);
			}
			else
			{
				graph2D.getRealizer(curEdge).clearBends();
			}
		}

		/*neighbor ordering*/
		for (Iterator iterBundle = listOfBundles.iterator(); iterBundle.hasNext();)
		{
			EdgeBundle currentBundle = (EdgeBundle) iterBundle.next();
			int size = currentBundle.getEdges().size();

			// A single edge needs no ordering within its bundle.
			if (size == 1) continue;

			q curNode = currentBundle.getSourceNode();
			double nodeX = graph2D.getCenterX(curNode);
			double nodeY = graph2D.getCenterY(curNode);
			Point2D.Double centroidBundle = (Point2D.Double)bundlesCentroidMap.get(currentBundle);

			// Edges are sorted using their last control points relative to the bundle centroid,
			// through the shared edgeControlPointsMap.
			Collections.sort(currentBundle.getEdges(), new ComparatorNeighbourOrderByLastControlPoint(graph2D, curNode, centroidBundle.x, centroidBundle.y, branchingAngle, edgeControlPointsMap, accordingToTurnAngle));

			ArrayList leftNodes = new ArrayList();
			ArrayList rightNodes = new ArrayList();
			Point2D.Double curPoint = new Point2D.Double(nodeX, nodeY);
			Point2D.Double bundleCentroid = centroidBundle;
			ArrayList nodeOrderList = new ArrayList();
			ArrayList neighborList =  currentBundle.getEdges();
			if (accordingToTurnAngle)
			{
				for (Iterator iterBundle2 = currentBundle.getEdges().iterator(); iterBundle2.hasNext();)
				{
					d curEdge = (d) iterBundle2.next();
					q opp = curEdge.a(curNode);
					Point2D.Double bundlePoint = null;
					EdgeControlPoints edgeControlPoints = (EdgeControlPoints) edgeControlPointsMap.get(curEdge);
					// When curNode is curEdge.c(), the control point at the far (target) end is
					// taken, and vice versa.
					if (curEdge.c().equals(curNode))
					{
						bundlePoint = edgeControlPoints.lastControlPointTarget;
					}
					else
					{
						bundlePoint = edgeControlPoints.lastControlPointSource;
					}

					/*ist Bundelpunkt rechts oder links von Centroid->curNode*/
					if (Geometry.isRightOf(curPoint, bundleCentroid, bundlePoint))
					{
						rightNodes.add(curEdge);
					}
					else{
						leftNodes.add(curEdge);
					}
				}

				// The right-side edges are reversed and placed before the left-side ones, so the
				// final order runs from the far right through to the left.
				Collections.reverse(rightNodes);

				for (Iterator iterRNodes = rightNodes.iterator(); iterRNodes.hasNext();)
				{
					nodeOrderList.add(iterRNodes.next());
				}
				for (Iterator iterRLeftNodes = leftNodes.iterator(); iterRLeftNodes.hasNext();)
				{
					nodeOrderList.add(iterRLeftNodes.next());
				}
				neighborList = nodeOrderList;
				
			}

			int pos = 0;
			for (Iterator iterBundle2 = neighborList.iterator(); iterBundle2.hasNext();)
			{
				d curEdge = (d) iterBundle2.next();
				EdgeControlPoints edgeControlPoints = null;
				edgeControlPoints = (EdgeControlPoints) edgeControlPointsMap.get(curEdge);

				if (curEdge.c() == curNode)
				{
					// Positions count up from 0 in list order, and are stored at whichever end of
					// the edge curNode occupies.
					edgeControlPoints.setSourceRadialPosition(pos);
				}
				else
				{
					edgeControlPoints.setTargetRadialPosition(pos);
				}
				pos++;
			}
		}

		// The painter is configured before the final routing pass, which uses the radial positions
		// just assigned.
		EdgeControlPoints.configurePainter(edgeControlPointsMap, removeGradient, useEdgeColor);
		for (d curEdge : graph2D.getEdgeArray())
		{
			EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPointsMap.get(curEdge);
			if (ecp != null)
			{
				ecp.setGlobalEdgeWidth(maxWidth);
				ecp.routeEdge(false, this.branchingAngle, this.smoothCurves, this.bezierCurves, this.removeGradient);
			}
			else
			{
				graph2D.getRealizer(curEdge).clearBends();
			}
		}

		long endTime = System.currentTimeMillis();
		// Elapsed milliseconds are converted to seconds, e.g. 1530 ms prints as 1.53.
		double diff = ((double) (endTime - startTime)) / 1000.0;
		System.out.println("Needed seconds:"+diff);
	}




	/**
	 * Adds up, over the graph's edge array, the value a() returns for the centers of e.c() and
	 * e.d(); an empty array gives 0.
	 */
	public static double computeEuclideanInk(bt graph)
	{
		d[] edges = graph.getEdgeArray();
		double ink = 0;

		for (int i = 0; i < edges.length; i++) {
			d e = edges[i];
			ink += graph.getCenter(e.c()).a(graph.getCenter(e.d()));
		}

		return ink;
	}

	/**
	 * Adds up each bundle's own ink figure, computed against the static edgeControlPointsMap, so
	 * the map must come from the same run as the bundles. An empty list gives 0.0.
	 */
	public static double computeInkConsumption(List allBundles)
	{
		double ink = 0.0;

		for (Iterator iter = allBundles.iterator(); iter.hasNext();)
		{
			EdgeBundle b = (EdgeBundle)iter.next();
			ink += b.computeInkConsumption(edgeControlPointsMap);
		}

		return ink;
	}



	
	/**
	 * Partial selection sort on a copy, carrying the original indices along. The result holds up
	 * to six indices of the largest angles in descending order; with fewer than 13 angles it holds
	 * length/3 indices (e.g. 9 angles give 3), and with fewer than 3 it returns null. On ties the
	 * strict > keeps the earlier candidate.
	 */
	private static ArrayList getLargest6Angles(double[] angles) {
		double[] t = new double[angles.length];
		for( int i = 0; i < angles.length; i++ ) t[i] = angles[i];
		
		int[] nodes = new int[angles.length];
		for( int i = 0; i < angles.length; i++ ) nodes[i] = i;
		
		int desiredSize = 6;
		if( angles.length < 13 ) desiredSize = angles.length/3;
		double max;
		int maxIndex;
		double tmp;
		
		if( desiredSize == 0 ) return null;
		ArrayList resultList = new ArrayList(desiredSize);
		
		for( int i = 0; i < desiredSize; i++ ){
			max = t[i];
			maxIndex = i;
			for( int j = i+1; j < angles.length; j++ ){
				if( t[j] > max ){
					max = t[j];
					maxIndex = j;
				}
			}
			
			tmp = t[maxIndex];
			t[maxIndex] = t[i];
			t[i] = tmp;
			
			int tmpInt = nodes[maxIndex];
			nodes[maxIndex] = nodes[i];
			nodes[i] = tmpInt;
		}
		
		for( int i = 0; i < desiredSize; i++ ) resultList.add(Integer.valueOf(nodes[i]));
		return resultList;
	}
	
	
	/**
	 * Labels positions with cluster numbers from 1 upward, with -1 meaning not yet clustered. The
	 * fixed seed 4 makes the starting index the same on every call for a given size. A cluster
	 * grows forward while each angle is at most singleBoundary and the running sum stays within
	 * bundleBoundary. Only the first time, it also grows backward from just before the start. The
	 * sum is reset for each new cluster number.
	 */
	private static int[] clusterEdges(int size, double[] angles, double bundleBoundary, double singleBoundary)
	{
		int clusterNumber = 1;
		int[] clusterList = new int[size];
		
		for( int i = 0; i < size; i++ ) clusterList[i] = -1;
		

		Random rand = new Random(4);
		int left = rand.nextInt(size);
		int right = (left-1+size)%size;
		
		int clustered = 0;
		
		double sum = 0.0;
		boolean ready = false;
		
		clusterList[left] = clusterNumber;
		left = (left+1)%size;
		clustered++;
		
		while( clustered < size ){
			while( clusterList[left%size] < 0 && angles[left%size] <= singleBoundary && sum+angles[left%size] <= bundleBoundary ){
				clusterList[left%size] = clusterNumber;
				sum += angles[left%size];
				left = (left+1)%size; 
				clustered++;
			}
			if( !ready && clustered < size ){
				if( clusterList[right] < 0 ){
					while( angles[right] <= singleBoundary && sum+angles[right] <= bundleBoundary ){
						clusterList[right] = clusterNumber;
						sum += angles[right];
						right--;
						if( right == -1 ) right = size-1;
						clustered++;
					}
					ready = true;
				}
			}
			clusterNumber++;
			sum = 0.0;
		}

		return clusterList;
	}
	
	/**
	 * Returns the angle at (x2,y2) from point 1 to point 3 in the range 0 to 2π. acos gives the
	 * unsigned angle, and the cross-product sign picks either that angle or 2π minus it. For
	 * example, (1,0),(0,0),(0,1) gives π/2, and swapping the outer points gives 3π/2. A NaN
	 * result, such as from a zero-length vector, is returned as π.
	 */
	public static double calculateRightAngle(double x1, double y1, double x2,
			double y2, double x3, double y3) {
		double dyS1 = y3 - y2;
		double dxS1 = x3 - x2;
		double dyS2Orig = y1 - y2;
		double dxS2Orig = x1 - x2;

		double scalarProd = dxS1 * dxS2Orig + dyS1 * dyS2Orig;
		double angleDividend = Math.hypot(dxS1, dyS1) * Math.hypot(dxS2Orig, dyS2Orig);

		double calc = (scalarProd / angleDividend);

		double angle = Math.acos(calc);
		if (Double.isNaN(angle))
		{
			return Math.PI;
		}

		if ((x3 - x1) * (y2 - y1) - (x2 - x1) * (y3 - y1) > 0) {
			return angle;
		}

		return (2 * Math.PI) - angle;
	}

	/**
	 * Prints the angles, then returns (sum over i from 0 to degree-2 of (degree-1-i)*angle[i] -
	 * (degree-1)π) / degree. For example, degree 3 with angles π/2, π, π/2 gives (π + π - 2π) / 3
	 * = 0.
	 */
	public static double computeBalancedRotation(int degree, int[] largest6Angles, double[] countClockWiseAngles)
	{

		for (int i=0; i<countClockWiseAngles.length; i++)
		{
			System.out.print(countClockWiseAngles[i]);
			System.out.print(", ");
		}

		/*rotation-equation*/
		double equationRight = 0.0;
		for (int i=0; i<=degree-2; i++)
		{
			equationRight += (degree-1-i) * countClockWiseAngles[i];
		}

		double rotation = equationRight;

		rotation-= (degree-1)*Math.PI;
		rotation = rotation / (degree);
		return rotation;
	}
	
	/**
	 * Prints a fixed label with -1 and touches no layout state.
	 */
	public static void main(String[] args)
	{
		int i = -1;
		System.out.println("Mod:"+i);
	}



	@Override
	public boolean canLayout(Y graph) {
		return true;
	}



	@Override
	public void doLayout(Y graph) {
		this.doBundling();
	}


}
