/*
 * Builds a partition of QBlock objects by copying another partition's blocks in cursor order, or
 * by putting every graph node into one block. Each new block takes the next index clock value, and
 * each placement stores the node's list cell so a later move can unlink it.
 */
package de.caldenia.analysis.role;

import de.caldenia.base.Network;

import org.calderio.graphml.h.C;
import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public class QPartition extends Partition {

  public QPartition(Network n) {
    super(n);
  }

  /**
   * Blocks are renumbered from the clock as they are copied, so source blocks with indices 4 and 9
   * become 0 and 1.
   */
  public QPartition(Partition P) {
    super(P.getNetwork());
    QBlock tmpB;
    q tmpV2;
    C bc = P.getBlocks().cursor();
    x tmpEc;

    while (bc.ok()) {
      Block sourceBlock = (Block) bc.current();
      tmpB = createNewQBlock();
      tmpEc = sourceBlock.getNodes().a();
      while (tmpEc.ok()) {
        tmpV2 = tmpEc.node();
        addNodeToQBlock(tmpV2, tmpB);
        tmpEc.next();
      }
      bc.next();
    }

  }

  /**
   * Puts all nodes of the graph into one new Q-block.
   */
  public void createCompletePartitionQ() {
    QBlock tmpB = createNewQBlock();
    x tmpV = mG.nodes();
    while (tmpV.ok()) {
      addNodeToQBlock(tmpV.node(), tmpB);
      tmpV.next();
    }
    return;
  }

  /**
   * Creates a Q-block that is registered by its index but not added to the list of blocks.
   *
   * @return QBlock
   */
  public QBlock createStandAloneBlock() {
    // Because the block gets no list cell, qBlockCell stays null; the caller must append the block
    // to the block list and set that field itself.
    Integer BlockIndex = new Integer(mIndexClock);
    QBlock b = new QBlock(BlockIndex);
    b.setNodes(new y());
    mIndexToBlock.put(BlockIndex, b);
    mIndexClock++;
    return b;
  }

  /**
   * The list cell is stored both in the partition's map and in qBlockCell, so RegularInterior can
   * unlink the block from the list directly.
   */
  public QBlock createNewQBlock() {
    Integer BlockIndex = new Integer(mIndexClock);
    QBlock b = new QBlock(BlockIndex);
    b.setNodes(new y());
    mIndexToBlock.put(BlockIndex, b);
    p qbc = mBlocks.addLast(b);
    mBlockInBlockCell.put(b, qbc);
    b.qBlockCell = qbc;
    mIndexClock++;
    return b;
  }

  /**
   * Only the target block's list and the node maps are set; the node is not unlinked from any
   * earlier block, so it must not already sit in one.
   */
  public void addNodeToQBlock(q v, QBlock b) {
    mNodeInBlockCell.set(v, b.getNodes().addLast(v));
    mNodeInBlock.set(v, b);
    return;
  }

  public static class QBlock extends Block {
    public QBlock(int index) {
      super(index);
    }

    public Block.XBlock xBlock = null;
    public p xBlockCell = null;
    public p qBlockCell = null;
    public QBlock associatedBlock = null;
    public boolean wasSplitted = false;
    public boolean containsOutEdges = true;
    public boolean containsInEdges = true;
  }
}
