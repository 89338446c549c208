package de.caldenia.temporary;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * A group of edges at one node, kept in counterclockwise order. angles.get(i) is the gap from edge
 * i to edge i+1; a closed radial bundle holds all edges of its node, so its last gap leads back to
 * edge 0. A bundle is split at its widest gaps until every piece is narrow enough.
 */
public class EdgeBundle {

	private q sourceNode;
	private ArrayList edges = new ArrayList();
	private ArrayList angles = new ArrayList();
	private boolean closedRadial = false;

	public void setClosedRadial(boolean closedRadial) {
		this.closedRadial = closedRadial;
	}

	public void setEdges(q node, ArrayList edges, ArrayList angles) {
		this.sourceNode = node;
		this.edges = edges;
		this.angles = angles;
	}

	/**
	 * Sets the edges without gaps, so the bundle counts as having no width.
	 */
	public void setEdges(ArrayList edges) {
		this.edges = edges;
		this.angles = new ArrayList();
	}

	public ArrayList getEdges() {
		return edges;
	}

	public void setSourceNode(q sourceNode) {
		this.sourceNode = sourceNode;
	}

	public q getSourceNode() {
		return sourceNode;
	}

	/**
	 * The angle the bundle spans: the sum of the gaps between its consecutive edges.
	 */
	public double getSumAngles() {
		double sum = 0;
		final int inner = closedRadial ? angles.size() : Math.min(angles.size(), edges.size() - 1);
		for (int i = 0; i < inner; i++) {
			sum += ((Double) angles.get(i)).doubleValue();
		}
		return sum;
	}

	/**
	 * Opens a closed radial bundle at its widest gaps: the 6 widest, a third of the gaps when
	 * there are fewer than 13, and at least the widest one. An open bundle comes back unchanged.
	 */
	public ArrayList doFirstSplitt() {
		final ArrayList result = new ArrayList();
		final int n = edges.size();
		if (!closedRadial || n == 0) {
			result.add(this);
			return result;
		}
		int count = n < 13 ? Math.max(1, n / 3) : 6;
		final boolean[] cut = new boolean[n];
		for (int c = 0; c < count; c++) {
			int widest = -1;
			for (int i = 0; i < n; i++) {
				if (!cut[i] && (widest < 0 || gap(i) > gap(widest))) {
					widest = i;
				}
			}
			cut[widest] = true;
		}
		// gap i lies behind edge i, so a piece starts at the edge after a cut
		int start = 0;
		while (!cut[(start + n - 1) % n]) {
			start++;
		}
		EdgeBundle piece = null;
		for (int k = 0; k < n; k++) {
			final int i = (start + k) % n;
			if (piece == null) {
				piece = newPiece();
				result.add(piece);
			}
			piece.edges.add(edges.get(i));
			piece.angles.add(angles.get(i));
			if (cut[i]) {
				piece = null;
			}
		}
		return result;
	}

	/**
	 * Splits an open bundle into two at its widest inner gap.
	 */
	public ArrayList splittByMaxAngles() {
		final int inner = edges.size() - 1;
		int widest = 0;
		for (int i = 1; i < inner; i++) {
			if (gap(i) > gap(widest)) {
				widest = i;
			}
		}
		return splitAfter(new boolean[] {}, widest);
	}

	/**
	 * Splits an open bundle between consecutive edges whose other ends lie more than distance
	 * apart, so far neighbours that only share a direction are not bundled.
	 */
	public ArrayList splitByDistance(double distance) {
		final bt graph = (bt) sourceNode.e();
		final boolean[] cut = new boolean[edges.size()];
		for (int i = 0; i + 1 < edges.size(); i++) {
			final q a = ((d) edges.get(i)).a(sourceNode);
			final q b = ((d) edges.get(i + 1)).a(sourceNode);
			cut[i] = graph.getCenter(a).a(graph.getCenter(b)) > distance;
		}
		return splitAfter(cut, -1);
	}

	/**
	 * The ink this bundle needs at its node: the common stem from the node to the mean of the
	 * edges' control points on this side, and from there each edge up to its middle.
	 */
	public double computeInkConsumption(h edgeControlPoints) {
		final bt graph = (bt) sourceNode.e();
		final Point2D.Double node = new Point2D.Double(graph.getCenterX(sourceNode), graph.getCenterY(sourceNode));
		final ArrayList branches = new ArrayList();
		double bx = 0;
		double by = 0;
		for (Object o : edges) {
			final d e = (d) o;
			final EdgeControlPoints ecp = (EdgeControlPoints) edgeControlPoints.get(e);
			Point2D.Double p = ecp == null ? null : (e.c() == sourceNode ? ecp.lastControlPointSource : ecp.lastControlPointTarget);
			if (p == null) {
				p = node;
			}
			branches.add(p);
			bx += p.x / edges.size();
			by += p.y / edges.size();
		}
		double ink = node.distance(bx, by);
		for (int i = 0; i < edges.size(); i++) {
			final d e = (d) edges.get(i);
			final double mx = (graph.getCenterX(e.c()) + graph.getCenterX(e.d())) / 2;
			final double my = (graph.getCenterY(e.c()) + graph.getCenterY(e.d())) / 2;
			final Point2D.Double p = (Point2D.Double) branches.get(i);
			ink += Point2D.distance(bx, by, p.x, p.y) + p.distance(mx, my);
		}
		return ink;
	}

	private double gap(int i) {
		return i < angles.size() ? ((Double) angles.get(i)).doubleValue() : 0;
	}

	private EdgeBundle newPiece() {
		final EdgeBundle piece = new EdgeBundle();
		piece.sourceNode = sourceNode;
		return piece;
	}

	/** Cuts behind every edge i with cut[i] set, and behind edge extra. */
	private ArrayList splitAfter(boolean[] cut, int extra) {
		final ArrayList result = new ArrayList();
		EdgeBundle piece = null;
		for (int i = 0; i < edges.size(); i++) {
			if (piece == null) {
				piece = newPiece();
				result.add(piece);
			}
			piece.edges.add(edges.get(i));
			piece.angles.add(Double.valueOf(gap(i)));
			if (i == extra || (i < cut.length && cut[i])) {
				piece = null;
			}
		}
		return result;
	}
}
