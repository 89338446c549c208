/*
 * Groups three edges as one triangle, stored in fixed slots 0 to 2.
 */
package de.caldenia.visualization.layout.backbone.triangleCount;

import org.calderio.graphml.h.Edge;

public class Triangle {

	public final Edge[] edges = new Edge[3];
	
	public Triangle(Edge e1, Edge e2, Edge e3) {
		edges[0] = e1;
		edges[1] = e2;
		edges[2] = e3;
	}
}
