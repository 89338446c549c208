/*
 * Replaces all edges of a graph using BowyerWatson.triangulate on its nodes. It then drops each
 * resulting edge when, for some node from u.m() or v.m() other than the endpoints, a(centerX,
 * centerY) is below sphereRadius, where the center is the midpoint of u and v. All changes happen
 * between the graph's pre and post events.
 */
package de.caldenia.visualization.layout.stress.sparse.eval;

import de.caldenia.visualization.layout.stress.sparse.eval.delaunay.BowyerWatson;

import java.util.HashSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

public class GabrielGraph {

	public Y gabrielGraphTransformation(bt graph) {
		graph.firePreEvent();
		try {
			e edges = graph.edges();
			while (edges.ok()) {
				graph.removeEdge(edges.edge());
				edges.next();
			}
			computeGabrielGraph(graph);
		}
		finally {
			graph.firePostEvent();
		}
		return graph;
	}

	private void computeGabrielGraph(bt graph) {
		new BowyerWatson().triangulate(graph);
		// Edges are only collected during the scan and removed afterwards, so the edge array and
		// the node cursors do not change while in use; the set also keeps an edge flagged from
		// both endpoints from being removed twice.
		HashSet severedEdges = new HashSet();
		for(d currEdge : graph.getEdgeArray()) {
			q u = currEdge.c();
			q v = currEdge.d();
			double sphereRadius = graph.getCenter(u).a(graph.getCenter(v)) / 2;
			double centerX = (graph.getCenterX(u) + graph.getCenterX(v)) / 2;
			double centerY = (graph.getCenterY(u) + graph.getCenterY(v)) / 2;
			x neighbours = u.m();
			node_loop:while(neighbours.ok()) {
				q candidate = neighbours.node();
				if(candidate.equals(u) || candidate.equals(v)) {
					neighbours.next();
					continue;
				}
				// The test is strict, so a node scoring exactly sphereRadius keeps the edge.
				if(graph.getCenter(candidate).a(centerX, centerY) < sphereRadius) {
					severedEdges.add(currEdge);
					break node_loop;
				}
				neighbours.next();
			}
			neighbours = v.m();
			node_loop:while(neighbours.ok()) {
				q candidate = neighbours.node();
				if(candidate.equals(u) || candidate.equals(v)) {
					neighbours.next();
					continue;
				}
				if(graph.getCenter(candidate).a(centerX, centerY) < sphereRadius) {
					severedEdges.add(currEdge);
					break node_loop;
				}
				neighbours.next();
			}
		}
		for(Object currEdge : severedEdges) {
			graph.removeEdge((d) currEdge);
		}
	}

}
