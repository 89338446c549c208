package de.caldenia.analysis.role;

import de.caldenia.base.Network;

import java.util.HashMap;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.C;
import org.calderio.graphml.h.D;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * A partition is implemented by a list D of all blocks. Each block in D is again a list, holding the vertices
 * that are included in the block.
 */

public class Partition {

  protected i mG;

  protected Network mNetwork;

  protected D mBlocks; // list of all blocks

  protected A_2 mNodeInBlock; // maps a node to its corresponding block

  /**
   * Maps a node to the element in the elements list of its corresponding block that holds the node, this is for
   * efficiency reasons only
   */
  protected A_2 mNodeInBlockCell;

  /**
   * Maps a block to its corresponding position in the blocks list.
   */
  protected HashMap mBlockInBlockCell;

  /** the clock that is ticked on eventual new indices. */
  protected int mIndexClock = 0;

  /** The HashMap that maps a block index to the corresponding block itself. */
  protected HashMap mIndexToBlock = null;

  /**
   * Builds an empty partition: no blocks exist until createCompletePartition, setPartition or
   * createNewBlock is called.
   */
  public Partition(Network g) {
    init(g);
  }

  /** Copy Constructor */
  public Partition(Partition P) {
    this.init(P.getNetwork());
    setPartition(P);
  }

  /**
   * Node maps left by an earlier init are disposed before new ones are made, so repeated init
   * leaves no extra maps on the graph. The clock restarts at 0, so block indices restart too.
   */
  protected void init(Network g) {
    mNetwork = g;
    mG = g.getGraph2D();
    mBlocks = new D();
    if (mNodeInBlock != null) {
      mG.disposeNodeMap(mNodeInBlock);
    }
    if (mNodeInBlockCell != null) {
      mG.disposeNodeMap(mNodeInBlockCell);
    }
    mNodeInBlock = mG.createNodeMap();
    mNodeInBlockCell = mG.createNodeMap();
    mIndexToBlock = new HashMap(mG.nodeCount());
    mBlockInBlockCell = new HashMap(mG.nodeCount());
    mIndexClock = 0;
  }

  public void setPartition(Partition P) {
    Block tmpB;
    p tmpElement;
    q tmpV;
    x tmpEc;

    // A partition that has not yet created a block (clock 0) is filled in place. Otherwise it is
    // reset first, so blocks from P are never mixed with old ones.
    if (mIndexClock != 0) {
      this.init(P.getNetwork());
    }
    // Blocks are copied in list order and get fresh indices 0, 1, 2, ... from this partition's
    // clock. They keep P's indices only when P's were already 0..n-1 in list order.
    for (int i = 0; i < P.getBlocks().size(); ++i) {
      tmpB = (Block) createNewBlock();
      tmpB.setNodes(new y());
      tmpEc = ((Block) P.getBlocks().elementAt(i)).getNodes().a();
      while (tmpEc.ok()) {
        tmpV = tmpEc.node();
        tmpElement = (p) tmpB.getNodes().addLast(tmpV);
        mNodeInBlock.set(tmpV, tmpB);
        mNodeInBlockCell.set(tmpV, tmpElement);
        tmpEc.next();
      }
    }
  }

  /**
   * Returns the graph the partition is associated to.
   */
  public i getGraph() {
    return mG;
  }

  public Network getNetwork() {
    return mNetwork;
  }

  /**
   * Returns the list of existing blocks in this partition.
   */
  public D getBlocks() {
    return mBlocks;
  }

  /**
   * Drops all existing blocks and puts every node of the graph into one block, which gets index 0.
   */
  public void createCompletePartition() {
    init(mNetwork);
    Block tmpB = createNewBlock();
    y tmpE = tmpB.getNodes();
    p tmpCell;
    x tmpV = mG.nodes();
    while (tmpV.ok()) {
      tmpCell = (p) tmpE.addLast(tmpV.node());
      mNodeInBlock.set(tmpV.node(), tmpB);
      mNodeInBlockCell.set(tmpV.node(), tmpCell);
      tmpV.next();
    }
  }

  /**
   * The index comes from the clock, which then advances. Indices are unique within one init, and
   * indices of removed blocks are not reused.
   */
  public Block createNewBlock() {
    Integer BlockIndex = new Integer(mIndexClock);
    Block newBlock = new Block(BlockIndex);
    newBlock.setNodes(new y());
    mIndexToBlock.put(BlockIndex, newBlock);
    p pCell = mBlocks.addLast(newBlock);
    mBlockInBlockCell.put(newBlock, pCell);
    ++mIndexClock;
    return newBlock;
  }

  /**
   * Only an empty block is removed. Its index then maps to null, and the clock is not rewound. A
   * non-empty block gives false and is left unchanged.
   */
  public boolean removeEmptyBlock(Block block) {
    boolean success = false;
    if (block.getSize() == 0) {
      p pCell = (p) mBlockInBlockCell.get(block);
      mIndexToBlock.put(new Integer(block.getIndex()), null);
      if (mBlocks.removeCell(pCell) != null) {
        success = true;
      }
    }
    return success;
  }

  public int getSize() {
    return mBlocks.size();
  }

  public Block getBlock(Integer blockIndex) {
    return ((Block) mIndexToBlock.get(blockIndex));
  }

  public Block getBlock(q v) {
    return ((Block) mNodeInBlock.get(v));
  }

  public y getNodesInBlock(Block tmpB) {
    return tmpB.getNodes();
  }

  public y getNodesInBlock(q v) {
    return getNodesInBlock((Block) mNodeInBlock.get(v));
  }

  public y getNodesInBlock(Integer blockIndex) {
    return (((Block) mIndexToBlock.get(blockIndex)).getNodes());
  }

  public Integer getBlockIndex(Block tmpBlock) {
    return (new Integer(tmpBlock.getIndex()));
  }

  public void setBlockIndex(Block b, Integer index) {
    mIndexToBlock.put(index, b);
    b.setIndex(index);
  }

  public Integer getNodeInBlockIndex(q v) {
    return (getBlockIndex((Block) mNodeInBlock.get(v)));
  }

  public void moveNode(q node, Integer block) {
    moveNode(node, (Block) mIndexToBlock.get(block));
  }

  /**
   * nodesInTargetBlock holds the node's current block and nodesInMyBlock the destination. Blocks
   * are compared by index, and an equal index gives false with no change. The stored cell lets the
   * node be unlinked without searching its block.
   */
  public boolean moveNode(q node, Block block) {
    boolean success = false;
    y nodesInTargetBlock = getNodesInBlock(node);
    y nodesInMyBlock = getNodesInBlock(block);
    Integer oldBlock = getBlockIndex((Block) mNodeInBlock.get(node));
    Integer newBlock = getBlockIndex(block);
    if (oldBlock.intValue() != newBlock.intValue()) {
      success = true;
      nodesInTargetBlock.removeCell((p) mNodeInBlockCell.get(node));
      p tmpCell = (p) nodesInMyBlock.addLast(node);
      mNodeInBlock.set(node, block);
      mNodeInBlockCell.set(node, tmpCell);
    }
    return success;
  }

  public int getIndexClock() {
    return mIndexClock;
  }

  public void setIndexClock(int value) {
    mIndexClock = value;
  }

  public String toString() {
    String result = "\nPartition contains " + mBlocks.size() + " blocks:\n";
    int i = 1;

    for (C bc = mBlocks.cursor(); bc.ok(); bc.next()) {
      result = result + "Block " + i + " [ " + getBlockIndex(((Block) bc.current())) + " ] : ";
      result = result + ((Block) bc.current()).toString();
      ++i;

    }
    return (result + "\n");
  }

  /**
   * Blocks are numbered by list position, not by block index. After block index 1 is removed from
   * blocks 0, 1, 2, the nodes of block 2 get 1. The returned map is new, and cleanUp does not
   * dispose it.
   */
  public A_2 getPartitionNodeMap() {
    A_2 tmpMap = mG.createNodeMap();
    int i = 0;

    for (C bc = mBlocks.cursor(); bc.ok(); bc.next()) {
      for (C nc = ((Block) bc.current()).getNodes().cursor(); nc.ok(); nc.next()) {
        tmpMap.setInt(((q) nc.current()), i);
      }
      ++i;
    }
    return tmpMap;

  }

  /**
   * Disposes only the two node maps, so the partition must not be used afterwards.
   */
  public void cleanUp() {
    mG.disposeNodeMap(mNodeInBlock);
    mG.disposeNodeMap(mNodeInBlockCell);
  }

}
