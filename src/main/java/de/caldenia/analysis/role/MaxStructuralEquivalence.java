package de.caldenia.analysis.role;

import org.calderio.graphml.h.C;
import org.calderio.graphml.h.D;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

import java.util.HashSet;
import java.util.Set;

public class MaxStructuralEquivalence extends GroupRoleEquivalenceAlgorithm {

  /**
   * Main call
   */
  public void doMainAnalysis() {
    init();
    // actual stuff
    doRefinement();
    
    // generate result
    nodeResult = mP.getPartitionNodeMap();
    
    // cleanup
    cleanUp();
  }

  private void doRefinement() {
    // iterate over nodes
    x nc = mP.getGraph().nodes();
    while (nc.ok()) {
      q n = nc.node();
      // check whether current node's neighbours can be partitioned
      if (edgeDirection==EdgeDirection.IN_OUT || edgeDirection==EdgeDirection.IN) {
        e ec = network.outEdges(n);
        checkNeighbours(n, ec);
      }
      if (edgeDirection==EdgeDirection.IN_OUT || edgeDirection==EdgeDirection.OUT) {
        e ec = network.inEdges(n);
        checkNeighbours(n, ec);
      }
      nc.next();
    }
  }
  
  /**
   * moves the neighbours of n reached through the given edges out of their
   * blocks into new blocks, one per old block
   */
  private void checkNeighbours(q n, e ec) {
    // Holds each old block once, so its data field can be reset afterwards.
    D blocks = new D();
    // Holds each neighbour once, so parallel edges do not move it twice.
    Set moved = new HashSet();
    // iterate neighbours	
    while (ec.ok()) {
      d e = ec.edge();
      // always calculate opposite node
      q neighbour = e.a(n);
      if (!moved.add(neighbour)) {
        ec.next();
        continue;
      }
      Block cb = mP.getBlock(neighbour);
      // check whether current block already has glued
      Object data = cb.getData();
      Block neighbourBlock;
      // During one call, the data field of an old block points to the new block that takes its
      // nodes. It is cleared before the call returns, so the next node starts fresh.
      if (data == null) {
        // new block
        neighbourBlock = mP.createNewBlock();
        cb.setData(neighbourBlock);
        blocks.add(cb);
      } else {
        // get block created earlier
        neighbourBlock = (Block)data;
      }		
      mP.moveNode(neighbour, neighbourBlock);
      ec.next();
    }
    // reset datafields and remove empty blocks
    C cc = blocks.cursor();
    while (cc.ok()) {
      Block b = (Block) cc.current();
      b.setData(null);
      // An old block whose nodes were all neighbours is now empty and is dropped.
      mP.removeEmptyBlock(b);
      cc.next();
    }
  }

}
