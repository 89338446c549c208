/*
 * Groups the term blocks of one reference node index, so blocks of one type can be removed and
 * rebuilt without touching the others.
 */
package de.caldenia.visualization.layout.stress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All term blocks of one reference node.
 */
public class StressTerm {

	private final int refIndex;
	private final List<TermBlock> blocks = new ArrayList<TermBlock>();

	public StressTerm(int refIndex) {
		this.refIndex = refIndex;
	}

	public StressTerm(int refIndex, TermBlock block) {
		this(refIndex);
		blocks.add(block);
	}

	public int getRefIndex() {
		return refIndex;
	}

	/**
	 * Returns the live list, so changes made through it alter this term.
	 */
	public List<TermBlock> getBlocks() {
		return blocks;
	}

	public void addBlock(TermBlock block) {
		blocks.add(block);
	}

	public void removeAllBlocksOfType(TermBlock.BLOCK_TYPE type) {
		// Removes through the iterator, which is what keeps removal during the loop from failing;
		// every block of the type goes.
		for (Iterator<TermBlock> it = blocks.iterator(); it.hasNext();) {
			if (it.next().getBlockType() == type) {
				it.remove();
			}
		}
	}
}
