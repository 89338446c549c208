/*
 * Finds overlapping node communities from triangles. doMainAnalysis uses the common-neighbor maps
 * of a triangle listing run to build every triangle once, weights each triangle by its weakest
 * edge, and files it under each of its three edges. Triangles at or above the threshold that share
 * an edge are then joined by a depth-first search into communities, and a node can belong to
 * several of them. Each community of more than four nodes is written as its own integer node
 * attribute. The edge weight attribute and the threshold must be set before the run.
 */
package de.caldenia.analysis.clustering;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class OverlappingClustering extends AnalysisAlgorithm {
    private AttributeInterface edgeWeight;
    /**
     * Minimum triangle weight needed to seed or join a community; a triangle qualifies when its
     * weight is equal to or greater than this value.
     */
    private double thresholdVal;

    public void setEdgeWeight(final AttributeInterface weight) {
        edgeWeight = weight;
    }

    @Override
    protected void doMainAnalysis() {
        final TriangleQuadrangleListingAlgorithm analysis = new TriangleQuadrangleListingAlgorithm(true, true, false, false);

        final bt graph2D = network.getGraph2D();
        final d[] edges = graph2D.getEdgeArray();
        final q[] nodes = graph2D.getNodeArray();
        analysis.doMainAnalysis(graph2D);

        // edge triangle and common neighbor map
        final h edgeNodesMap = analysis.getCommonNeighborsMap(graph2D);
        final h edgeEdgesMap = analysis.getCommonNeighborsEdgeMap(graph2D);
        final h edgeTriangles = analysis.getEdgeTrianglesMap(graph2D);

        // list off all "triangles" calculated with triangle weight at a
        // specific position
        final ArrayList triangleList = new ArrayList();
        // list of visited nodes
        final boolean[] visitedNodes = new boolean[nodes.length];

        // Per edge, the set of triangles containing it; these sets are the links the community
        // search follows.
        final h triangleListPerEdge = graph2D.createEdgeMap();
        for (final d edge : edges) {
            triangleListPerEdge.set(edge, new HashSet(edgeTriangles.getInt(edge)));
        }

        // Each triangle is counted by its three edges, so incidences / 3 is the triangle count;
        // one lone triangle gives 3 and 1.
        int incidences = 0;
        for (final d edge : edges) {
            incidences += edgeTriangles.getInt(edge);
        }

        final HashSet visitedEdges = new HashSet();
        // compute list of triangle subgraphs
        for (final q base : nodes) {

            final e ec = base.j();
            // handle all edges of base node: compare connected them to other
            // nodes...
            while (ec.ok()) {
                final d base_conn = ec.edge();
                final HashSet tl = (HashSet) triangleListPerEdge.get(base_conn);

                final q conn = base_conn.a(base);

                int[] commonEdgeIcs = null;
                q[] commonNodes = null;

                // commonEdgeIcs holds two edge indices per common neighbor, at 2i and 2i+1, and
                // they index the edges array, so an edge's index must equal its array position.
                commonEdgeIcs = (int[]) edgeEdgesMap.get(base_conn);
                commonNodes = (q[]) edgeNodesMap.get(base_conn);

                for (int i = 0; i < commonNodes.length; i++) {
                    final q node = commonNodes[i];
                    d conn_node = edges[commonEdgeIcs[2 * i]];
                    d base_node = edges[commonEdgeIcs[2 * i + 1]];
                    // Skipping triangles with an already processed base node or base edge builds
                    // each triangle exactly once: for triangle a, b, c first reached from base a
                    // over edge a-b, edge a-c later finds a-b visited, and bases b and c find a
                    // visited.
                    if (visitedNodes[node.d()] || visitedNodes[conn.d()] || visitedEdges.contains(base_node) || visitedEdges.contains(conn_node)) {
                        continue;
                    }
                    // build triangle subgraphs
                    if (conn_node.a(node) == base) {
                        final d temp = conn_node;
                        conn_node = base_node;
                        base_node = temp;
                    }

                    // get sets of neighbouring triangles of all these edges
                    final HashSet tl_conn = (HashSet) triangleListPerEdge.get(conn_node);
                    final HashSet tl_base = (HashSet) triangleListPerEdge.get(base_node);

                    // add current triangle to all triangles sets containing any
                    // of its edges
                    final Triangle triangle = new Triangle(this, base, conn, node, conn_node, base_node, base_conn, edgeWeight.getDouble(conn_node), edgeWeight
                            .getDouble(base_node), edgeWeight.getDouble(base_conn));
                    // Each stored edge is the one opposite a corner (conn_node opposite base,
                    // base_node opposite conn, base_conn opposite node), and the triangle is added
                    // to all three edge sets.
                    triangleList.add(triangle);
                    tl.add(triangle);
                    tl_conn.add(triangle);
                    tl_base.add(triangle);

                }
                visitedEdges.add(base_conn);
                ec.next();
            }
            visitedNodes[base.d()] = true;
        }

        final AttributeManager attrMan = network.getNodeAttributeManager();

        final HashSet values = new HashSet();
        System.out.println("NumTriangles:" + triangleList.size() + "\t of " + (incidences / 3));
        for (final Iterator iter = triangleList.iterator(); iter.hasNext();) {
            final Triangle t = (Triangle) iter.next();
            values.add(t.getWeight());
        }

        final double thresholdVal = this.thresholdVal;
        final HashSet visitedTriangles = new HashSet(triangleList.size());

        final ArrayList comms = new ArrayList();
        // Only unvisited triangles at or above the threshold seed a search; a triangle reached by
        // an earlier search is not reused, so each triangle belongs to at most one community while
        // nodes may be in several.
        for (final Iterator iter = triangleList.iterator(); iter.hasNext();) {
            final Triangle t = (Triangle) iter.next();
            if (visitedTriangles.contains(t)) {
                continue;
            }
            if (t.getWeight() < thresholdVal) {
                continue;
            }
            final HashSet comm = findCluster(visitedTriangles, triangleListPerEdge, t, thresholdVal, new HashSet());
            comms.add(comm);
        }
        int commID = 1;

        for (final Iterator iter = comms.iterator(); iter.hasNext();) {
            final HashSet comm = (HashSet) iter.next();
            // Communities of four or fewer nodes are dropped, and commID rises only for kept ones,
            // so IDs run 1, 2, 3 without gaps.
            if (comm.size() <= 4) {
                continue;
            }
            // Each community gets a separate attribute named from the threshold and ID, and only
            // its member nodes receive a value.
            final AttributeInterface out = (AttributeInterface) attrMan.createAttribute("cluster_" + thresholdVal + "_" + commID, AttributeType.Integer);
            for (final Iterator it2 = comm.iterator(); it2.hasNext();) {
                out.setInt((q) it2.next(), commID);
            }
            commID++;
        }
        graph2D.disposeEdgeMap(triangleListPerEdge);
    }

    /**
     * Iterative depth-first search over triangles that share an edge, using an ArrayList as the
     * stack. A triangle is marked visited before its threshold check, so one below the threshold
     * stops the walk there and is never expanded. Example: with threshold 0.5, a triangle of
     * weight 0.3 sharing an edge with one of 0.8 is reached but adds no nodes.
     */
    private HashSet findCluster(final HashSet visitedTriangles, final h triangleListPerEdge, final Triangle t, final double thresholdVal, final HashSet comm) {
        final ArrayList stack = new ArrayList();
        stack.add(t);
        while (!stack.isEmpty()) {
            final Triangle cur = (Triangle) stack.remove(stack.size() - 1);
            if (visitedTriangles.contains(cur)) {
                continue;
            }
            visitedTriangles.add(cur);
            if (cur.getWeight() < thresholdVal) {
                continue;
            }

            comm.add(cur.nodeA);
            comm.add(cur.nodeB);
            comm.add(cur.nodeC);

            stack.addAll((HashSet) triangleListPerEdge.get(cur.oppositeA));
            stack.addAll((HashSet) triangleListPerEdge.get(cur.oppositeB));
            stack.addAll((HashSet) triangleListPerEdge.get(cur.oppositeC));
        }
        return comm;
    }

    @Override
    public AttributeType getResultType() {
        return null;
    }

    /**
     * The value is unboxed, so a null argument throws NullPointerException.
     */
    public void setThresholdValue(final Double threshold) {
        thresholdVal = threshold.doubleValue();
    }

}
