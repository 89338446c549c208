/*
 * Base for partition-refinement role analyses. init fetches the graph and builds the starting
 * partition mP. That partition is either complete or has one block per distinct attribute value.
 * init also turns edgeDirection into the mInPart and mOutPart flags. Subclasses call init before
 * refining mP and call cleanUp afterwards. edgeDirection must be set before init, since init calls
 * equals on it.
 */
package de.caldenia.analysis.role;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.analysis.Helper4Algorithms;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.HashMap;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.x;

public abstract class GroupRoleEquivalenceAlgorithm extends AnalysisAlgorithm {

	public enum EdgeDirection {
		IN_OUT, IN, OUT;

		public String toString() {
			switch (this) {
			case IN_OUT:
				return "both";
			case IN:
				return "receiving";
			case OUT:
				return "sending";
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	public AttributeType getResultType() {
		return AttributeType.Integer;
	}

	public boolean isEdgeDirectionEnabled() {
		return true;
	}

	public void setEdgeDirection(EdgeDirection enable) {
		edgeDirection = enable;
	}

	public boolean isInputPartitionEnabled() {
		return true;
	}

	public void setInputPartition(AttributeInterface att) {
		partition = att;
	}

	protected void cleanUp() {
		mP.cleanUp();
	}

	/** sets up edge direction, input partition, etc. */
	protected void init() {
		mG = network.getGraph2D();
		if (partition == null) {
			this.createCompletePartition(network);
		} else {
			this.createCustomPartition(network, partition);
		}
		// IN and OUT each enable one part; IN_OUT falls through to the last branch, which enables
		// both.
		if (edgeDirection.equals(EdgeDirection.IN)) {
			mInPart = true;
			mOutPart = false;
		} else if (edgeDirection.equals(EdgeDirection.OUT)) {
			mInPart = false;
			mOutPart = true;
		} else {
			mInPart = true;
			mOutPart = true;
		}
	}

	/**
	 * Both default to true, but init overwrites them on every call.
	 */
	protected boolean mInPart = true, mOutPart = true;

	/** the graph */
	protected i mG;

	/** the partition */
	protected Partition mP;

	protected EdgeDirection edgeDirection;

	/** null will create a complete partition */
	protected AttributeInterface partition;

	/** creates a complete partition */
	protected void createCompletePartition(Network network) {
		mP = new Partition(network);
		mP.createCompletePartition();
	}

	/** creates a partition from the values of the given attribute */
	protected boolean createCustomPartition(Network network, AttributeInterface partition) {
		boolean success = false;
		// init node maps
		A_2 partitionMap = network.getGraph2D().createNodeMap();
		// fill node maps
		Helper4Algorithms.getPartitionMap(partition, partitionMap);
		// create partition
		mP = new Partition(network);
		// create initial partition
		mP.createCompletePartition();
		// assign nodes to blocks
		if (mP.getSize() > 0) {
			Block firstBlock = (Block) mP.getBlocks().first();
			HashMap index2BlockMap = new HashMap();
			// load nodes in initial block
			x nc = network.getGraph2D().nodes();
			// Each distinct Double key gets its own new block the first time it appears; e.g.
			// values 1.0, 2.0, 1.0 give two blocks, with the first and third node sharing one.
			while (nc.ok()) {
				Double partKey = partitionMap.getDouble(nc.node());
				Block b = (Block) index2BlockMap.get(partKey);
				if (b == null) {
					b = mP.createNewBlock();
					index2BlockMap.put(partKey, b);
				}
				mP.moveNode(nc.node(), b);
				nc.next();
			}
			index2BlockMap.clear();
			// The original first block from createCompletePartition is removed only after every
			// node has been moved.
			mP.removeEmptyBlock(firstBlock);
			success = true;

		}		
		// dispose node maps
		network.getGraph2D().disposeNodeMap(partitionMap);
		// Stays false only when the complete partition had no blocks; mP is then left as that
		// complete partition.
		return success;
	}

}
