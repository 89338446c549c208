/*
 * Groups edges in two phases and passes every group to a subclass. doBundling walks the nodes for
 * which hier.l(n) holds. For the nodes hier.q(n) yields under each one, it collects the edges from
 * toTry.k() into one bundle per e.c() node and passes each such edge to edgeHider.hide.
 * doExternalBundling then visits nodes in NodeNumbering order, measures the angles between
 * consecutive edges and splits each node's edges into pieces within maxBundleAngle. Both phases
 * append to listOfBundles. After both unhideAll calls, doSingleBundle runs on every bundle and
 * doBundlingFinal runs last.
 */
package de.caldenia.temporary;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.util.NodeNumbering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.Q.u;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

public abstract class AbstractSameNodeEdgeBundlingForSpirals extends AbstractEdgeBundling {

	public static int RoundingDigits = 1000000;

	public O nodeHider;
	public O edgeHider;

	public List listOfBundles = new ArrayList();

	public void prepareNetwork() {
	}

	/**
	 * Synchronized so runs on one instance do not interleave. Without a network it returns before
	 * listOfBundles is cleared. prepareNetwork runs after both hiders are recreated, so an
	 * override can already use them.
	 */
	public synchronized void doBundling() {

		if (network == null) return;

		listOfBundles.clear();
		bt graph2D = network.getGraph2D();
		edgeHider = new O(graph2D);
		nodeHider = new O(graph2D);
		prepareNetwork();

		u hier = graph2D.getHierarchyManager();
		graph2D.getNodeArray();
		
		List<EdgeBundle> bundleBase = new LinkedList<EdgeBundle>();
		for (x nc = graph2D.nodes(); nc.ok(); nc.next()){
			q n = nc.node();
			// The node map exists only for one outer node and is disposed after it. An e.c() node
			// reached under two different outer nodes therefore gets two bundles.
			if (hier.l(n)){
				// one bundle per source node of the inner nodes' edges
				A_2 targetedSpawningNode = graph2D.createNodeMap();
				x innerNodes = hier.q(n);
				while(innerNodes.ok()){
					q toTry = innerNodes.node();
					e ec = toTry.k();
					while(ec.ok()){
						d e = ec.edge();
						q target = e.c();
						// The first edge for a given e.c() node creates its bundle, records that
						// node through setSourceNode and registers the bundle in bundleBase. Later
						// edges for the same node only append to it.
						EdgeBundle currentBundle = (EdgeBundle) targetedSpawningNode.get(target);
						if (currentBundle == null){
							currentBundle = new EdgeBundle();
							targetedSpawningNode.set(target, currentBundle);
							bundleBase.add(currentBundle);
							ArrayList newEdgesList = new ArrayList();
							currentBundle.setSourceNode(target);
							currentBundle.setEdges(newEdgesList);
						}
						currentBundle.getEdges().add(e);
						// Edges grouped here are handed to edgeHider before the per-node phase
						// starts. edgeHider.unhideAll runs only near the end of
						// doExternalBundling.
						edgeHider.hide(e);
						ec.next();
					}
					innerNodes.next();
				}
				graph2D.disposeNodeMap(targetedSpawningNode);
			}
		}
		listOfBundles.addAll(bundleBase);
		doExternalBundling(graph2D);

	}

	/**
	 * Relies on doBundling having created nodeHider and edgeHider; on a fresh instance the hider
	 * calls throw a NullPointerException. It appends to listOfBundles without clearing it, and its
	 * timing covers only this phase.
	 */
	public void doExternalBundling(bt graph2D) {

		long starttime = System.currentTimeMillis();
		
		
		NodeNumbering numbering = new NodeNumbering(graph2D, new NodeNumberingComparatorDegree());
		AttributeInterface pseudoAtt = (AttributeInterface) Mediator.getInstance().getActiveNetwork().getEdgeAttributeManager().createAttribute("pseudo", AttributeType.Integer);

		for (int i = 0, nodeCount = graph2D.nodeCount(); i < nodeCount; i++) {

			final q node = numbering.getNode(i);
			// Skipping nodes whose a() value is below 1 keeps esar.get(deg-1) from reading index
			// -1. The angle loop assumes the cursor yields at least deg edges.
			if (node.a() < 1) continue;
			final e ec = node.j();

			final int deg = node.a();
			final double nx = graph2D.getCenterX(node);
			final double ny = graph2D.getCenterY(node);

			final ArrayList esar = new ArrayList(deg);
			while(ec.ok()) {
				esar.add(ec.edge());
				ec.next();
			}

			Collections.sort(esar, new EdgeCounterClockwiseComparator(node, graph2D));

			final double[] anglesRight = new double[deg];
			d lEc = (d)esar.get(deg-1);
			d eewd = null;
			for (int j = 0; j < deg; j++) {
				eewd = lEc;
				lEc = (d)esar.get(j);

				final q nl1 = eewd.a(node);
				final q nl2 = lEc.a(node);
				anglesRight[j] = (double) Math.round(calculateRightAngle(graph2D.getCenterX(nl1), graph2D.getCenterY(nl1), nx, ny, graph2D.getCenterX(nl2), graph2D.getCenterY(nl2)) * RoundingDigits) / RoundingDigits;
			}

			{
				//shift to the left
				final double tmpVal = anglesRight[0];
				// Rotating left makes index k the gap from edge k to edge k+1, with the last index
				// being the gap back to edge 0. The angle list then lines up with eWrapperList by
				// start edge.
				for (int j = 1; j < anglesRight.length; j++) {
					anglesRight[j-1]=anglesRight[j];
				}
				anglesRight[anglesRight.length-1]=tmpVal;
			}


			final ArrayList eWrapperList = new ArrayList(esar);
			final ArrayList angleList = new ArrayList(anglesRight.length);
			for (double d : anglesRight) angleList.add(d);


			final EdgeBundle eBundle = new EdgeBundle();
			eBundle.setClosedRadial(true);
			eBundle.setEdges(node, eWrapperList, angleList);

			final ArrayList bundleSegs = eBundle.doFirstSplitt();

			final Queue splitQueue = new LinkedList();
			splitQueue.addAll(bundleSegs);

			final LinkedList myBundles = new LinkedList();
			final double maxAngles = maxBundleAngle;
			while(!splitQueue.isEmpty()) {
				final EdgeBundle tmpBundle = (EdgeBundle)splitQueue.poll();
				// Pieces over the limit are split and queued again. The loop ends only when the
				// queue is empty, so every piece that reaches myBundles is within maxBundleAngle.
				if (tmpBundle.getSumAngles() > maxAngles) {
					splitQueue.addAll(tmpBundle.splittByMaxAngles());
				} else {
					myBundles.add(tmpBundle);
				}
			}

			nodeHider.hide(node);
			for (Object bo : myBundles) {
				final EdgeBundle b = (EdgeBundle)bo;
				if (b.getEdges().size()==0) {
					throw new RuntimeException("EdgeBundle is empty. This should not happen.");
				}
			}
			listOfBundles.addAll(myBundles);
		}

		// Both unhideAll calls come before the first doSingleBundle call. Bundles from both phases
		// are therefore processed after every reset.
		nodeHider.unhideAll();
		edgeHider.unhideAll();

		for (Object bo : listOfBundles){
			final EdgeBundle b = (EdgeBundle)bo;

			doSingleBundle(b);
		}

		doBundlingFinal();

		long endtime = System.currentTimeMillis();
		double tottime = (endtime - starttime) / 1000.0;

		System.out.println("Needed seconds:" + tottime);
	}


	protected void doBundlingFinal(){};

	public abstract void doSingleBundle(EdgeBundle b);


	public static double computeEuclideanInk(bt graph2D) {
		final d[] allEdges = graph2D.getEdgeArray();
		double ink = 0;
		for (d e : allEdges) {
			final q src = e.c();
			final q trg = e.d();
			ink += graph2D.getCenter(src).a(graph2D.getCenter(trg));
		}
		return ink;
	}

	//indices of the largest angles, at most 6 and at most a third of all angles
	@SuppressWarnings("unchecked") private static ArrayList getLargest6Angles(double[] angles) {
		// count is 6, or a third of the length rounded down when there are fewer than 13 angles.
		// For [1.0, 3.0, 0.2, 2.5, 0.4, 0.1], count is 2 and the result is [1, 3].
		double[] anglesShadow = new double[angles.length];
		for (int i = 0; i < angles.length; i++) anglesShadow[i]=angles[i];

		int[] shadowLeger = new int[angles.length];
		for(int i = 0; i < angles.length; i++) shadowLeger[i]=i;

		int count = 6;
		if (angles.length < 13) {
			count = angles.length / 3;
		}
		if (count == 0) return null;

		for (int i = 0; i < count; i++) {
			double max = anglesShadow[i];
			int maxIndex = i;
			for (int j = i+1; j < angles.length; j++) {
				if (anglesShadow[j] > max) {
					max = anglesShadow[j];
					maxIndex = j;
				}

			}
			anglesShadow[maxIndex] = anglesShadow[i];
			anglesShadow[i] = max;
			final int si = shadowLeger[maxIndex];
			//swap
			shadowLeger[maxIndex] = shadowLeger[i];
			shadowLeger[i] = si;
		}

		final ArrayList bundleCenters = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			bundleCenters.add(shadowLeger[i]);
		}

		return bundleCenters;
	}

	/**
	 * Returns a cluster number per slot, with -1 meaning unassigned. The start slot is set to 1
	 * without an angle check. The Random seeded with 4 picks the same start for the same deg, and
	 * a deg of 0 makes nextInt throw.
	 */
	private static int[] clusterEdges(int deg, double[] anglesRight, double maxVal, double maxAngles) {
		//generate shadow for clustered edges:
		int[] shadow = new int[deg];
		for (int i = 0; i < shadow.length; i++) shadow[i]=-1;

		int index = new Random(4l).nextInt(deg);

		int prev = (index - 1 + deg) % deg;
		int clusterCount = 0;
		int clusterNr = 1;
		shadow[index] = clusterNr;
		index = (index + 1) % deg;
		clusterCount++;
		double alpha = 0;
		boolean indexDone = false;

		while (clusterCount < deg) {

			while (shadow[index] < 0 && anglesRight[index] <= maxAngles &&  alpha+anglesRight[index] <= maxVal) {
				shadow[index] = clusterNr;
				alpha+=anglesRight[index];
				index++;
				index = index % deg;
				clusterCount++;
			}


			if (!indexDone && clusterCount < deg && shadow[prev] < 0) {
				while (anglesRight[prev] <= maxAngles && alpha+anglesRight[prev] <= maxVal) {
					shadow[prev] = clusterNr;
					alpha+=anglesRight[prev];
					prev--;
					if (prev == -1) prev = deg-1;
					clusterCount++;
				}
				indexDone = true;
			}

			clusterNr++;
			alpha = 0;
		}
		return shadow;
	}
	/**
	 * angle in radians, determine angle pqr
	 */
	public static double calculateRightAngle(double pX, double pY, double qX, double qY, double rX, double rY) {
		// The result lies in (0, 2π]: when det is positive the acos value is kept, otherwise it is
		// mirrored. Points (0,1), (0,0), (1,0) give det -1 and so 3π/2; the reverse order gives
		// π/2.
		final double a[] = {rX - qX, rY - qY};
		final double b[] = {pX - qX, pY - qY};
		final double pqWinkel = Math.acos((a[0] * b[0] + a[1] * b[1]) / (Math.hypot(a[0], a[1]) * Math.hypot(b[0], b[1])));
		if (Double.isNaN(pqWinkel)) return Math.PI;
		else {
			//det = ( (x2-x1)*(y-y1)-(y2-y1)*(x-x1) )
			final double det = (rX - pX)*(qY - pY)-(qX - pX)*(rY - pY);
			if (det > 0) return pqWinkel;
			else return 2*Math.PI - pqWinkel;
		}
	}


	/**
	 * Earlier gaps carry more weight. With deg 2 and angles[0] equal to π/2, the result is (π/2 −
	 * π)/2 = −π/4. With deg 1 the result is 0.
	 */
	public static double computeBalancedRotation(int deg, int[] shadowLeger, double[] angles) {
		for (double d : angles) {
			System.out.print(d);
			System.out.print(", ");
		}
		double firstRota;
		double anglesSum = 0;
		for (int i = 0; i <= deg-2; i++) {
			anglesSum += (deg-1-i)*angles[i];
		}

		firstRota = (anglesSum - (deg-1)*Math.PI)/deg;
		return firstRota;
	}

	public static void main(String[] args){
		// Prints Mod:-1 because Java's % keeps the sign of the dividend. For the same reason, the
		// index arithmetic above adds deg before taking %.
		int p = (-22)%3;
		System.out.println("Mod:"+p);
	}

	
	@Override
	public boolean canLayout(Y graph){
		return true;
	}
	
	@Override
	public void doLayout(Y graph){
		doBundling();
	}
}
