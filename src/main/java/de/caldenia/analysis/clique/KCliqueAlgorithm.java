package de.caldenia.analysis.clique;

import java.util.LinkedList;
import java.util.ListIterator;

import org.calderio.graphml.h.q;

/**
 * 
 * A class to create k-cliques, i.e. sets of nodes that are at most k steps apart.<br>
 * The pairs of nodes within the path length are found by repeatedly extending the adjacency matrix by one step. 
 *
 */
public class KCliqueAlgorithm extends CliqueAlgorithm  {
	private int pathCount; 


	/**
	 * {@inheritDoc}
	 * Generates the desired paths for each clique and calls the corresponding clique algorithm.
	 */
	protected void doMainAnalysis() {
		init();
		int N = nodeArray.length;		
		boolean[][] adjacenyMatrix = getAdjacenyMatrix(nodeArray);
		// closure keeps the original edges. Each make1Closure call widens adjacenyMatrix by one of
		// those edges.
		boolean[][] closure = new boolean[adjacenyMatrix.length][adjacenyMatrix.length];
		
		for (int i = 0; i < adjacenyMatrix.length; i++){
			for (int j = 0; j < adjacenyMatrix.length; j++){
				closure[i][j] = adjacenyMatrix[i][j];
			}
		}
		
		// After pathLength-1 calls adjacenyMatrix marks pairs within pathLength steps. It becomes
		// adjacent below.
		for (int i = 0; i < pathLength-1; i++){
			make1Closure(adjacenyMatrix, closure,nodeArray);
		}
		
		adjacent = adjacenyMatrix;
		pathCount = 0; //counts the pairs of nodes within the path length

		for (int u = 0; u < adjacenyMatrix.length; u++) {
			for (int v = 0; v < u; v++) {
				if (adjacenyMatrix[u][v]) {
					pathCount = pathCount + 1;
				}
			}
		}

		// Create a list with the indices of all nodes
		LinkedList actualNet = new LinkedList();
		for (int i = 0; i < network.nodeCount(); i++) {
			actualNet.add(i, Integer.valueOf(i));
		}
		// This is the same 30% density rule as in the clan search: at least 0.3 * N(N-1)/2 pairs
		// within reach select findClique2.
		if (pathCount >= 0.3 * (N * (N - 1)) / 2.0){
			findClique2(new LinkedList(), actualNet, new LinkedList()); //generate Cliques
		}else{
			findClique(new LinkedList(), actualNet, new LinkedList()); //generate Cliques
		}
		// Display all k-Cliques		
		if (cliqueCount  == 0) {
			setMessage("no "+ getPathLength() + "-cliques found");
		}
		ListIterator iter = nodeLists.listIterator();
		int i = 1;
		while (iter.hasNext() ) {
			storeClique((LinkedList) iter.next(), i);
			i++;
		}
	}

	
	/**
	 * {@inheritDoc}
	 * @return true
	 */
	public boolean isPathLengthEnabled(){
		return true;
	}


	/**
	 * {@inheritDoc}
	 * @return "k-Clique"
	 */
	protected String getName(){
		return "k-Clique";
	}


	/**
	 * {@inheritDoc}
	 */
	protected void init(){
		super.init();
		pathCount = 0;
	}

	
	/**
	 * Extends the reachability in adjacent by one step along the edges in closure.
	 * @param adjacent
	 * @param closure
	 * @param nodeArray
	 */
	protected void make1Closure(boolean[][] adjacent, boolean[][] closure,
			q[] nodeArray) {
		int N = nodeArray.length;
		// a is filled from the unchanged adjacent and merged only afterwards, so one call adds
		// exactly one step. On the path 0-1-2-3, with adjacent equal to closure, one call adds 0-2
		// and 1-3 but not 0-3.
		boolean[][] a = new boolean[N][N];
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {
				if (adjacent[i][j]) {
					for (int k = 0; k < N; k++) {
						if (closure[j][k]) {
							a[i][k] = true;
							// remove here for directional use
							a[k][i] = true;
						}
					}
				}
			}
		}
		// Only j < i is read, so i-j-i walks never set the diagonal.
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < i; j++) {
				if (a[i][j]) {
					adjacent[i][j] = true;
					adjacent[j][i] = true;
				}
			}
		}
	}
	
	
}
