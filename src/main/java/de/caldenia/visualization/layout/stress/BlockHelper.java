/*
 * Builds TermBlocks for the stress layouters from two square matrices. For a node at index it
 * reads the entries [i][index] of both matrices for each partner i; the caller decides what the
 * two matrices hold. Anchor and radial blocks also append a new target point to the positions list
 * and refer to it by its new last index.
 */
package de.caldenia.visualization.layout.stress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Small class collecting some common requirements for creating
 * {@link TermBlock}s.
 */
public class BlockHelper {

	public static TermBlock createQuality(final double[][] xDists, final double[][] yDists,
			final int from, final int to, final int index) {
		return createQuality(xDists, yDists, from, to, index, 1);
	}

	public static TermBlock createQuality(final double[][] xDists, final double[][] yDists,
			final int from, final int to, final int index, final double weight) {
		// The range is inclusive at both ends and skips index; e.g. from 0, to 3, index 2 adds
		// terms for 0, 1 and 3, three terms, which matches the to - from capacity when index lies
		// inside the range.
		final TermBlock tb = new TermBlock(TermBlock.BLOCK_TYPE.QUALITY, weight, to - from);
		for (int i = from; i <= to; ++i) {
			if (index == i) {
				continue;
			}
			tb.addTerm(new Term(i, xDists[i][index], yDists[i][index]));
		}
		return tb;
	}

	public static TermBlock createQuality(final double[][] xDists, final double[][] yDists,
			final y toAddNodes, final int index) {
		return createQuality(xDists, yDists, toAddNodes, index, 1);
	}

	public static TermBlock createQuality(final double[][] xDists, final double[][] yDists,
			final y toAddNodes, final int index, final double weight) {
		final TermBlock tb = new TermBlock(TermBlock.BLOCK_TYPE.QUALITY, weight,
				toAddNodes.size());
		// Partners are taken by their d() value; the node whose d() equals index is skipped.
		for (x nc = toAddNodes.a(); nc.ok(); nc.next()) {
			final int currentIndex = nc.node().d();
			if (index == currentIndex) {
				continue;
			}
			tb.addTerm(new Term(currentIndex, xDists[currentIndex][index],
					yDists[currentIndex][index]));
		}
		return tb;
	}

	public static TermBlock createAnchorBlock(final double[][] xDists, final double[][] yDists,
			final int index, final List positions, final double weight) {
		// A clone of the node's current position is appended, and the block targets that new last
		// entry rather than the node's own entry; the term uses the diagonal entries of both
		// matrices. positions grows by one with each call.
		final P2D currentPos = (P2D) positions.get(index);
		positions.add(currentPos.clone());
		return new TermBlock(TermBlock.BLOCK_TYPE.ANCHORED, weight, new Term(positions
				.size() - 1, xDists[index][index], yDists[index][index]));
	}

	public static TermBlock createRadialBlock(final double[][] xDists, final double[][] yDists,
			final int index, final List positions, final double weight) {
		// Appends the shared P2D.ZERO constant itself, not a clone, as the target point; the term
		// uses the diagonal entries.
		positions.add(P2D.ZERO);
		return new TermBlock(TermBlock.BLOCK_TYPE.RADIAL, weight, new Term(
				positions.size() - 1, xDists[index][index], yDists[index][index]));
	}

	public static TermBlock createDyadBlock(final double[][] xdists,
			final double[][] ydists, final int index) {
		return createDyadBlock(xdists, ydists, index, 1);
	}

	public static TermBlock createDyadBlock(final double[][] xdists,
			final double[][] ydists, final int index, final double weight) {
		final TermBlock tb = new TermBlock(TermBlock.BLOCK_TYPE.DYADS, weight);
		// Walks every row from last to first and skips index, so an n-by-n matrix gives n - 1
		// terms.
		for (int i = xdists.length - 1; i >= 0; --i) {
			if (i == index) {
				continue;
			}
			tb.addTerm(new Term(i, xdists[i][index], ydists[i][index]));
		}
		return tb;
	}

	public static TermBlock createDyadBlock(final double[][] xdists,
			final double[][] ydists, final int index, final y toDyadNodes,
			final double weight) {
		final TermBlock tb = new TermBlock(TermBlock.BLOCK_TYPE.DYADS, weight);
		// Same as above, but only over the given nodes, each by its d() value.
		for (x nc = toDyadNodes.a(); nc.ok(); nc.next()) {
			final int i = nc.node().d();
			if (i == index) {
				continue;
			}
			tb.addTerm(new Term(i, xdists[i][index], ydists[i][index]));
		}
		return tb;
	}

	public static TermBlock createLinkBlock(final double[][] xdists,
			final double[][] ydists, final q node) {
		return createLinkBlock(xdists, ydists, node, 1);
	}

	public static TermBlock createLinkBlock(final double[][] xdists,
			final double[][] ydists, final q node, final double weight) {
		// m_set starts with the node's own index, so self-loops and repeated edges to one
		// neighbour add at most one Term; the other endpoint's d() selects the matrix row.
		final HashSet m_set = new HashSet();
		final int nIndex = node.d();
		m_set.add(nIndex);
		final ArrayList tmp = new ArrayList(node.a());
		for (e ec = node.j(); ec.ok(); ec.next()) {
			final int oIndex = ec.edge().a(node).d();
			if (m_set.contains(oIndex)) {
				continue;
			}
			m_set.add(oIndex);
			tmp.add(new Term(oIndex, xdists[oIndex][nIndex], ydists[oIndex][nIndex]));
		}
		return new TermBlock(TermBlock.BLOCK_TYPE.LINKS, weight, tmp);
	}
}
