package de.caldenia.analysis.role;

import java.util.ArrayList;
import java.util.HashMap;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.C;
import org.calderio.graphml.h.D;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Refines the node partition until all nodes of a block have equal sequences
 * of neighbouring block indices.
 */ 
public class ExactInterior extends GroupRoleEquivalenceAlgorithm {

	// S
	// for every node the sequence of the block indices of its neighbours,
	// split into the parts reached through incoming and outgoing edges
	private A_2 mSequences;

	/**
	 * adds an element (j, b) to the sequence of node n where b is false if the
	 * edge is an out-edge (otherwise it is an in-edge), j is the block index
	 * of the neighbour
	 */
	private void addIndexToS(q n, Integer j, boolean b) {
		// The sequence of a node is created on its first index and reused for the rest of the
		// round.
		Object o = mSequences.get(n);
		if (o == null) {
			o = new Sequence();
			mSequences.set(n, o);
		}
		((Sequence) o).addSequenceItem(j, b);
	}

	private y nodesOfBlock(Integer index) {
		return mP.getNodesInBlock(index);
	}

	// B
	// pending blocks
	private D mPendingBlocks;

	/**
	 * Frees the sequence node map before the partition is cleaned up by the superclass.
	 */
	protected void cleanUp() {
		mG.disposeNodeMap(mSequences);
		super.cleanUp();
	}

	// C1
	// frontier nodes
	private y mFrontier;

	// S1
	// frontier classes
	private D mFrontierClasses;

	// L, S, Lc, N set partially in this method
	private void determineL_S_LC_N() {
		// L = list of nodes to which connections were found from the pending
		// blocks
		// S = sequences of the nodes
		A_2 visitedMap = mG.createNodeMap();
		// since the frontier classes are used it is important that there is no
		// double entry
		HashMap visitedClasses = new HashMap(mG.nodeCount());

		// initialize visitedMap
		x ncAll = mG.nodes();
		while (ncAll.ok()) {
			visitedMap.setBool(ncAll.node(), false);
			ncAll.next();
		}
		
		while (!mPendingBlocks.isEmpty()) {
			// take one block from the pending blocks
			y blockNodes = nodesOfBlock((Integer) mPendingBlocks.pop());

			// scan for all it's nodes
			x nc = blockNodes.a(); // its nodes, i call them u
			while (nc.ok()) {
				// For all its nodes, scan for the nodes to which its in or out edges lead (v)
				q u = nc.node();
				// Scanning in-edges of u reaches nodes v whose edge goes out of v, so the item is
				// flagged as an out-edge item (false).
				if (mOutPart) {
					e ec = network.inEdges(u);
					// scan for the nodes from which its in edges come (v)
					while (ec.ok()) {
						d e = ec.edge();
						q v = network.opposite(e, u);
						// index j goes into the S of v
						addIndexToS(v, mP.getNodeInBlockIndex(u), false);
						// for each found v, the node is added to L (i.e.
						// frontier nodes)
						if (!visitedMap.getBool(v)) {
							mFrontier.add(v);
							visitedMap.setBool(v, true);
							// if the class of v is not in Lc, it is added
							Integer nodeBlockIndex = mP.getNodeInBlockIndex(v);
							// Each class enters the frontier classes only once, because
							// determineRho splits every entry of that list.
							if (visitedClasses.get(nodeBlockIndex) == null) {
								mFrontierClasses.add(nodeBlockIndex);
								visitedClasses.put(nodeBlockIndex, new Boolean(true));
							}
						}
						ec.next();
					}
				}

				if (mInPart) {
					e ec = network.outEdges(u);
					// scan for all nodes to which the node u is connected to
					// through out edges (v)
					while (ec.ok()) {
						d e = ec.edge();
						q v = network.opposite(e, u);
						// index j goes into the S of v
						addIndexToS(v, mP.getNodeInBlockIndex(u), true);
						// for each found v, the node is added to L (i.e.
						// frontier nodes)
						if (!visitedMap.getBool(v)) {
							mFrontier.add(v);
							visitedMap.setBool(v, true);
							// if the class of v is not in Lc, it is added
							Integer nbi = mP.getNodeInBlockIndex(v);
							if (visitedClasses.get(nbi) == null) {
								mFrontierClasses.add(nbi);
								visitedClasses.put(nbi, new Boolean(
										true));
							}
						}
						ec.next();
					}
				}
				nc.next();
			}
		}

		// sort S
		lexiSortLS();

		// N: number of visited nodes per frontier class
		C cl = mFrontierClasses.cursor();
		// For each frontier class, counts its nodes that were reached this round. splitBlocks uses
		// the count to tell whether some nodes of the class were not reached.
		while (cl.ok()) {
			Integer i = (Integer) cl.current();
			y nodes = mP.getNodesInBlock(i);
			int counter = 0;
			x nc2 = nodes.a();
			while (nc2.ok()) {
				if (visitedMap.getBool(nc2.node()))
					counter++;
				nc2.next();
			}
			setN(i, counter);
			cl.next();
		}

		mG.disposeNodeMap(visitedMap);
	}

	// T
	// saved sequences per class
	private HashMap mSavedSequences;

	private HashMap mSplitLists;

	private HashMap mCounts;

	/**
	 * The nodes of classIndex and maxNBi are exchanged through a temporary block, because moving
	 * them directly would merge the two sets.
	 */
	private void determineRho() {
		// the parts split off a frontier class become pending blocks; the
		// largest part takes over the class index and is not pending
		while (!mFrontierClasses.isEmpty()) {
			Integer classIndex = (Integer) mFrontierClasses.pop();
			// the split list is emptied in this iteration
			D splitList = getSplitList(classIndex);

			C iterator = splitList.cursor();
			while (iterator.ok()) {
				// adding the new pending blocks to the pending blocks
				Integer classIndexHere = (Integer) iterator.current();
				if (classIndexHere.intValue() != classIndex.intValue())
					mPendingBlocks.addLast(classIndexHere);
				iterator.next();
			}

			// find the largest block of the split list
			Integer maxNBi = (Integer) splitList.pop();
			
			y nodesLargestBlock = mP.getNodesInBlock(maxNBi);
			
			while (!splitList.isEmpty()) {
				Integer integer = (Integer) splitList.popLast();
				
				if (mP.getNodesInBlock(integer).size() > nodesLargestBlock.size()) {
					maxNBi = integer;
					nodesLargestBlock = mP.getNodesInBlock(maxNBi);
				}
			}

			y nodesClass = mP.getNodesInBlock(classIndex);
			
			if (maxNBi.intValue() != classIndex.intValue()) {
				Block newBlock = mP.createNewBlock();
				y nodesOfNewBlock = mP.getNodesInBlock(newBlock);
				
				// move nodes of the largest class into the temporary block
				x nLargestBlock = nodesLargestBlock.a();
				while (nLargestBlock.ok()) {
					q node = nLargestBlock.node();
					mP.moveNode(node, newBlock);
					nLargestBlock.next();
				}
				
				
				x nClass = nodesClass.a();
				while (nClass.ok()) {
					q node = nClass.node();
					mP.moveNode(node, maxNBi);
					nClass.next();
				}
				
				x nOfNewBlock = nodesOfNewBlock.a();
				while (nOfNewBlock.ok()) {
					q node = nOfNewBlock.node();
					mP.moveNode(node, classIndex);
					nOfNewBlock.next();
				}
				
				mP.removeEmptyBlock(newBlock);
				
				
				// swap block indices
				Block ib = mP.getBlock(classIndex);
				Block mb = mP.getBlock(maxNBi);
				
				mP.setBlockIndex(ib,maxNBi);
				mP.setBlockIndex(mb,classIndex);

			}
		}

	}

	protected void doMainAnalysis() {
		init();

		// Every block is pending after init, so the first round scans all nodes. Rounds stop when
		// no split produces a pending block.
		do {
			determineL_S_LC_N();
			splitBlocks();
			determineRho();
		} while (!mPendingBlocks.isEmpty());

		nodeResult = mP.getPartitionNodeMap();

		cleanUp();
	}

	protected void init() {
		super.init();

		mPendingBlocks = new D();
		mSequences = mG.createNodeMap();
		mFrontier = new y();
		mFrontierClasses = new D();

		mSplitLists = new HashMap(mG.nodeCount());
		mSavedSequences = new HashMap(mG.nodeCount());
		mCounts = new HashMap(mG.nodeCount());

		// all blocks are pending at the start
		C iter = mP.getBlocks().cursor();

		while (iter.ok()) {
			Block block = (Block) iter.current();
			Integer bi = mP.getBlockIndex(block);
			mPendingBlocks.add(bi);
			iter.next();
		}
	}

	/**
	 * Lexicographic sort of pairs: bucket sort by value, then stable bucket
	 * sort by position.
	 */
	private void lexiPairSort(D q, int p, int min, int max) {
		// Two bucket passes. The second pass is stable and keeps the value order inside each
		// position. Example: (l=2,a=5),(1,5),(1,3) sort to (1,3),(1,5),(2,5).
		int k = max - min + 1;
		D[] bt = new D[k];
		for (int j = 0; j < k; j++)
			bt[j] = new D();
		C i = q.cursor();
		while (i.ok()) {
			Pair pair = (Pair) i.current();
			bt[pair.a - min].add(pair);
			i.next();
		}
		q.clear();
		for (int j = 0; j < k; j++)
			if (!bt[j].isEmpty()) {
				C z = bt[j].cursor();
				while (z.ok()) {
					q.add(z.current());
					z.next();
				}
			}
		D[] bp = new D[p];
		for (int j = 0; j < p; j++)
			bp[j] = new D();

		i = q.cursor();
		while (i.ok()) {
			Pair pair = (Pair) i.current();
			// Positions are 1-based and must lie in 1..p.
			bp[pair.l - 1].add(pair);
			i.next();
		}
		q.clear();
		for (int j = 0; j < p; j++)
			if (!bp[j].isEmpty()) {
				C z = bp[j].cursor();
				while (z.ok()) {
					q.add(z.current());
					z.next();
				}
			}
	}

	/**
	 * sorts the sequences stored in the nodes included in mFrontier and sorts
	 * mFrontier so that it is in accordance with the sequences
	 */
	private void lexiSortLS() {
		// -1 marks an unset bound, so sort values are expected to be non-negative.
		int p = -1, min = -1, max = -1;

		D j;

		// only needed if there are at least two nodes in L
		if (mFrontier.size() < 2)
			return;

		// mapping from the sequences (forward) to the nodes (backward)
		HashMap nodesMap = new HashMap(mFrontier.size());

		D sequences = new D();

		// fill the nodesMap and sequences
		// fill the sequences array
		x nc = mFrontier.a();

		while (nc.ok()) {
			q n = nc.node();

			Sequence s = getSequence(n);
			// fill up the array holding the sequences/node
			ArrayList sequence = new ArrayList(s.size());
			C iter = s.outSequence.cursor();
			while (iter.ok()) {
				sequence.add((SequenceIt) iter.current());
				iter.next();
			}

			iter = s.inSequence.cursor();
			while (iter.ok()) {
				sequence.add((SequenceIt) iter.current());
				iter.next();
			}

			// put the sequence into the array
			sequences.add(sequence);
			// put the node and its sequence into the map
			nodesMap.put(sequence, n);

			// p is the length of the longest sequence. Every frontier node has at least one item,
			// so p is at least 1.
			if (sequence.size() > p)
				p = sequence.size();

			nc.next();
		}
		// end of filling

		D[] classesBySize = new D[p];
		D[] index = new D[p];
		for (int z = 0; z < p; z++) {
			classesBySize[z] = new D();
			index[z] = new D();
		}

		D indexList = new D();
		C z = sequences.cursor();
		while (z.ok()) {
			ArrayList currSeq = (ArrayList) z.current();
			// Positions start at 1 to match lexiPairSort.
			int ci = 1, da, la = -1;
			for (SequenceIt currIt : (ArrayList<SequenceIt>) currSeq) {
				da = currIt.getSortValue();
				Pair newPair = new Pair(ci++, da);
				indexList.add(newPair);
				if (min < 0 || da < min)
					min = da;
				if (max < 0 || da > max)
					max = da;
			}
			classesBySize[currSeq.size() - 1].add(currSeq);
			z.next();
		}

		// lexipairsort sorts index
		lexiPairSort(indexList, p, min, max);
		// For each position, collects the distinct values occurring there in ascending order, so
		// later passes only visit used buckets.
		z = indexList.cursor();
		int lp = 1, li = -1;
		while (z.ok()) {
			Pair pair = (Pair) z.current();
			if (pair.l == lp) {
				if (pair.a != li) {
					li = pair.a;
					// add the new index to the index
					index[lp - 1].add(new Integer(li));
				}
			} else {
				lp = pair.l;
				li = pair.a;
				// add the new index to the index
				index[lp - 1].add(new Integer(li));
			}
			z.next();
		}

		int k = max - min + 1;
		j = new D();
		D[] sp = new D[k];
		for (int u = 0; u < k; u++)
			sp[u] = new D();
		// Positions are processed from the longest length downwards. Sequences of length y join at
		// the front, so a shorter sequence precedes a longer one with the same prefix.
		for (int y = p; y > 0; y--) {
			// since we have lists, I have to go through all of the elements
			p cell = classesBySize[y-1].lastCell();
			for (int u = 0; u < classesBySize[y-1].size(); u++) {
				// Walking backwards with addFirst keeps the order the sequences were stored in.
				j.addFirst(cell.c());
				cell = cell.b();
			}
			while (!j.isEmpty()) {
				ArrayList currentSequence = (ArrayList) j.pop();
				sp[((SequenceIt)currentSequence.get(y - 1)).getSortValue() - min]
						.add(currentSequence);
			}
			C iter = index[y-1].cursor();
			while (iter.ok()) {
				Integer currentValue = (Integer) iter.current();
				j.addAll(sp[currentValue - min]);
				// clear the bucket
				sp[currentValue - min].clear();
				iter.next();
			}
		}
		// rebuild mFrontier in the order of the sorted sequences
		mFrontier.clear();

		z = j.cursor();
		while (z.ok()) {
			q currentNode = (q) nodesMap.get((ArrayList) z
					.current());
			mFrontier.add(currentNode);
			z.next();
		}
	}

	private int getCount(Integer key) {
		// Unboxing throws if the class has no count. Every frontier class gets one in
		// determineL_S_LC_N.
		return (Integer) mCounts.get(key);
	}

	/**
	 * @return the split list of the given class, created if absent
	 */
	private D getSplitList(Integer classIndex) {
		D sl = (D) mSplitLists.get(classIndex);
		if (sl == null) {
			sl = new D();
			mSplitLists.put(classIndex, sl);
		}
		return sl;
	}

	private Sequence getSequence(q n) {
		return (Sequence) mSequences.get(n);
	}

	private void setN(Integer d, int i) {
		mCounts.put(d, new Integer(i));
	}

	private void setTToS(Integer key, q n) {
		Sequence s = getSequence(n);
		Sequence t = new Sequence(s);
		mSavedSequences.put(key, t);
	}

	/** splits the blocks according to the given algorithm */
	private void splitBlocks() {
		while (!mFrontier.isEmpty()) {
			q n = mFrontier.d(); // removes a node from the frontier
			Integer ci = mP.getNodeInBlockIndex(n);
			y vertices_beta = mP.getNodesInBlock(ci);
			// the number of visited nodes in this class
			int vertices_beta_count = getCount(ci);
			// the iterative block list where n will be added to
			D iterative_blocks = getSplitList(ci);

			// A positive count marks the first frontier node of the class this round. setN resets
			// the count to 0 so later nodes skip this step.
			if (vertices_beta_count > 0) {
				setTToS(ci, n);
				iterative_blocks.clear();
				iterative_blocks.add(ci);

				// If only part of the class was reached, the reached nodes move to a new block and
				// the unreached nodes stay in ci.
				if (vertices_beta_count != vertices_beta.size()) {
					iterative_blocks.add(mP.getBlockIndex(mP
							.createNewBlock()));
				}
				setN(ci, 0);
			}
			// A different sequence starts a new block. Equal sequences are adjacent, so one saved
			// sequence per class is enough.
			if (!getSavedSequence(ci).equals(
					getSequence(n))) {
				setTToS(ci, n);
				iterative_blocks.add(mP.getBlockIndex(mP
						.createNewBlock()));
			}

			// the last block will get this node
			Integer last_index = (Integer) iterative_blocks.last();
			// The sequence is cleared for the next round after its node is placed.
			getSequence(n).reset();
			mP.moveNode(n, last_index);

		}
	}

	private Sequence getSavedSequence(Integer ci) {
		Sequence s = (Sequence) mSavedSequences.get(ci);
		if (s == null) {
			s = new Sequence();
			mSavedSequences.put(ci, s);
		}
		return s;
	}

}
