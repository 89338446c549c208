package de.caldenia.analysis.clique;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A class to create k-clans.<br>
 * When there are more pairs of nodes within the path length than 30% of the maximum number of edges, we use
 * the {@link de.caldenia.analysis.clique.KCliqueAlgorithm#findClique2} algorithm to find k-cliques.
 * We then search all of the k-cliques for subsets that qualify as k-clans.
 * In case of less then 30%, we first use the {@link de.caldenia.analysis.clique.KCliqueAlgorithm#findClique} algorithm
 * generate a list of k-cliques and then check them for qualification as k-clans.<br>
 *
 */
public class KClanAlgorithm extends KCliqueAlgorithm {

	/**
	 * Original edges before the closure. getPaths builds k-clan paths from these, not from the
	 * widened matrix.
	 */
	private boolean[][] oldAdjacent;
	private List kClans;
	/**
	 * Lower-triangle matrix indexed by positions in the current clique array. getPaths rebuilds it
	 * for each k-clique.
	 */
	private HashSet[][] connections;
	/**
	 * Clans found inside the current k-clique. It is reset for each one and used only in the
	 * progress message.
	 */
	private int moreFound;
	private int maxProgress;


	/**
	 * {@inheritDoc}
	 * Invokes the different k-clique algorithms and then checks all cliques for k-clans.
	 */
	protected void doMainAnalysis() {
		init();
		int N = network.getGraph2D().N();		
		boolean[][] adjacenyMatrix = getAdjacenyMatrix(nodeArray);
		// A copy is needed because make1Closure widens adjacenyMatrix in place, while oldAdjacent
		// must still hold only the original edges.
		oldAdjacent = new boolean[adjacenyMatrix.length][adjacenyMatrix.length];
		for (int i = 0; i < adjacenyMatrix.length; i++){
			for (int j = 0; j < adjacenyMatrix.length; j++){
				oldAdjacent[i][j] = adjacenyMatrix[i][j];
			}
		}
		
		// Each call adds one step, so after pathLength-1 calls adjacenyMatrix marks pairs at
		// distance at most pathLength in the whole network. With pathLength 1 nothing is added.
		for (int i = 0; i < pathLength-1; i++){
			make1Closure(adjacenyMatrix, oldAdjacent,nodeArray);
		}
		adjacent = adjacenyMatrix;
		int EdgeSet = 0; //counts the pairs of nodes within the path length

		for (int u = 0; u < adjacenyMatrix.length; u++) {
			for (int v = 0; v < u; v++) {
				if (adjacenyMatrix[u][v]) {
					EdgeSet = EdgeSet + 1;
				}
			}
		}

		// Create a list with the indices of all nodes
		LinkedList actualNet = new LinkedList();
		for (int i = 0; i < network.nodeCount(); i++) {
			actualNet.add(i, Integer.valueOf(i));
		}
		
		// Density switch. With N = 10 there are 45 pairs and the threshold is 13.5, so 14 or more
		// pairs within reach select findClique2.
		if (EdgeSet >= 0.3 * (N * (N - 1)) / 2.0){
			findClique2(new LinkedList(), actualNet, new LinkedList()); //generate Cliques
		}else{
			findClique(new LinkedList(), actualNet, new LinkedList()); //generate Cliques
		}
		maxProgress = nodeLists.size();
		ListIterator iter = nodeLists.listIterator();	
		progress = 0;

		// DISPLAY
		synchronized(this){
			setMessage("");
		}

		// if it is a 1-clan -> all K-cliques are 1-clans
		if (pathLength <= 1){
			// For pathLength 1 every k-clique is a clan, so the list is shared rather than copied,
			// and the loop below is skipped.
			kClans = nodeLists;
			synchronized(this){
				progress = maxProgress;
				setMessage(progress+" "+getPathLength()+"-Clans found");
			}
		}else{
			// new LinkedList to hold found clans
			kClans = new LinkedList();
			cliqueCount  = 0;
		}
		while (iter.hasNext() && pathLength > 1) {			
			synchronized(this){			
				progress++;
				setMessage("scanning "+super.getName()+"  "+progress);			
			}

			moreFound=0;
			LinkedList clique = (LinkedList) iter.next();
			Object[] cl = clique.toArray();
			// Paths here may only pass through members of this k-clique, because a k-clan must
			// keep its distances within itself.
			HashSet[][] paths = getPaths(pathLength,cl);

			// k only serves as a flag. It stays -1 when every pair of members has at least one
			// path inside the clique; then the whole k-clique is a k-clan and no subset search is
			// needed.
			int k = -1;
			for (int i = 0; i < clique.size(); i++) {
				for (int l = 0; l < i; l++) {
					if (paths[i][l].isEmpty()) 
						k = l;
				}
			}
			if (k == -1) {
				kClans.add(clique);
				cliqueCount++;
			} else {
				// findKClans works on positions into cl and converts them to node indices only
				// when a clan is stored.
				LinkedList higherChain = new LinkedList(); //to hold the positions of the clique members to check
				for (int i = 0; i < clique.size(); i++) { //adds all positions of the clique to higherChain
					higherChain.add(i,Integer.valueOf(i));
				}
				findKClans(new LinkedList(), higherChain, new LinkedList(), new LinkedList(), cl);
			}
		}
		if (kClans.size() == 0) {
			setMessage("no "+ getPathLength() + "-clans found");
		}
		ListIterator iter2 = kClans.listIterator();
		int i = 1;
		while (iter2.hasNext()) {
			storeClique((LinkedList) iter2.next(), i);
			i++;
		}
	}

	/**
	 * Checks all possible subsets of a k-clique for k-clans.
	 * 
	 * @param clique the current k-clan candidate; it changes during the recursion
	 * @param toView list of nodes that are connected to the clique within it and are going to be checked
	 * @param stable list of nodes that may still become connected to the clique
	 * @param faded list of nodes that have already been checked
	 * @param cl The original k-clique
	 */
	private void findKClans(LinkedList clique, LinkedList toView,
			LinkedList stable, LinkedList faded, Object[] cl) {
		// Nothing is left to add and no checked node could extend the set, so the set is maximal
		// within this k-clique.
		if (faded.isEmpty() && toView.isEmpty()) {
			if (clique.size() >= minClique) {
				LinkedList clan = new LinkedList(); // Convert the positions in the clique to node indices
				Iterator iter = clique.iterator();
				while(iter.hasNext()){
					Integer n = (Integer) iter.next();
					clan.add((Integer)cl[n.intValue()]);
				}

				//to avoid catching the same k-clan twice
				if (clanIsNew(clan)){
					kClans.add(clan);
					cliqueCount++;
					moreFound++;
					setMessage(moreFound+" clans found");
				}
			}
		} else {
			LinkedList newStable = new LinkedList();
			LinkedList newFaded = new LinkedList();
			LinkedList newToView = new LinkedList();

			while (!toView.isEmpty()) {

				// Branch on k. It joins the set, and the remaining nodes are sorted by how they
				// reach k.
				int k = ((Integer) toView.removeFirst()).intValue();
				newFaded.clear();
				newToView.clear();
				clique.addFirst(Integer.valueOf(k));

				// Build up the lists for k from 'stable' and 'toView'
				Iterator iter = stable.iterator();
				Iterator iter2 = toView.iterator();

				// Connections from the remaining nodes to k and to the clique
				while (iter.hasNext() || iter2.hasNext()) {
					int c=0;
					// stable is read before toView. Neither list changes inside this loop.
					if (iter.hasNext()) {
						c = ((Integer) iter.next()).intValue();
					} else {
						c = ((Integer) iter2.next()).intValue();
					}
					boolean ok = false; // true -> a path to k exists via nodes in clique, stable or toView
					boolean ok2 = false; // true -> a path to k exists via nodes in clique
					boolean ok3 = false;
					boolean ok4 = false;
					HashSet conn = getConnections(k,c);
					if (conn.isEmpty()) {			// keine Verbindung
						ok = false;
						ok2 = false;
					} else if (((HashSet) conn.iterator().next()).contains(Integer.valueOf(-1))) { // Direkte Verbindung
						ok = true;
						ok2 = true;
					} else { // Weitere Verbindungsmöglichkeiten
						Iterator i3 = conn.iterator();
						while (!(ok2) && i3.hasNext()) { // Jede Möglichkeit
							boolean inClique = true; // Jeder Knoten, aus dem die Verbindung besteht, ist in clique.
							boolean ok4ok = true; // Jeder Knoten, aus dem die Verbindung besteht, ist in clique, stable oder toView.
							Iterator i4 = ((HashSet)i3.next()).iterator();
							while (i4.hasNext() & ok4ok) {	// Jeder Knoten
								Integer i = (Integer) i4.next();
								if (!clique.contains(i))
									inClique = false;
								ok4ok = ok4ok && (clique.contains(i) || stable.contains(i) || toView.contains(i));
							}
							if (ok4ok)
								ok=true;
							if (inClique)
								ok2=true;
						}
					}
					// A node reachable through set members stays a candidate. A node reachable
					// only through unchosen nodes, alone or with set members, is kept aside,
					// because it may join once those nodes are added. Any other node is dropped
					// for this branch.
					if (ok2){
						newStable.add(Integer.valueOf(c));
					} else	if (ok) {
						newFaded.add(Integer.valueOf(c));
					}
				}

				// K in connection to 'faded'
				Iterator iter3 = faded.iterator();
				// A checked node stays excluded at the next level only if it can still reach k.
				// Otherwise it cannot extend any set containing k.
				while (iter3.hasNext()) {
					int f = ((Integer) iter3.next()).intValue();
					HashSet conn = getConnections(k,f);
					boolean ok = false;
					if (conn.isEmpty()) {
						ok = false;
					} else if (((HashSet) conn.iterator().next()).contains(Integer.valueOf(-1))) {
						ok = true;
					} else {
						Iterator i2 = conn.iterator();
						while (!(ok) && i2.hasNext()) {
							boolean ok2 = true;
							Iterator ite = ((HashSet)i2.next()).iterator();
							while (ite.hasNext() & ok2) {
								Integer i = (Integer) ite.next();
								ok2 = ok2 && (clique.contains(i) || stable.contains(i) || toView.contains(i));
							}
							if (ok2)
								ok=true;
						}
					}
					
					if (ok)
						newToView.add(Integer.valueOf(f));
				}

				// Recursive call
				findKClans(clique, newStable, newFaded, newToView, cl);

				// Cleaning up data.
				clique.remove(Integer.valueOf(k));
				// k is excluded for the remaining siblings, so sets containing k are produced only
				// in this branch.
				faded.add(Integer.valueOf(k));
			}
		}
	}


	/**
	 * Computes for each pair of members of a k-clique the sets of intermediate nodes of the paths
	 * between them of at most the given length in the original network. A direct edge is stored
	 * as the set containing -1.
	 * 
	 * @param pathLength The maximum length of the paths
	 * @param cl k-clique with the corresponding nodes
	 * @return matrix of connections for each pair of nodes
	 */
	private HashSet[][] getPaths(int pathLength, Object[] cl) {
		int n = cl.length;
		// Only entries with k1 > k2 are filled. getConnections maps either argument order onto
		// them.
		connections = new HashSet[n][n];

		for (int k1 = 0; k1 < n; k1++) {
			for (int k2 = 0; k2 < k1; k2++) {
				connections[k1][k2] = new HashSet();
				// If they are directly connected we write -1 into the HashSet
				//  of possibilities.
				if (oldAdjacent[((Integer) cl[k1]).intValue()][((Integer) cl[k2]).intValue()]) { 
					// Adjacent pairs get no further entries below, so {-1} stays their only set.
					// findKClans relies on this.
					HashSet val = new HashSet(1);
					val.add(Integer.valueOf(-1));
					connections[k1][k2].add(val);
				}
			}
		}
		for (int k1 = 0; k1 < n; k1++) {
			for (int k2 = 0; k2 < k1; k2++) {
				// Pfade der Länge zwei über einen gemeinsamen Nachbarn j
				if (!oldAdjacent[((Integer) cl[k1]).intValue()][((Integer) cl[k2]).intValue()]) {
					// Intermediate nodes are stored as positions in cl, the same numbering
					// findKClans uses, and j ranges only over clique members.
					for (int j = 0; j < n; j++) {
						if (oldAdjacent[((Integer) cl[j]).intValue()][((Integer) cl[k2]).intValue()] &
							oldAdjacent[((Integer) cl[j]).intValue()][((Integer) cl[k1]).intValue()]){
							HashSet val = new HashSet(1);
							val.add(Integer.valueOf(j));
							connections[k1][k2].add(val); 	// ein Knoten aus dem Pfad wird in einem HashSet gespeichert
						} 							// jeder Pfad wird wiederum in einem HashSet gespeichert
					}
				}
			}
		}
		// Connections of higher quality into one set
		for (int c = 3; c <= pathLength; c++) {
			// Paths of level c are collected in conn and merged only after the full pass, so level
			// c extends only paths found at lower levels.
			ArrayList conn[][] = new ArrayList[n][n]; // Liste für neue Connections
			for (int k1 =0; k1<n; k1++){
				for (int k2 = 0; k2< n; k2++){
					conn[k1][k2] = new ArrayList();
				}
			}
			//	Verbindungen auf den Qualitätsstand c bringen
			for (int k1 = 0; k1 < n; k1++) {
				for (int k2 = 0; k2 < k1; k2++) {
					if (!oldAdjacent[((Integer) cl[k1]).intValue()][((Integer) cl[k2]).intValue()]) {
						for (int j = 0; j < n; j++) {
							if (k1 != j && k2 != j) {
								// A path from k2 to j plus the edge j-k1 gives a path from k2 to
								// k1 with j as an extra intermediate node.
								if (!getConnections(k2,j).isEmpty()) {
									if (oldAdjacent[((Integer) cl[j]).intValue()][((Integer) cl[k1]).intValue()]) {
										Iterator i = getConnections(k2,j).iterator();
										while (i.hasNext()) {
											HashSet v = (HashSet) ((HashSet) i.next()).clone();
											// Direct edges are skipped because k2-j-k1 was already
											// added as a length-two path.
											if (!v.contains(Integer.valueOf(-1))) {
												// This keeps paths long enough for level c. For c =
												// 3 it takes the single-node sets and yields two
												// intermediate nodes.
												if (v.size() >= c-2) {
													v.add(Integer.valueOf(j));
													conn[k1][k2].add(v);
												}
											}
										}
								
									}
								}
								// The same extension from the k1 side, using the edge j-k2.
								if (!getConnections(k1,j).isEmpty()) {
									if (oldAdjacent[((Integer) cl[j]).intValue()][((Integer) cl[k2]).intValue()]) {
										Iterator i = getConnections(k1,j).iterator();
										while (i.hasNext()) {
											HashSet v = (HashSet) ((HashSet) i.next()).clone();
											if (!v.contains(Integer.valueOf(-1))) {
												if (v.size() >= c-2) {
													v.add(Integer.valueOf(j));
													conn[k1][k2].add(v);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Neu hinzugekommene Connections ergänzen
			for (int k1 =0; k1<n; k1++){
				for (int k2 =0; k2<k1; k2++){
					// connections holds sets of sets, so paths found twice with the same
					// intermediate nodes are stored once.
					connections[k1][k2].addAll(conn[k1][k2]);
					connections[k1][k2].addAll(conn[k2][k1]);
				}
			}
		}
		return connections;
	}

	/**
	 * 
	 * @param v Node
	 * @param w Node
	 * @return HashSet with connections from v to w
	 */
	private HashSet getConnections(int v, int w) {
		// The arguments are ordered so that the lower triangle is read. Equal or out-of-range
		// positions print a message and return null.
		if (v >= 0 && w >= 0 && v < connections.length
				&& w < connections.length && v != w) {
			if (v < w) {
				return connections[w][v];
			} else if (w < v) {
				return connections[v][w];
			} else {
				System.out.println("Fehler 2 in getConnections");
				return null;
			}
		} else {
			System.out.println("Fehler 1 in getConnections");
			return null;
		}
	}

	/**
	 * 
	 * @param v Node
	 * @param w Node 
	 * @param c connection to be added
	 * @return true if it is possible to add the connection, otherwise false
	 */
	private boolean setConnections(int v, int w, HashSet c) {
		if (v >= 0 && w >= 0 && v < connections.length
				&& w < connections.length && v != w) {
			if (v < w) {
				connections[w][v].add(c);
				return true;
			} else if (w < v) {
				connections[v][w].add(c);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	
	/**
	 * Quick check if a clan is already caught.
	 *
	 * @param newClan
	 * @return true if newClan isn't already contained in kClans
	 */
	private boolean clanIsNew(LinkedList newClan){
		ListIterator iter = kClans.listIterator();
		while (iter.hasNext()) {
			// containsAll rejects any clan that is a subset of, or equal to, a stored clan.
			if (((LinkedList)iter.next()).containsAll(newClan)){
				return false;
			}
		}	
		return true;
	}

	/**
	 * {@inheritDoc}
	 * @return "k-Clan"
	 */
	protected String getName(){
		return "k-Clan";
	}

	/**
	 * {@inheritDoc}
	 */
	protected void init(){
		super.init();
		maxProgress = 0;
		moreFound = 0;
	}
}
