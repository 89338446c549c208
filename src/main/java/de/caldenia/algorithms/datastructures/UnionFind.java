package de.caldenia.algorithms.datastructures;

public final class UnionFind {
	final int[] m_sets;
	final int[] m_ranks;
	
	public UnionFind(final int size){
		this.m_sets = new int[size];//default is 0
		for (int i = 0;i < size;i++) m_sets[i] = i;
		this.m_ranks = new int[size];
	}
	
	/**
	 * Returns -1 for an index outside 0..size-1. Otherwise it returns the root, after pointing the
	 * walked nodes directly at it.
	 */
	public int find(final int index){
		if (index < 0 || index >= m_sets.length) return -1;
		//the reference to which we want to find the root
		int refRoot;
		// get root of set
		for (refRoot = index; m_sets[refRoot] != refRoot; refRoot = m_sets[refRoot]);
		//for the path compression, the reference to the child witch is not equals the root
		pathCompression(refRoot,index);
		
		return refRoot;
	}	
	
	/**
	 * helper method to compress path between a child and the root. for each subsequent call to child,
	 * we will get the root in at most 2 lookups
	 * 
	 * @param refRoot the root to set for child
	 * @param child child of root
	 */
	private void pathCompression(final int refRoot, final int child){
		int currentChild = child;
		int parent = 0;
		//as long as there are childs of childs
		while(m_sets[currentChild] != refRoot){
			//parent points on his child
			parent = currentChild;
			//and now current child points to the new child
			currentChild = m_sets[currentChild];
			//now the parent of the current child points to the root
			m_sets[parent] = refRoot;
		}
	}
	
	public int union( final int index1, final int index2){
		return unionRoots(find(index1),find(index2));
	}
	
	/**
	 * Both arguments must already be roots. Returns -1 if they are equal, otherwise the root of
	 * the merged set. The lower-rank root goes below the other, so a rank only grows on a tie.
	 */
	public int unionRoots(final int id1,final int id2){
		if (id1 == id2) return -1;
		
		if(m_ranks[id1] <= m_ranks[id2]){
			// index1 is shallow
			//if same depth, pair node 1 with node 2
			m_sets[id1] = id2;
			//increase depth of node 2
			if(m_ranks[id1] == m_ranks[id2]){
				m_ranks[id2]++;
			}
		}else{
			//node 2 is shallow
			//pair 2 with 1
			m_sets[id2] = id1;	
		}		
		//return the root of index 1
		return m_sets[id1];
	}		
	
}
