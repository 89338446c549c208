/*
 * Static layout helpers: one rescales node centers so that the mean edge span matches a target,
 * and one prints a matrix to standard output.
 */
package de.caldenia.visualization.layout;

import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.EdgeCursor;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.multistage.LayoutGraph;

public class LayoutHelper {

    public static void scaleAverageEdgeLength(final LayoutGraph y, final double averageEdgeLength) {
        double avLen = 0;
        for (final EdgeCursor edges = y.edges(); edges.ok(); edges.next()) {
            final Edge e = edges.edge();
            // distance between the centers of the edge's end nodes
            avLen += y.getCenter(e.c()).a(y.getCenter(e.d()));
        }
        // A graph with no edges is left unchanged, which avoids dividing by zero when taking the
        // mean.
        if (y.edgeCount() == 0) {
            return;
        }
        avLen /= y.edgeCount();
        // Example: a mean of 50 and a target of 100 give factor 2, and every center is scaled
        // about the origin.
        final double factor = averageEdgeLength/avLen;

        for (final NodeCursor nodes = y.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            y.setCenter(node, y.getCenterX(node) * factor, y.getCenterY(node) * factor);
        }
    }

    /**
     * Prints each row on its own line, with every value followed by a space.
     */
    public static void print(double[][] v) {
      int i, j;
      for (i=0;i<v.length;i++) {
        for (j=0;j<v[i].length;j++) {
          System.out.print(v[i][j] + " ");
        }
        System.out.println();
      }
    }  
}
