/*
 * Finds a threshold on a numeric edge attribute by removing edges one at a time in ascending
 * attribute order and tracking the graph's average local clustering coefficient after each
 * removal. init counts triangles per node from the common neighbours of each edge. removeEdge then
 * updates the triangle, neighbour and pair counts incrementally, so no step needs a full recount.
 * doMainAnalysis smooths the resulting series, picks pronounced local maxima and shows them in a
 * modal dialog. Clicking a maximum records the attribute value there as selectedThreshold and, if
 * saveToAttr is set, may store a boolean edge result. setEdgeAttribute must be called before
 * doMainAnalysis, since the sort reads edgeAttr.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Transient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class ClusteringCoefficient extends AnalysisAlgorithm {

	private i g;
	private h edgeTrianglesMap;

	/**
	 * Per edge, a mutable set of the nodes that still close a triangle with it; the set shrinks or
	 * is emptied as edges are removed.
	 */
	private h edgeCommonNeighborsMap;
	private A_2 localCcoMap;
	private A_2 nodeTrianglesMap;
	private A_2 numNeighborsMap;
	/**
	 * Per node, the number of neighbour pairs, n*(n-1)/2, which is the denominator of the local
	 * coefficient.
	 */
	private A_2 numTriplesMap;
	Attribute edgeAttr;
	boolean saveToAttr = true;
	double selectedThreshold;

	public void setSaveToAttr(boolean saveToAttr) {
		this.saveToAttr = saveToAttr;
	}

	private void init(i g) {
		this.g = g;

		// Use TriangleQuadrangleListingAlgorithm to find triangles
		TriangleQuadrangleListingAlgorithm listingAlgorith = new TriangleQuadrangleListingAlgorithm(
				true, true, false, false);
		listingAlgorith.doMainAnalysis(g);

		// get triangle list for every edge
		edgeTrianglesMap = listingAlgorith.getEdgeTrianglesMap(g);

		// Local arrays from the listing algorithm. Below they are copied into HashSets held in the
		// field of the same name, so that triangles can later be removed from them.
		h edgeCommonNeighborsMap = listingAlgorith.getCommonNeighborsMap(g);

		// count triangles for every node and place them in an array map

		this.edgeCommonNeighborsMap = g.createEdgeMap();
		this.localCcoMap = g.createNodeMap();
		nodeTrianglesMap = g.createNodeMap();
		numNeighborsMap = g.createNodeMap();
		numTriplesMap = g.createNodeMap();
		int[] cnt = new int[g.nodeCount()];

		for (e it = g.edges(); it.ok(); it.next()) {
			d edge = it.edge();
			this.edgeCommonNeighborsMap.set(edge, new HashSet());

			for (q triangleNode : (q[]) edgeCommonNeighborsMap.get(edge)) {
				// A triangle is seen at a node only from the edge opposite that node, so cnt ends
				// up with one count per triangle at the node.
				cnt[triangleNode.d()]++; // Node-Nr
				((HashSet) this.edgeCommonNeighborsMap.get(edge))
						.add(triangleNode);
			}
		}

		for (x nc = g.nodes(); nc.ok(); nc.next()) {
			q node = nc.node();
			int n = node.m().size();
			nodeTrianglesMap.setInt(node, cnt[node.d()]);
			numNeighborsMap.setInt(node, n);
			// Example: 4 neighbours give 6 pairs.
			numTriplesMap.setInt(node, n * (n - 1) / 2);
			updateLocalCC(node);
		}
	}

	private void updateLocalCC(q node) {
		int n = numNeighborsMap.getInt(node);
		int T = numTriplesMap.getInt(node);
		if (n < 2) {
			// by definition the clustering coefficient of deg. 0 and 1 nodes is
			// 0.0 since the node is not involved in any triangle
			localCcoMap.setDouble(node, 0d);
		} else {
			// Example: 2 triangles among 6 pairs give 1/3.
			double coeff = ((double) nodeTrianglesMap.getInt(node)) / ((double) T);
			localCcoMap.setDouble(node, coeff);
		}

	}

	/**
	 * Updates only the cached maps; nothing here removes e from g.
	 */
	public void removeEdge(d e) {
		q n1 = e.c();
		q n2 = e.d();

		Set affectedNodes = new HashSet();
		affectedNodes.add(n1);
		affectedNodes.add(n2);
		int newN1 = numNeighborsMap.getInt(n1) - 1;
		int newN2 = numNeighborsMap.getInt(n2) - 1;
		numNeighborsMap.setInt(n1, newN1);
		numNeighborsMap.setInt(n2, newN2);
		// Losing one neighbour cuts the pair count by the new neighbour count, since C(n,2) -
		// C(n-1,2) = n-1. Example: 4 neighbours with 6 pairs become 3 neighbours with 3 pairs.
		numTriplesMap.setInt(n1, numTriplesMap.getInt(n1) - newN1);
		numTriplesMap.setInt(n2, numTriplesMap.getInt(n2) - newN2);
		for (Iterator it = ((HashSet<q>) edgeCommonNeighborsMap.get(e)).iterator(); it.hasNext();) {
			q nt = (q) it.next();
			dissolveTriangle(e, nt);
			affectedNodes.add(nt);
		}
		// Emptied so that a second removal of the same edge finds no triangles.
		edgeCommonNeighborsMap.set(e, new HashSet());
		// Every node whose counts changed gets its coefficient recomputed, both endpoints and each
		// third triangle node.
		for (Iterator it = affectedNodes.iterator(); it.hasNext();) {
			updateLocalCC((q) it.next());
		}
	}

	/**
	 * Each of the three triangle nodes loses one triangle. Removing the opposite endpoint from the
	 * other two edges' sets keeps the same triangle from being dissolved again when those edges
	 * are removed.
	 */
	private void dissolveTriangle(d e, q neighbor) {
		q n1 = e.c();
		q n2 = e.d();

		nodeTrianglesMap.setInt(n1, nodeTrianglesMap.getInt(n1) - 1);
		nodeTrianglesMap.setInt(n2, nodeTrianglesMap.getInt(n2) - 1);
		nodeTrianglesMap.setInt(neighbor, nodeTrianglesMap.getInt(neighbor) - 1);
		((HashSet) edgeCommonNeighborsMap.get(n1.c(neighbor))).remove(n2);
		((HashSet) edgeCommonNeighborsMap.get(n2.c(neighbor))).remove(n1);
	}

	public double getNetworkAverageClusteringCoefficient() {
		double acc = 0;
		for (q node : g.getNodeArray()) {
			acc += localCcoMap.getDouble(node);
		}
		// Mean over all nodes; nodes with fewer than two neighbours count as 0.
		return acc / g.nodeCount();
	}

	/**
	 * Trailing average over at most period most recent values. Example: period 3 over 1, 2, 3, 4
	 * yields 1, 1.5, 2, 3.
	 */
	private static class MovingAverage {

		private final Queue<Double> window = new LinkedList<Double>();
		private final int period;
		private double sum;

		public MovingAverage(int period) {
			this.period = period;
		}

		public void newNum(double num) {
			sum += num;
			window.add(num);
			if (window.size() > period) {
				sum -= window.remove();
			}
		}

		public double getAvg() {
			if (window.isEmpty())
				return 0; // technically the average is undefined
			return sum / window.size();
		}
	}

	/**
	 * Element i is the mean of up to avgSpan values ending at i.
	 */
	private static double[] movingAverage(double[] series, int avgSpan) {
		double[] avgSeries = new double[series.length];
		MovingAverage ma = new MovingAverage(avgSpan);

		for (int i = 0; i < series.length; i++) {
			ma.newNum(series[i]);
			avgSeries[i] = ma.getAvg();
		}

		return avgSeries;
	}

	public void setEdgeAttribute(Attribute edgeAttr) {
		this.edgeAttr = edgeAttr; // TODO assert EdgeAttribute?
	}

	@Override
	protected void doMainAnalysis() {
		init(network.getGraph2D());
		// do the calculation for all edges
		int index = 0;
		// Slot 0 holds the average before any removal, and slot k the average after k removals.
		double[] clcs = new double[g.edgeCount() + 1];
		clcs[index++] = getNetworkAverageClusteringCoefficient();

		// The list is backed by the edge array, so sorting puts it in ascending edgeAttr order.
		// The click handler indexes this order to map a curve position back to an attribute value.
		List<d> edges = Arrays.asList(g.getEdgeArray());
		Collections.sort(edges, new Comparator<d>() {
			@Override
			public int compare(d o1, d o2) {
				return Double.compare(edgeAttr.getDouble(o1), edgeAttr.getDouble(o2));
			}
		});
		for (d edge : edges) {
			removeEdge(edge);
			clcs[index++] = getNetworkAverageClusteringCoefficient();
		}

		// a span of at least one value keeps the curve from collapsing to zero
		double[] curve = movingAverage(clcs, Math.max(1, clcs.length / 200));
		List<Integer> localMaxima = new ArrayList<Integer>();
		// Example: 1001 values give a smoothing span of 5 and a grace range of 20 on each side.
		int graceRange = curve.length / 50;

		for (int i = graceRange; i < curve.length - graceRange; i++) {
			int smallerCnt = 0;
			for (int j = i - graceRange; j <= i + graceRange; j++) {
				if (curve[j] < curve[i]) {
					smallerCnt++;
				}
			}
			// The window holds 2*graceRange neighbours plus i itself. With graceRange 20, all 40
			// neighbours must be strictly lower, because 40/40 exceeds 0.975 and 39/40 does not.
			// With fewer than 50 values, graceRange is 0, the ratio is 0/0 = NaN and no maximum is
			// recorded.
			if (((double) smallerCnt) / (graceRange * 2) > 0.975) {
				localMaxima.add(i);
			}
		}

		// Maxima are added in ascending index order, so b is larger than a. When two lie within
		// curve.length/30 of each other, the earlier one is dropped and i steps back so the
		// survivor is compared with the next maximum.
		for (int i = 0; i < localMaxima.size() - 1; i++) {
			int a = localMaxima.get(i);
			int b = localMaxima.get(i + 1);
			if (Math.abs(a - b) < curve.length / 30) {
				if (a > b) {
					localMaxima.remove(i + 1);
				} else {
					localMaxima.remove(i);
					i--;
				}
			}
		}

		final JDialog dialog = new JDialog();
		final double[] clcsF = clcs;
		final double[] curveF = curve;
		final List<Integer> localMaximaF = localMaxima;
		final List<d> edgesF = edges;
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		final int width = (int) (screensize.getWidth() * 0.8);
		final int height = (int) (screensize.getHeight() * 0.8);
		dialog.setSize(width, height);
		JPanel panel = new JPanel() {

			@Override
			public @Transient
			Dimension getPreferredSize() {
				return new Dimension(width, height);
			}

			@Override
			public void paint(Graphics g) {
				super.paint(g);

				g.setColor(Color.BLACK);
				int lastX = 0;
				// Values are scaled by height and subtracted from height because Swing's y axis
				// points down; a coefficient of 1 reaches the top edge.
				int lastY = (int) (clcsF[0] * height);
				for (int i = 0; i < clcsF.length; i++) {
					int x = (int) (((float) i / clcsF.length) * width);
					int y = (int) (clcsF[i] * height);
					g.drawLine(lastX, height - lastY, x, height - y);
					lastX = x;
					lastY = y;
				}

				g.setColor(Color.RED);
				int lastXE = 0;
				int lastYE = (int) (curveF[0] * height);
				for (int i = 0; i < curveF.length; i++) {
					int x = (int) (((float) i / curveF.length) * width);
					int y = (int) (curveF[i] * height);
					// The smoothed curve is drawn 50 pixels higher so it does not overlap the raw
					// one.
					g.drawLine(lastXE, height - lastYE - 50, x, height - y - 50);
					lastXE = x;
					lastYE = y;
				}

				g.setColor(Color.GREEN);
				for (int maximum : localMaximaF) {
					g.drawRect((int) (((double) maximum / curveF.length) * width)
							- 5,
							height - ((int) (curveF[maximum] * height) + 5) - 50,
							10, 10);
				}
			}
		};

		// Null layout, so the setBounds positions below are used as given.
		panel.setLayout(null);
		for (int maximum : localMaximaF) {
			final JLabel txt = new JLabel("threshold: " + curveF[maximum]);
			// An empty label placed over each green marker; it serves as the hover and click
			// target for its text label.
			JLabel pnt = new JLabel();

			int x = (int) (((double) maximum / curveF.length) * width) - 5;
			int y = height - ((int) (curveF[maximum] * height) + 5) - 50;
			txt.setBackground(Color.YELLOW);
			txt.setOpaque(true);
			txt.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			pnt.setBounds(x, y, 10, 10);
			txt.setVisible(false);
			txt.setFont(txt.getFont().deriveFont(32f));
			// Sized for the larger font and placed above the marker, so it never covers it.
			Dimension size = txt.getPreferredSize();
			txt.setBounds(x - 40, y - 5 - size.height, size.width, size.height);
			final int maxPos = maximum;
			pnt.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent arg0) {
					txt.setVisible(true);
				}

				@Override
				public void mouseExited(MouseEvent arg0) {
					txt.setVisible(false);
				}

				@Override
				public void mouseClicked(MouseEvent arg0) {
					// The edge at maxPos in sorted order is the next one removed after that point
					// of the curve, so its attribute value becomes the threshold.
					selectedThreshold = edgeAttr.getDouble(edgesF.get(maxPos));
					if (saveToAttr) {
						showSaveDialog(selectedThreshold);
					}
					dialog.setVisible(false);

				}
			});
			panel.add(txt);
			panel.add(pnt);
		}

		dialog.add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		// Modal, so setVisible blocks doMainAnalysis until a marker click hides the dialog or the
		// user closes it.
		dialog.setModal(true);
		dialog.setVisible(true);

	}

	@Override
	public AttributeType getResultType() {
		// Matches the boolean edge map that showSaveDialog stores in edgeResult.
		return AttributeType.Binary;
	}

	public double getSelectedThreshold() {
		return selectedThreshold;
	}

	final void showSaveDialog(double threshold) {
		// On cancel nothing is stored and edgeResult keeps its previous value.
		if (JOptionPane.showConfirmDialog(null, "assign 'true' to all edges with a '" + edgeAttr.getName() + "' value greater than " + String.valueOf(threshold), "Save to attribute", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		h edgeValues = g.createEdgeMap();

		for (d edge : g.getEdgeArray()) {
			// Edges at or above the threshold get true; all others get false.
			if (edgeAttr.getDouble(edge) >= threshold) {
				edgeValues.setBool(edge, true);
			} else {
				edgeValues.setBool(edge, false);
			}
		}
		super.edgeResult = edgeValues;
	}
}
