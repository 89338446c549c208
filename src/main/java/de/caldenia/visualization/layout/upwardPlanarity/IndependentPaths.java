/*
 * Splits the edges of a graph into independent paths, each identified by a color number starting
 * at 1, by one of two routes. modifiedDFS walks from every node whose b() is 0 along randomly
 * chosen edges, then cuts the recorded edge stack into colored paths. longestPathLayering instead
 * gives each node a layer by longest path and grows paths from the top layer down along stored
 * successor links. Both routes fill independentPaths and colors as parallel arrays and set
 * numberOfIndepPaths. The grouping, coloring and printing methods read those fields, and the last
 * three also need calculateArrayOfIndependentPaths to have run first.
 */
package de.caldenia.visualization.layout.upwardPlanarity;

import de.caldenia.util.GeneralPair;
import de.caldenia.util.ScopedGraphHider;

import java.awt.Color;
import java.util.HashMap;
import java.util.Stack;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * This class does different methods for the calculation of independent paths.
 * It finds an independent paths decomposition via a modified DFS and
 * determines in linear time independent paths depending on the node layers.
 */

public class IndependentPaths {

	/**
	 * Each edge maps to its Integer color; filled only by
	 * calculateHashMapForEdgesToIndepPathMatching.
	 */
	HashMap C = new HashMap(); // map of all edges to there color
	/**
	 * independentPaths[i] has color colors[i], and edges of one color lie next to each other.
	 */
	d[] independentPaths; // Array of independent paths sorted by there color
	int[] colors; // array of corresponding colors of edges
	d[][] indepPaths; // 2d array for determination of independent
						 // paths:
						 // indepPaths[4][7] is the 8'th Edge of indep path
						 // nr 5
	int numberOfIndepPaths = 0; // number of independent Paths.
	/**
	 * Indexed by color minus one; set by calculateArrayOfIndependentPaths.
	 */
	int[] lengthsOfAllIndepPaths; // length of the individual
								  // independent paths, starting by
								  // color 1,2,3...

	/**
	 * Aim of this Method is to determine a maximal independent paths
	 * structure of the input graph 'G' by using randomized modified Depth
	 * First Searches.
	 * 
	 * @param G
	 *            = graph
	 */
	void modifiedDFS(bt G) {

		q[] nodes = G.getNodeArray();
		// Sources are pushed in this shuffled order, so the last pushed source is walked first.
		nodes = randomizeArray(nodes);
		int n = nodes.length;

		boolean followAlreadyVisitedNode = false;

		Stack sourceNodesToVisit = new Stack();
		Stack currentPath = new Stack();
		Stack endEdges = new Stack();
		HashMap nodeToVisited = new HashMap();

		for (int i = 0; i < n; i++) {
			if ((nodes[i]).b() == 0) {

				sourceNodesToVisit.push(nodes[i]);

			}
		}

		// The node on top of the stack is handled again on every pass and popped only once its c()
		// is 0; each edge taken from it is hidden through sc first.
		try (ScopedGraphHider sc = new ScopedGraphHider(G)) { // 1 next node (if it is empty then end)

			while (!sourceNodesToVisit.isEmpty()) { // 2 choose the first node
													// of it

				q currentNode = (q) sourceNodesToVisit.peek();

				// Only presence in the map matters, since visits are tested against null.
				nodeToVisited.put(currentNode, 1);
				if (currentNode.c() > 0) {// 3 if out degree is greater than 0

					d currOutE = getRandomOutEdge(currentNode);

					q next = currOutE.d();
					followAlreadyVisitedNode = true;
					currentPath.push(currOutE);

					sc.hide(currOutE);

					if (nodeToVisited.get(next) == null) {

						sourceNodesToVisit.push(next); // else->push on stack

					} else {
						// Reaching an already visited node ends the current path at the edge just
						// pushed.
						endEdges.push(currentPath.peek());
						followAlreadyVisitedNode = false;
					}

				} else { // 4 out degree is zero else
					// The flag is true only right after an advance into an unvisited node, so a
					// dead end records one path end; further backtracking pops record nothing.
					if (followAlreadyVisitedNode) {

						endEdges.push(currentPath.peek());
						followAlreadyVisitedNode = false;
					}

					sourceNodesToVisit.pop();

				}

			}

		}

		independentPaths = new d[currentPath.size()];
		colors = new int[currentPath.size()];

		// The top end edge is the last edge pushed and so the first popped below; dropping it
		// keeps it from opening color 2 before color 1 has any edge.
		if (!endEdges.isEmpty())
			endEdges.pop();

		int index = 0;

		int color = 1;

		boolean allEndsFound = false;

		if (endEdges.isEmpty()) {
			allEndsFound = true;
		}

		while (!currentPath.isEmpty()) {

			if (!allEndsFound) { // lese die markierungskanten

				// Popping runs in reverse push order, so an end edge is the first popped edge of
				// an earlier path. With pushes e1, e2 (end), e3 (end): e3 gets color 1, then e2
				// raises the color to 2, and e1 also gets 2.
				if (endEdges.peek() != currentPath.peek()) { // neuen Pfad
																// schreiben

					independentPaths[index] = (d) currentPath.pop();

					colors[index] = color; // und farbe
					index++;

				}

				else // Pfad fertig --> Nicht-markierte Kante
				{

					independentPaths[index] = (d) currentPath.pop();

					color++; // korrekte Farbe
					colors[index] = color; // und speichern
					endEdges.pop(); // pop EINMAL!
					if (endEdges.isEmpty()) { // checke ob alles fertig
						allEndsFound = true;

					}
					index++;

				}
			} else { // nur fertige Pfade mehr are left

				independentPaths[index] = (d) currentPath.pop();
				colors[index] = color;
				index++;

			}
			// Ends at the last color used; an empty currentPath leaves it at 0.
			numberOfIndepPaths = color;
		}
	}

	private q[] randomizeArray(q[] nodes) {
		int n = nodes.length;
		q[] shuffled = new q[n];
		int[] usedIndex = new int[n];

		for (int i = 0; i < n; i++) {
			boolean flag = true;
			while (flag) {
				// Retries random slots until a free one is found, so every node lands in exactly
				// one slot.
				int index1 = (int) ((Math.random()) * n);
				if (usedIndex[index1] == 0) {
					shuffled[index1] = nodes[i];
					usedIndex[index1] = 1;
					flag = false;
				}

			}

		}

		return shuffled;
	}

	private d getRandomOutEdge(q n) {
		d r = null;
		d[] outEdges;
		outEdges = new d[n.c()];

		int counter = 0;

		e outEdgesEnum = n.l();
		while (outEdgesEnum.ok()) {
			outEdges[counter] = outEdgesEnum.edge();
			counter++;
			outEdgesEnum.next();

		}
		// Truncation keeps each candidate index in 0..length-1; n must have c() above 0, which
		// modifiedDFS checks before calling.
		double random = Math.random() * outEdges.length;
		double random2 = Math.random() * outEdges.length;
		double random3 = Math.random() * outEdges.length;

		int next = 0;
		if (random3 < 0.5)
			next = (int) random;
		else
			next = (int) random2;
		r = outEdges[next];

		return r;

	}

	/**
	 * Sorts the Array 'indepPaths[][]' according to colors and finds out the
	 * lengths of the independent paths
	 */
	void calculateArrayOfIndependentPaths() {

		d[][] indepp = new d[numberOfIndepPaths][];
		int[] indeppLengths = new int[numberOfIndepPaths];
		int colorCounter = 1;
		int k = 0;
		int colorPath = 0;

		for (int i = 0; i < independentPaths.length; i++) {

			// Counts runs of equal colors, relying on colors being grouped and rising by 1; colors
			// 1,1,2,2,2 give lengths 2 and 3.
			if (colors[i] == colorCounter) {
				k++;

			} else {
				indepp[colorPath] = new d[k];
				indeppLengths[colorPath] = k;
				colorPath++;
				colorCounter++;
				k = 1;

			}

			// The last run has no following color change, so it is closed here.
			if (i == independentPaths.length - 1) {

				indepp[colorPath] = new d[k];
				indeppLengths[colorPath] = k;
			}

		}

		indepPaths = indepp;
		lengthsOfAllIndepPaths = indeppLengths;

		colorCounter = 1;
		colorPath = 0;

		for (int i = 0; i < colors.length; i++) {
			// A change of color moves to the next row and restarts the column at 0.
			if (colors[i] != colorCounter) {
				colorCounter++;
				colorPath = 0;
			}

			indepPaths[colorCounter - 1][colorPath] = independentPaths[i];
			colorPath++;
		}
	}

	/**
	 * Maps every edge to the color of its independent path.
	 */
	void calculateHashMapForEdgesToIndepPathMatching() {

		for (int i = 0; i < independentPaths.length; i++) {
			C.put(independentPaths[i], colors[i]);
		}
	}

	/**
	 * Colors random the chains that have been determined.
	 * 
	 * @param G
	 *            graph for determination
	 */
	void colorIndependentPaths(bt G) {

		for (int i = 0; i < numberOfIndepPaths; i++) {

			// One random HSB color is drawn per path and used for all its edges.
			float hue1 = (float) (Math.random() * 360);
			float saturation1 = (float) (Math.random());
			float brightness1 = (float) (Math.random());
			for (int j = 0; j < indepPaths[i].length; j++)
				G.getRealizer(indepPaths[i][j]).setLineColor(
						Color.getHSBColor(hue1, saturation1, brightness1));

		}

	}

	/**
	 * An overwiev of the important parameters
	 */
	void printIndepPathsOverwiev() {
		System.out.println();
		System.out.print("Independent paths overview:\t");
		System.out.println("Number of independent paths: "
				+ numberOfIndepPaths);
		System.out.print("                           \tall lengths: ");

		for (int i : lengthsOfAllIndepPaths) {
			System.out.print(i + "   ");
		}

		System.out.println();
	}

	void printIndepPathsDetails() {

		System.out.println();
		System.out.println("Independent paths Details:");
		for (int i = 0; i < numberOfIndepPaths; i++) {
			int lastElement = indepPaths[i].length - 1;
			System.out.println("Color: " + (i + 1));
			// Prints each path from its last stored edge to its first, which for modifiedDFS is
			// the order the edges were walked.
			for (int j = lastElement; j > -1; j--) {
				System.out.print(indepPaths[i][j].toString() + " , ");
			}
		}
		System.out.println();

	}

	/**
	 * Nodes and edges get integer indices so coverage can be kept in int arrays; then layering,
	 * layer grouping and path building run in that order.
	 */
	void longestPathLayering(bt G) {
		q[] nodes = G.getNodeArray();
		int n = nodes.length;
		HashMap nodeToIndex = new HashMap();

		d[] edges = G.getEdgeArray();
		int m = edges.length;
		HashMap edgeToIndex = new HashMap();

		for (int i = 0; i < n; i++) {
			nodeToIndex.put(nodes[i], i);

		}

		for (int i = 0; i < m; i++) {
			edgeToIndex.put(edges[i], i);
		}

		Stack topologicalStack = new Stack();

		HashMap successor = new HashMap();
		HashMap isVisited = new HashMap();
		HashMap NodeToyCoord = new HashMap();
		int height = 0;

		height = determineYValues(G, topologicalStack, isVisited, NodeToyCoord,
				successor, new HashMap(), height);

		q[][] nodesPerLayer = determineNodeLayerPartition(G, NodeToyCoord,
				height);

		independentPaths = determineIndepPaths(G, nodesPerLayer, successor,
				nodeToIndex, edgeToIndex);
	}

	private int determineYValues(bt G, Stack topologicalStack,
			HashMap isVisited, HashMap NodeToyCoord, HashMap successor,
			HashMap isUsedInDegree, int height) {
		q[] nodes = G.getNodeArray();

		int n = nodes.length;

		// Every node starts with layer 0 and with its c() as a countdown; nodes whose c() is 0
		// seed the stack.
		for (int i = 0; i < n; i++) {
			isUsedInDegree.put(nodes[i], nodes[i].c());
			NodeToyCoord.put(nodes[i], 0);

			if (nodes[i].c() == 0) {

				topologicalStack.push(nodes[i]);
			}
		}

		while (!topologicalStack.isEmpty()) {

			q currentNode = (q) topologicalStack.pop();

			// A node's layer is one more than the highest layer among nodes reached through l(),
			// and that node is kept as its successor; neighbours at layers 2 and 3 give layer 4.
			q max = findGreatestSuccessor(G, currentNode, isVisited,
					NodeToyCoord);

			if (max == null) {
				NodeToyCoord.put(currentNode, 1);
				// A null successor marks where determineMaximalPath stops.
				successor.put(currentNode, null);

				if (height < ((Integer) (NodeToyCoord.get(currentNode)))) {
					height = (Integer) (NodeToyCoord.get(currentNode));

				}

			} else {
				NodeToyCoord.put(currentNode,
						((Integer) (NodeToyCoord.get(max))) + 1);
				successor.put(currentNode, max);

				if (height < ((Integer) (NodeToyCoord.get(currentNode)))) {
					height = (Integer) (NodeToyCoord.get(currentNode));

				}

			}
			isVisited.put(currentNode, 1);

			// Nodes reached through k() lose one from their countdown, so a node is handled only
			// after all nodes counted in its c().
			updateAdjacentDegrees(currentNode, isUsedInDegree, topologicalStack);

		}
		return height;
	}

	private d[] determineIndepPaths(bt G, q[][] nodesPerLayer,
			HashMap successor, HashMap nodeToIndex, HashMap edgeToIndex) {

		q[] nodes = G.getNodeArray();
		d[] edges = G.getEdgeArray();

		d[] indepPaths = new d[edges.length];
		int[] nodeCovered = new int[nodes.length];
		int[] edgeCovered = new int[edges.length];
		HashMap resolveEdge = new HashMap();

		int[] colorOfPaths = new int[edges.length];

		for (d edge : edges) {
			resolveEdge.put(new GeneralPair(edge.c(), edge.d()), edge);

		}

		int indexGlobal = 0;
		int colorNumber = 0;

		// Layers are handled from the highest down; each node first takes one uncovered edge from
		// k(), then extends along successor links, and the stack becomes one colored path.
		for (int h = nodesPerLayer.length - 1; h > -1; h--) {
			for (int i = 0; i < nodesPerLayer[h].length; i++) {

				Stack indepPath = new Stack();

				d newElement = enlargePathBackward(nodesPerLayer[h][i],
						nodeCovered, edgeCovered, nodeToIndex, edgeToIndex,
						successor, G, resolveEdge);

				if (newElement != null) {
					indepPath.push(newElement);
				}

				determineMaximalPath(indepPath, nodesPerLayer[h][i],
						nodeCovered, edgeCovered, nodeToIndex, edgeToIndex,
						successor, G, resolveEdge);

				int[] arr = saveOnePath(indepPath, indepPaths, colorNumber,
						colorOfPaths, indexGlobal);
				colorNumber = arr[0];
				indexGlobal = arr[1];
			}
		}

		// Edges still uncovered become one-edge paths with their own colors; the returned value is
		// the final color count.
		numberOfIndepPaths = assignAllOtherEdges(edgeCovered, edgeToIndex, G,
				indepPaths, colorNumber, colorOfPaths, indexGlobal);

		colors = colorOfPaths;

		return indepPaths;
	}

	private int assignAllOtherEdges(int[] edgeCovered, HashMap edgeToIndex,
			bt G, d[] indepPaths, int colorNumber,
			int[] colorOfPaths, int indexGlobal) {

		d[] edges = G.getEdgeArray();

		for (d edge : edges) {
			if (edgeCovered[((Integer) (edgeToIndex.get(edge)))] == 0) {
				colorNumber = colorNumber + 1;
				indepPaths[indexGlobal] = edge;
				colorOfPaths[indexGlobal] = colorNumber;
				indexGlobal++;
			}

		}

		return colorNumber;
	}

	private int[] saveOnePath(Stack indepPath, d[] indepPaths,
			int colorNumber, int[] colorOfPaths, int indexGlobal) {

		// An empty stack creates no color. Popping stores edges in reverse push order: a back edge
		// b then e1, e2 are stored as e2, e1, b.
		if (indepPath.isEmpty() == false) {
			colorNumber = colorNumber + 1;
		}
		while (indepPath.isEmpty() == false) {
			indepPaths[indexGlobal] = (d) indepPath.pop();
			colorOfPaths[indexGlobal] = colorNumber;
			indexGlobal++;

		}

		// Both the updated color and write position must flow back to the caller, so they are
		// returned together.
		int[] arr = new int[2];

		arr[0] = colorNumber;
		arr[1] = indexGlobal;

		return arr;
	}

	private void determineMaximalPath(Stack indepPath, q currentNode,
			int[] nodeCovered, int[] edgeCovered, HashMap nodeToIndex,
			HashMap edgeToIndex, HashMap successor, bt G,
			HashMap resolveEdge) {

		// Starts only from an uncovered node and covers each node and edge it follows; it stops
		// after the edge into an already covered node, covering that node too, or at a node
		// without successor.
		if (nodeCovered[(int) (nodeToIndex.get(currentNode))] == 0) {

			q n1 = currentNode;
			q n2 = null;

			d nextBasket = null;
			boolean nextEdge = true;

			while (nextEdge) {

				n2 = (q) successor.get(n1);

				if (n2 != null) {
					if (nodeCovered[(int) (nodeToIndex.get(n2))] == 0) {
						nextBasket = (d) resolveEdge.get(new GeneralPair(n1,
								n2));
						indepPath.push(nextBasket);
						nodeCovered[(int) (nodeToIndex.get(n1))] = 1;
						edgeCovered[(int) (edgeToIndex.get(nextBasket))] = 1;
						n1 = n2;
					} else {
						nextBasket = (d) resolveEdge.get(new GeneralPair(n1,
								n2));
						indepPath.push(nextBasket);
						nodeCovered[(int) (nodeToIndex.get(n1))] = 1;
						nodeCovered[(int) (nodeToIndex.get(n2))] = 1;
						edgeCovered[(int) (edgeToIndex.get(nextBasket))] = 1;
						nextEdge = false;
					}
				} else {
					nodeCovered[(int) (nodeToIndex.get(n1))] = 1;
					nextEdge = false;
				}
			}
		}
	}

	private d enlargePathBackward(q currentNode, int[] nodeCovered,
			int[] edgeCovered, HashMap nodeToIndex, HashMap edgToIndex,
			HashMap successor, bt G, HashMap resolveEdge) {

		// Returns the first uncovered edge from k() and covers it and its c() node; null when the
		// node is covered, its b() is 0, or every such edge is covered.
		if (nodeCovered[(int) (nodeToIndex.get(currentNode))] == 0) {

			if (currentNode.b() == 0) {
				return null;
			} else {

				e backEdges = currentNode.k();

				while (backEdges.ok()) {
					d currEdge = backEdges.edge();

					if (edgeCovered[(int) (edgToIndex.get(currEdge))] == 0) {

						edgeCovered[(int) (edgToIndex.get(currEdge))] = 1;
						nodeCovered[(int) (nodeToIndex.get(currEdge.c()))] = 1;

						return currEdge;

					} else
						backEdges.next();

				}

			}
		}
		return null;
	}

	private q[][] determineNodeLayerPartition(bt G,
			HashMap NodeToyCoord, int height) {

		int[] numbersPerLayer = new int[height];
		q[] nodes = G.getNodeArray();

		for (q node : nodes) {
			// Layer L is stored at index L-1; each layer is then filled by rescanning all nodes.
			numbersPerLayer[(int) NodeToyCoord.get(node) - 1]++;
		}

		q[][] nodesPerLayer = new q[height][];

		for (int i = 0; i < numbersPerLayer.length; i++) {

			nodesPerLayer[i] = new q[numbersPerLayer[i]];

		}

		for (int i = 0; i < nodesPerLayer.length; i++) {

			int counter = 0;

			for (q node : nodes) {

				if (((int) NodeToyCoord.get(node)) == (i + 1)) {
					nodesPerLayer[i][counter] = node;
					counter++;
				}

			}

		}

		return nodesPerLayer;
	}

	private void updateAdjacentDegrees(q currentNode,
			HashMap isUsedInDegree, Stack topologicalStack) {

		q[] inArray = new q[currentNode.b()];
		int index = 0;

		e inEdges = currentNode.k();

		while (inEdges.ok()) {
			inArray[index] = inEdges.edge().c();
			index++;
			inEdges.next();
		}

		for (q preNode : inArray) {

			int degree = (int) isUsedInDegree.get(preNode);
			degree = degree - 1;
			isUsedInDegree.put(preNode, degree);
			if (degree == 0) {
				topologicalStack.push(preNode);
			}

		}

	}

	private q findGreatestSuccessor(bt G, q currentNode,
			HashMap isVisited, HashMap NodeToyCoord) {

		q[] outArray = new q[currentNode.c()];
		int index = 0;

		e outEdges = currentNode.l();

		while (outEdges.ok()) {
			outArray[index] = outEdges.edge().d();
			index++;
			outEdges.next();
		}

		q currentUpMostNode = null;

		double height = -1;

		for (q outNode : outArray) {
			// The strict comparison keeps the first node with the highest layer; with no
			// neighbours null is returned.
			if (height < ((Integer) (NodeToyCoord.get(outNode)))) {
				height = ((Integer) (NodeToyCoord.get(outNode)));

				currentUpMostNode = outNode;
			}
		}

		return currentUpMostNode;
	}

}
