/*
 * Bundles the edges that meet at each node and hands the bundles to EdgeControlPoints for routing.
 * For each node taken in the order of a degree-based NodeNumbering, its edges are sorted with
 * EdgeCounterClockwiseComparator and the angular gaps between consecutive neighbours are measured
 * with calculateRightAngle. The circular edge sequence is cut into bundles at the widest gaps
 * found by getLargest6Angles, or wherever the accumulated gap would exceed maxBundleAngle. Each
 * bundle of two or more edges records its neighbours' centroid in a per-edge EdgeControlPoints
 * entry. Edges are then routed once, re-sorted per bundle and given radial slots, and routed a
 * second time with one width shared by the whole graph.
 */
package de.caldenia.temporary;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.NodeNumbering;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * network, maxBundleAngle, branchingAngle, smoothCurves, bezierCurves, removeGradient and
 * accordingToTurnAngle are not declared here, so they come from AbstractEdgeBundling.
 */
public class SameNodeEdgeBundling1Working extends AbstractEdgeBundling {

	public static int RoundingDigits = 100000;

	/**
	 * The comparator returns 0 for every pair, so all nodes compare as equal and the resulting
	 * order is whatever NodeNumbering produces for ties.
	 */
	public static NodeNumbering getNodeOrderLeftRight (Network pNetwork) {
		bt g = pNetwork.getGraph2D();
		NodeNumbering nodeNumbering = new NodeNumbering (g,	new Comparator<q> (){
			public int compare(q arg0, q arg1) {
				return 0;
			}
			
		});
		return nodeNumbering;
	}

	
	
	/**
	 * Synchronized, so two calls on the same instance cannot interleave while they share the edge
	 * map and the graph's bends.
	 */
	public synchronized void doBundling() {
		if (network == null) return;
		
		bt g = network.getGraph2D();
		NodeNumbering nnodeOrderUpLeft = new NodeNumbering (g,
    			new NodeNumberingComparatorAxis(g,1,1));
		NodeNumbering nnodeOrderDegree = new NodeNumbering (g,
				new NodeNumberingComparatorDegree());
		
		O gh = new O(g);

		O ghNonShadow = new O(g);

		AttributeInterface pseudodoublettes=(AttributeInterface) Mediator.getInstance().getActiveNetwork().getEdgeAttributeManager().createAttribute("pseudo",AttributeType.Integer);
	

		
		// Starts at Double.MAX_VALUE and only shrinks, ending as the smallest per-node width. If
		// every node is skipped, the value is never passed on, because then no EdgeControlPoints
		// entry exists.
		double globalEdgeWidth = Double.MAX_VALUE;
		ArrayList bundles = new ArrayList();
		HashMap bundleNode = new HashMap();
		HashMap bundleCentroid = new HashMap();
		// Maps an edge to its EdgeControlPoints. An entry is created the first time the edge lands
		// in a multi-edge bundle at either end, so both ends write into the same object.
		h edgeControlPoints = g.createEdgeMap();
		q n;
		for (int i = 0; i < g.nodeCount(); i++) {
			
			n = nnodeOrderDegree.getNode(i);
			
			// Nodes whose n.a() is at most 1 are skipped. For the rest, m = n.a() sizes ecAL and
			// the arc arrays, so it must equal the number of entries the n.j() cursor yields.
			if (n.a() <= 1) continue;

			double xc;
			double xi;
			e ec;
			ec = n.j();
			int m = n.a();
			xc = g.getCenterX(n);
			xi = g.getCenterY(n);
			ArrayList ecAL = new ArrayList(m);
			
			while (ec.ok()) {
				d e = ec.edge();
				ecAL.add(e);
				ec.next();
			}
				
				
				
				Collections.sort(ecAL,
						new EdgeCounterClockwiseComparator(n, g)
				);
				
				
				// e0 starts at the last sorted edge, so arc[0] is the wrap-around gap from the
				// last edge's neighbour to the first one's, and arc[j] is the gap that ends at
				// edge j.
				d e0 = (d) ecAL.get(m-1);
			
			double arc[] = new double[m];
			int mode[] = new int[m];
			for (int j = 0; j < m; j++) {
				d e1 = e0;
				e0 = (d) ecAL.get(j);
				q n0 = e1.a(n);
				
				q n1 = e0.a(n);
				arc[j] = calculateRightAngle(g.getCenterX(n0),
											 g.getCenterY(n0),
											 xc,
											 xi,
											 g.getCenterX(n1),
											 g.getCenterY(n1)
											 );
				mode[j] = 1;

			}

			double bundleLimitArc = maxBundleAngle;
						
			
			// Returns null when fewer than 3 edges exist, and the node is then left unbundled.
			// Index 0 of the list is the single widest gap, which is used as the starting point of
			// the walk.
			ArrayList al = getLargest6Angles(arc);
			if (al==null) continue;
			HashSet hsLargesAngles = new HashSet();
			hsLargesAngles.addAll(al);
			int iLargestAngle = ((Integer)(al.get(0))).intValue();
		
			double arcSeqTmp = 0;


			
			ArrayList nodeBundles = new ArrayList();
			
			ArrayList edgeSet = null;
			// Walks all m edges once around the circle, starting at the widest gap. That index is
			// in the set, so the first step always creates edgeSet before anything is added to it.
			// Example with m=6 and the widest gaps at {3,0}: edges 3,4,5 form one bundle and edges
			// 0,1,2 the next, unless the angle limit splits them further.
			int k=iLargestAngle;
			int j;
			do {
				j = k+1;
				if (j>=ecAL.size()) j=0;
				//a new bundle starts at one of the largest gaps or when the bundle would get too wide
				if (hsLargesAngles.contains(k) || bundleLimitArc<arcSeqTmp+arc[k]) {
					edgeSet = new ArrayList();
					arcSeqTmp = 0;
					nodeBundles.add(edgeSet);
				}
				edgeSet.add(ecAL.get(k));	
				if (edgeSet.size()>0) {
					// The gap that opened the bundle is counted in it too, because arcSeqTmp is
					// reset and then increased by arc[k].
					arcSeqTmp = arcSeqTmp + arc[k];
				}

				k=j;
			} while (j!=iLargestAngle);

			double width=0;
			int maxSize = Integer.MIN_VALUE;
			Iterator itFindWidth = nodeBundles.iterator();
			while (itFindWidth.hasNext()){
				int currentSize = ((ArrayList) itFindWidth.next()).size();
				if (currentSize>maxSize) maxSize = currentSize;
			}
			// maxSize is at least 1, because every node reaching this point has at least one
			// bundle. Example: a realizer width of 50 and a largest bundle of 4 edges give
			// 0.84*50/4 = 10.5.
			width = 0.84 * (g.getRealizer(n).getWidth()) / maxSize ;
			if (width<globalEdgeWidth) globalEdgeWidth = width;
			
			for (Iterator it = nodeBundles.iterator();it.hasNext();){
				ArrayList a = (ArrayList) it.next();
				int iOutdeg = a.size();
				
				// A single edge is not a bundle, so it gets no centroid on this side. An edge that
				// never joins a multi-edge bundle at either end has no entry at all.
				if (iOutdeg==1) continue;
				if (iOutdeg==0) throw new RuntimeException("EdgeBundle is empty. This should not happen.");
				
				double ecx=0;
				double ecy=0;
				for (Iterator eIt = a.iterator(); eIt.hasNext();) {
					d e = (d) eIt.next();
					q nOpp = e.a(n);
					ecx = ecx + g.getCenterX(nOpp);
					ecy = ecy + g.getCenterY(nOpp);
				}
				
				// Centroid of the nodes e.a(n) returns for the bundle's edges. For example, (0,0)
				// and (4,2) give (2,1).
				ecx=ecx/iOutdeg;
				ecy=ecy/iOutdeg;
				
				Collections.sort(a,
					new ComparatorNeighbourOrder(g, n, ecx, ecy, branchingAngle)				
				);


				//remember the bundles, so that we can process them later
				bundles.add(a);
				bundleNode.put(a, n);
				bundleCentroid.put(a, new Point2D.Double(ecx, ecy));
				
				Iterator ecIt = a.iterator();
				while (ecIt.hasNext()) {
					d e = (d) ecIt.next();
					EdgeControlPoints ecp = null;
					
					ecp = (EdgeControlPoints) edgeControlPoints.get(e);
					if (ecp == null) {
						ecp = new EdgeControlPoints();
						ecp.setEdge(e);
						edgeControlPoints.set(e, ecp);
					}
					// When e.c() is n, the centroid goes to the source side; otherwise it goes to
					// the target side.
					if (e.c() == n) {
						ecp.setSourceCentroid(ecx, ecy);
					} else {
						ecp.setTargetCentroid(ecx, ecy);
					}
				}
			}
		}
		
		gh.unhideAll();

		// First routing pass, made with false as the first argument. Edges without an entry have
		// their bends cleared, so they are drawn without routing.
		for (d e : g.getEdgeArray()) {
			EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPoints.get(e);
			if (ecp != null) {
				ecp.setGlobalEdgeWidth(globalEdgeWidth);
				ecp.routeEdge(false, branchingAngle, smoothCurves, bezierCurves, removeGradient);
			} else {
				g.getRealizer(e).clearBends();
			}
		}
		
		Iterator iIt = bundles.iterator();
		while (iIt.hasNext()) {
			ArrayList a = (ArrayList) iIt.next();
			
			// get the node and its location
			n = (q) bundleNode.get(a);
			double xcNode = g.getCenterX(n);
			double ycNode = g.getCenterY(n);
			
			//get the centroid
			Point2D.Double centroid = (Point2D.Double) bundleCentroid.get(a);
			// Both map lookups above must happen before this sort. ArrayList hashCode and equals
			// depend on element order, so after reordering, the list would no longer find its
			// entries in bundleNode or bundleCentroid. The comparator is given edgeControlPoints,
			// so it sees the state left by the first routing pass.
			Collections.sort(a, 
					new ComparatorNeighbourOrderByLastControlPoint(g, n, centroid.x, centroid.y, branchingAngle, edgeControlPoints, accordingToTurnAngle)
			);
			
			ArrayList left = new ArrayList();
			ArrayList right = new ArrayList();
			
			for (Iterator it = a.iterator(); it.hasNext();) {
				d e = (d) it.next();
				Point2D.Double center = new Point2D.Double(xcNode, ycNode);
				Point2D.Double feedBack = centroid;
				
				q opp = e.a(n);
				Point2D.Double nextControlPoint=new Point2D.Double(g.getCenterX(opp), g.getCenterY(opp));
				
				// The side is decided by where e.a(n) lies relative to the line from the node's
				// centre through the bundle centroid.
				if (Geometry.isRightOf(center, feedBack, nextControlPoint)) {
					right.add(e);
				} else {
					left.add(e);
				}
			}
			
			//reverse left
			Collections.reverse(left);
			
			// Left edges in reverse, then right edges, give consecutive slot numbers. Example:
			// sorted [a,b,c,d] with a,c on the right gives left [d,b] and the order d,b,a,c, which
			// take slots 0,1,2,3.
			ArrayList downUpLeft = new ArrayList();
			downUpLeft.addAll(left);
			downUpLeft.addAll(right);
			
			h ctrPosition = g.createEdgeMap();
			int ctr = 0;
			for (Iterator it = downUpLeft.iterator(); it.hasNext();) {
				d e = (d) it.next();
				EdgeControlPoints ecp = null;
				ecp = (EdgeControlPoints) edgeControlPoints.get(e);
				// The slot is stored on the end of e that is at n, just as the centroid was.
				if (e.c() == n) {
					ecp.setSourceRadialPosition(ctr);
				} else {
					ecp.setTargetRadialPosition(ctr);
				}
				ctr++;
			}
			g.disposeEdgeMap(ctrPosition);
		}
		
		// Second routing pass. It now uses the radial slots and the accordingToTurnAngle setting
		// in place of false.
		for (d e : g.getEdgeArray()) {
			EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPoints.get(e);
			if (ecp != null) {
				ecp.setGlobalEdgeWidth(globalEdgeWidth);
				ecp.routeEdge(accordingToTurnAngle, branchingAngle, smoothCurves, bezierCurves, removeGradient);
			} else {
				g.getRealizer(e).clearBends();
			}
		}
		// Released only after both passes have finished reading the map.
		g.disposeEdgeMap(edgeControlPoints);
	}
	
	// angle at the center (xc, yc) between the two points, in the range 0 to 2*PI
	public static double calculateRightAngle(
							double xi0 ,
							double yi0 ,
							double xc ,
							double yc ,
							double xi1 ,
							double yi1) 
	{
		double ax = xi1 - xc; 
		double ay = yi1 - yc;
		double bx = xi0 - xc;
		double by = yi0 - yc;
		
		double scalarProd = ax*bx + ay*by;
		double u = Math.hypot(ax, ay);
		double v = Math.hypot(bx, by);
		double cosArc = scalarProd / (u*v);

		double arc = Math.acos(cosArc);
		// Acos gives NaN when a point coincides with the centre (0/0), or when rounding pushes
		// cosArc outside [-1,1]. Both cases are treated as a straight angle.
		if (Double.isNaN(arc)) return Math.PI;
		// The sign of this cross term picks the side. With p0=(1,0), centre (0,0), p1=(0,1) the
		// term is 1, so the result is PI/2; with the points swapped it is -1, so the result is
		// 3*PI/2. When both directions coincide the term is 0, so the result is 2*PI rather than
		// 0.
		if (((xi1 - xi0)*(yc-yi0)-(xc-xi0)*(yi1-yi0)) > 0) {
			return arc;
		} else {
			return Math.PI * 2.0 - arc;
		}
	}
	
	/**
	 * Prints the arcs to standard output and returns (sum over j<m-1 of (m-1-j)*arc[j] minus
	 * (m-1)*PI) / m. Example with m=3 and arcs all 2*PI/3: s2 = 2*(2PI/3) + 2PI/3 = 2PI, so the
	 * result is 0.
	 */
	public static double computeBalancedRotation(int m, int mode[], double arc[]) {
		for (int i=0;i<arc.length;i++) {
			System.out.print(arc[i]);
			System.out.print(", ");
			
		}
		double s2 = 0;
		for (int j = 0; j <= m-2; j++) {
			s2 = s2 + (m-1-j) * arc[j];
		}
		
		return (s2 - (m-1) * Math.PI)/m;
	}
	
	/**
	 * Labels each edge with a cluster number from 1 upward, where -1 means not yet assigned. A
	 * cluster grows forward from the current index, and the first cluster may also grow backward
	 * once, while single gaps stay within maxEdgeArc and the cluster total stays within maxArc.
	 */
	private static int[] clusterEdges(int edgeNumber, double arc[], double maxArc, double maxEdgeArc) {
		int iEdgeCluster[] = new int[edgeNumber];
		for (int i=0;i<edgeNumber;i++) {
			iEdgeCluster[i]=-1;
		}
		
		// A fixed seed makes the random starting edge the same on every run.
		long lSeed = 4;
		Random r = new Random(lSeed);
		
		int m = edgeNumber;

		//find the starting point of the first cluster
		int curValue = r.nextInt(m);

		//previous index, wrapping around
		int b = (curValue - 1 + m) % m;
		
		int iClusterProcessed = 0;
		int iCluster = 1;
		iEdgeCluster[curValue] = iCluster;
		curValue = (curValue + 1) % m;
		iClusterProcessed++;
		double curClusterArc = 0;
		boolean clockwise = false;
		
		//do stuff as long as there are edges to be processed
		while (iClusterProcessed<m) {
			while (iEdgeCluster[curValue]<0 && arc[curValue]<=maxEdgeArc  && curClusterArc + arc[curValue]<=maxArc) {
				iEdgeCluster[curValue]=iCluster;
				curClusterArc=curClusterArc+arc[curValue];
				curValue++;
				curValue=curValue%m;
				iClusterProcessed++;
			}
			// Only the first cluster grows backward from b, because clockwise is set to true after
			// the first attempt.
			if (clockwise==false && iClusterProcessed<m && iEdgeCluster[b]<0) {
				while (arc[b]<=maxEdgeArc && curClusterArc + arc[b]<=maxArc) {
				iEdgeCluster[b]=iCluster;
				curClusterArc=curClusterArc+arc[b];
				b--;
				if (b==-1) b=edgeNumber-1;
				iClusterProcessed++;
				}
				clockwise = true;
			}
			// Each outer round starts a new cluster number with an empty arc total.
			iCluster++;
			curClusterArc = 0;
		}

		return iEdgeCluster;
	}
	
	
	
	
	/**
	 * Runs the same steps as doBundling: bundling, a first routing pass, radial slots, then a
	 * second routing pass.
	 */
	public synchronized void doBundlingStructure() {
		if (network == null) return;
		
		bt g = network.getGraph2D();
		NodeNumbering nnodeOrderUpLeft = new NodeNumbering (g,
    			new NodeNumberingComparatorAxis(g,1,1));
		NodeNumbering nnodeOrderDegree = new NodeNumbering (g,
				new NodeNumberingComparatorDegree());
		
		O gh = new O(g);

		O ghNonShadow = new O(g);

		AttributeInterface pseudodoublettes=(AttributeInterface) Mediator.getInstance().getActiveNetwork().getEdgeAttributeManager().createAttribute("pseudo",AttributeType.Integer);
	

		
		double globalEdgeWidth = Double.MAX_VALUE;
		ArrayList bundles = new ArrayList();
		HashMap bundleNode = new HashMap();
		HashMap bundleCentroid = new HashMap();
		h edgeControlPoints = g.createEdgeMap();
		q n;
		for (int i = 0; i < g.nodeCount(); i++) {
			
			n = nnodeOrderDegree.getNode(i);
			
			if (n.a() <= 1) continue;

			double xc;
			double xi;
			e ec;
			ec = n.j();
			int m = n.a();
			xc = g.getCenterX(n);
			xi = g.getCenterY(n);
			ArrayList ecAL = new ArrayList(m);
			
			while (ec.ok()) {
				d e = ec.edge();
				ecAL.add(e);
				ec.next();
			}
				
				
				
				Collections.sort(ecAL,
						new EdgeCounterClockwiseComparator(n, g)
				);
				
				
				d e0 = (d) ecAL.get(m-1);
			
			double arc[] = new double[m];
			int mode[] = new int[m];
			for (int j = 0; j < m; j++) {
				d e1 = e0;
				e0 = (d) ecAL.get(j);
				q n0 = e1.a(n);
				
				q n1 = e0.a(n);
				arc[j] = calculateRightAngle(g.getCenterX(n0),
											 g.getCenterY(n0),
											 xc,
											 xi,
											 g.getCenterX(n1),
											 g.getCenterY(n1)
											 );
				mode[j] = 1;

			}

			double bundleLimitArc = maxBundleAngle;
						
			
			ArrayList al = getLargest6Angles(arc);
			if (al==null) continue;
			HashSet hsLargesAngles = new HashSet();
			hsLargesAngles.addAll(al);
			int iLargestAngle = ((Integer)(al.get(0))).intValue();
		
			double arcSeqTmp = 0;


			
			ArrayList nodeBundles = new ArrayList();
			
			ArrayList edgeSet = null;
			int k=iLargestAngle;
			int j;
			do {
				j = k+1;
				if (j>=ecAL.size()) j=0;
				//a new bundle starts at one of the largest gaps or when the bundle would get too wide
				if (hsLargesAngles.contains(k) || bundleLimitArc<arcSeqTmp+arc[k]) {
					edgeSet = new ArrayList();
					arcSeqTmp = 0;
					nodeBundles.add(edgeSet);
				}
				edgeSet.add(ecAL.get(k));	
				if (edgeSet.size()>0) {
					arcSeqTmp = arcSeqTmp + arc[k];
				}

				k=j;
			} while (j!=iLargestAngle);

			double width=0;
			int maxSize = Integer.MIN_VALUE;
			Iterator itFindWidth = nodeBundles.iterator();
			while (itFindWidth.hasNext()){
				int currentSize = ((ArrayList) itFindWidth.next()).size();
				if (currentSize>maxSize) maxSize = currentSize;
			}
			width = 0.84 * (g.getRealizer(n).getWidth()) / maxSize ;
			if (width<globalEdgeWidth) globalEdgeWidth = width;
			
			for (Iterator it = nodeBundles.iterator();it.hasNext();){
				ArrayList a = (ArrayList) it.next();
				int iOutdeg = a.size();
				
				if (iOutdeg==1) continue;
				if (iOutdeg==0) throw new RuntimeException("EdgeBundle is empty. This should not happen.");
				
				double ecx=0;
				double ecy=0;
				for (Iterator eIt = a.iterator(); eIt.hasNext();) {
					d e = (d) eIt.next();
					q nOpp = e.a(n);
					ecx = ecx + g.getCenterX(nOpp);
					ecy = ecy + g.getCenterY(nOpp);
				}
				
				ecx=ecx/iOutdeg;
				ecy=ecy/iOutdeg;
				
				Collections.sort(a,
					new ComparatorNeighbourOrder(g, n, ecx, ecy, branchingAngle)				
				);


				//remember the bundles, so that we can process them later
				bundles.add(a);
				bundleNode.put(a, n);
				bundleCentroid.put(a, new Point2D.Double(ecx, ecy));
				
				Iterator ecIt = a.iterator();
				while (ecIt.hasNext()) {
					d e = (d) ecIt.next();
					EdgeControlPoints ecp = null;
					
					ecp = (EdgeControlPoints) edgeControlPoints.get(e);
					if (ecp == null) {
						ecp = new EdgeControlPoints();
						ecp.setEdge(e);
						edgeControlPoints.set(e, ecp);
					}
					if (e.c() == n) {
						ecp.setSourceCentroid(ecx, ecy);
					} else {
						ecp.setTargetCentroid(ecx, ecy);
					}
				}
			}
		}
		
		gh.unhideAll();

		for (d e : g.getEdgeArray()) {
			EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPoints.get(e);
			if (ecp != null) {
				ecp.setGlobalEdgeWidth(globalEdgeWidth);
				ecp.routeEdge(false, branchingAngle, smoothCurves, bezierCurves, removeGradient);
			} else {
				g.getRealizer(e).clearBends();
			}
		}
		
		Iterator iIt = bundles.iterator();
		while (iIt.hasNext()) {
			ArrayList a = (ArrayList) iIt.next();
			
			// get the node and its location
			n = (q) bundleNode.get(a);
			double xcNode = g.getCenterX(n);
			double ycNode = g.getCenterY(n);
			
			//get the centroid
			Point2D.Double centroid = (Point2D.Double) bundleCentroid.get(a);
			Collections.sort(a, 
					new ComparatorNeighbourOrderByLastControlPoint(g, n, centroid.x, centroid.y, branchingAngle, edgeControlPoints, accordingToTurnAngle)
			);
			
			ArrayList left = new ArrayList();
			ArrayList right = new ArrayList();
			
			for (Iterator it = a.iterator(); it.hasNext();) {
				d e = (d) it.next();
				Point2D.Double center = new Point2D.Double(xcNode, ycNode);
				Point2D.Double feedBack = centroid;
				
				q opp = e.a(n);
				Point2D.Double nextControlPoint=new Point2D.Double(g.getCenterX(opp), g.getCenterY(opp));
				
				if (Geometry.isRightOf(center, feedBack, nextControlPoint)) {
					right.add(e);
				} else {
					left.add(e);
				}
			}
			
			//reverse left
			Collections.reverse(left);
			
			ArrayList downUpLeft = new ArrayList();
			downUpLeft.addAll(left);
			downUpLeft.addAll(right);
			
			h ctrPosition = g.createEdgeMap();
			int ctr = 0;
			for (Iterator it = downUpLeft.iterator(); it.hasNext();) {
				d e = (d) it.next();
				EdgeControlPoints ecp = null;
				ecp = (EdgeControlPoints) edgeControlPoints.get(e);
				if (e.c() == n) {
					ecp.setSourceRadialPosition(ctr);
				} else {
					ecp.setTargetRadialPosition(ctr);
				}
				ctr++;
			}
		}
		
		for (d e : g.getEdgeArray()) {
			EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPoints.get(e);
			if (ecp != null) {
				ecp.setGlobalEdgeWidth(globalEdgeWidth);
				ecp.routeEdge(accordingToTurnAngle, branchingAngle, smoothCurves, bezierCurves, removeGradient);
			} else {
				g.getRealizer(e).clearBends();
			}
		}
	}
	
/**
 * Picks the indices of the widest gaps. arc itself is left unchanged, because the sorting works on
 * a copy alongside an index array.
 */
private static ArrayList getLargest6Angles(double[] arc) {
	double[] arcTmp = new double[arc.length]; 
	for (int j = 0; j < arc.length; j++) {
		arcTmp[j] = arc[j];
	}
	int[] iArcInd=new int[arc.length];
	for (int i=0;i<arc.length;i++) iArcInd[i] = i;
	
	int iMaxArcNr = 6;
	// Up to 6 gaps from 13 edges on; below that, a third of the edge count rounded down. For
	// example, 7 edges give 2, and 2 edges give 0, which returns null.
	if (arc.length<13) iMaxArcNr = arc.length / 3; 
	if (iMaxArcNr==0) return null;
	
	//partial selection sort: move the largest angles to the front together with their indices
	for (int i=0;i<iMaxArcNr;i++) {
		int iMaxInd = i;
		double dMaxVal = arcTmp[i];
		for (int j=i+1;j<arc.length;j++) {
			// The comparison is strict, so among equal gaps the one with the lower index wins.
			if (arcTmp[j]>dMaxVal) {
				dMaxVal = arcTmp[j];
				iMaxInd = j;
			}
		}
		arcTmp[iMaxInd]=arcTmp[i]; 
		
		arcTmp[i] = dMaxVal;
		
		int tmp = iArcInd[iMaxInd];
		iArcInd[iMaxInd]=iArcInd[i];
		iArcInd[i]=tmp;
		
	}
	ArrayList al = new ArrayList(iMaxArcNr); 
	for (int j=0;j<iMaxArcNr;j++) {
		al.add(Integer.valueOf(iArcInd[j]));
	}
	return al;
}







	/**
	 * Java's remainder keeps the sign of the dividend, so this prints Mod:-1, which is why the
	 * wrapping code adds m before using %.
	 */
	public static void main(String a[]) {
		System.out.println("Mod:" + (-1 % 7));
	}

/**
 * Accepts any argument, so the layout is always allowed to run.
 */
@Override
public boolean canLayout(Y arg0) {
	return true;
}

/**
 * The argument is ignored; the graph comes from the inherited network field through doBundling.
 */
@Override
public void doLayout(Y arg0) {
	doBundling();
	
}
}
