/*
 * Shrinks G in place by removing nodes whose a() is 1 and by collapsing each run of nodes where
 * b() and c() are both 1 into a single edge between the run's two end nodes. excecutePreprocessing
 * first stores every node's array position in a node map, so the shared visitedNode array can be
 * addressed by node. It then makes one pass that removes a()==1 nodes, with degreeCheck following
 * each removal to the neighbour and repeating there. Run candidates collected on pathsToStart are
 * then walked both ways by enlargePathToTarget and enlargePathToSink, and replacePath deletes the
 * interior and rechecks both ends.
 */
package de.caldenia.visualization.layout.upwardPlanarity;

import java.util.Stack;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * This is a fast method to remove nodes with total degree 1.
 */

public class FastPreprocessing {

	void excecutePreprocessing(bt G) {
		q[] nodes = G.getNodeArray();

		int n = nodes.length;
		boolean[] visitedNode = new boolean[n];
		Stack pathsToStart = new Stack();
		Stack dfsStack = new Stack();
		Stack pathToOtherSide = new Stack();
		// Positions are stored before any removal, so later lookups of neighbours still give their
		// index into visitedNode.
		A_2 now = G.createNodeMap();

		for (int i = 0; i < n; i++) {
			now.setInt(nodes[i], i);

		}

		for (int i = 0; i < n; i++) {
			boolean flag = false;
			q otherEnd = null;

			if (!visitedNode[i]) {

				if (nodes[i].a() == 1) {
					visitedNode[i] = true;

					// otherEnd is taken before the removal so degreeCheck can continue from that
					// neighbour.
					if (nodes[i].b() == 1) {
						otherEnd = nodes[i].g().c();
					} else {
						otherEnd = nodes[i].f().d();
					}

					G.removeNode(nodes[i]);
					flag = true;
				}

				else if (!visitedNode[i] && nodes[i].b() == 1
						&& nodes[i].c() == 1) {
					// Candidates are only recorded here; by the time they are processed a
					// candidate may already be removed and marked visited.
					pathsToStart.push(nodes[i]);
				}

				if (flag) {
					degreeCheck(otherEnd, G, flag, visitedNode, pathsToStart,
							now);

				}
			}

		}

		while (!pathsToStart.isEmpty()) {

			// A candidate marked visited meanwhile, inside another run or by degreeCheck, is
			// popped and skipped.
			if (!visitedNode[now.getInt(pathsToStart.peek())]) {
				q nodeToStartPath = (q) pathsToStart.pop();

				q endOfPath = null;
				q startNext = null;
				// Pushes each edge taken via f() onto dfsStack and returns the first node reached
				// where b() or c() is not 1; for s, x, y, t with x and y inside the run, three
				// edges are pushed and t is returned.
				endOfPath = (q) enlargePathToTarget(nodeToStartPath,
						dfsStack);

				q newEndNode = (q) enlargePathToSink(nodeToStartPath,
						pathToOtherSide);

				// newEndNode becomes endA and endOfPath becomes endB, so the new edge runs from
				// the g() side to the f() side.
				replacePath(newEndNode, endOfPath, nodeToStartPath, pathToOtherSide,
						dfsStack, G, pathsToStart, now, visitedNode);
			} else
				pathsToStart.pop();
		}

	}

	private void deleteNodes(bt G, q[] nodes, A_2 Dmap,
			boolean[] visitedNode) {
		for (int i = 0; i < nodes.length; i++) {
			visitedNode[Dmap.getInt(nodes[i])] = true;
			G.removeNode(nodes[i]);
		}
	}

	q enlargePathToTarget(q start, Stack dfsStack) { // nimmt den Knoten

		q res = null;

		d firstOutE = start.f();
		dfsStack.push(firstOutE);
		q nextTarget = firstOutE.d();

		while (nextTarget.b() == 1 && nextTarget.c() == 1) {

			firstOutE = nextTarget.f();
			dfsStack.push(firstOutE);
			nextTarget = firstOutE.d();

		}
		res = nextTarget;
		return res;

	}

	q enlargePathToSink(q st, Stack pathToOtherSide) {

		q res = null;

		d firstInE = st.g();
		pathToOtherSide.push(firstInE);
		q nextTarget = firstInE.c();

		while (nextTarget.b() == 1 && nextTarget.c() == 1) {

			firstInE = nextTarget.g();
			pathToOtherSide.push(firstInE);
			nextTarget = firstInE.c();

		}
		res = nextTarget;
		return res;

	}

	void replacePath(q endA, q endB, q startOfChain,
			Stack pathToOtherSide, Stack dfsStack, bt G,
			Stack pathsToStart, A_2 now, boolean[] visitedNode) {

		// Each stack holds one edge more than there are interior nodes; three edges around x and y
		// leave two nodes to delete.
		q[] nodesOnPathToOtherSide = new q[pathToOtherSide.size() - 1];
		q[] nodesOnDFSpath = new q[dfsStack.size() - 1];

		int index = 0;

		while (dfsStack.size() > 1) {

			// The bottom edge, the one attached to startOfChain, is left on the stack, so
			// startOfChain is not deleted here.
			d en = (d) dfsStack.pop();
			nodesOnDFSpath[index] = en.c();
			index++;
		}

		deleteNodes(G, nodesOnDFSpath, now, visitedNode);

		index = 0;

		while (pathToOtherSide.size() > 1) {

			d en = (d) pathToOtherSide.pop();
			nodesOnPathToOtherSide[index] = en.d();
			index++;
		}

		deleteNodes(G, nodesOnPathToOtherSide, now, visitedNode);

		visitedNode[now.getInt(startOfChain)] = true;

		// Clears the bottom edges so both stacks start empty for the next run.
		dfsStack.pop();
		pathToOtherSide.pop();

		G.removeNode(startOfChain);

		// The containsEdge check keeps a second edge from being added between ends that are
		// already linked.
		if (!G.containsEdge(endA, endB)) {
			G.createEdge(endA, endB);

		}

		boolean flag = false;
		degreeCheck(endA, G, flag, visitedNode, pathsToStart, now);
		degreeCheck(endB, G, flag, visitedNode, pathsToStart, now);

	}

	void degreeCheck(q n, bt G, boolean flag, boolean[] visitedNode,
			Stack pathsToStart, A_2 now) {

		boolean removed = false;
		q newPathToStart = null;
		int i = now.getInt(n);

		if (n.a() == 1) {
			visitedNode[i] = true;
			if (n.b() == 1) {
				newPathToStart = n.g().c();
			} else {
				newPathToStart = n.f().d();
			}

			// After removing n, the call recurses on its neighbour, so a line of such nodes is
			// stripped one by one, with recursion as deep as the line is long.
			G.removeNode(n);
			removed = true;
		} else if (!visitedNode[i] && n.b() == 1 && n.c() == 1) {

			pathsToStart.push(n);
		}

		if (removed) {

			degreeCheck(newPathToStart, G, removed, visitedNode,
					pathsToStart, now);

		}

	}
}
