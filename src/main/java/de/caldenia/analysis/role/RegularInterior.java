package de.caldenia.analysis.role;

import de.caldenia.analysis.role.Block.XBlock;
import de.caldenia.analysis.role.QPartition.QBlock;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.C;
import org.calderio.graphml.h.D;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Computes regular-interior equivalence classes of the underlying graph w.r.t. a given partition and
 * specific edge parts (in, out, in-out).
 */

public class RegularInterior extends GroupRoleEquivalenceAlgorithm {

  // special context for regular equivalence
  private final int OUT = 0;
  private final int IN = 1;
  /**
   * Per direction: a node's Count of edges into the current splitter block, set in calcFirstSet.
   */
  private final A_2 vToCountB[] = new A_2[2];
  /**
   * Per direction: an edge's Count, shared by all edges from one node into the same X-block. It
   * starts at the node's degree.
   */
  private final h eToCountS[] = new h[2];
  private A_2 alreadyAdded;
  private QPartition qPartition;
  private Partition xPartition;
  private D pending;
  private XBlock splitter;
  private QBlock splitterBlock;
  private QBlock tmpB; // copy of splitterBlock
  private y tmpE; // N(S) [i]

  private D splittedBlocks; // Q-blocks that have been split in the current refinement

  /**
   * Each pass splits once by "has an edge to the splitter block" and once by "all edges into the
   * old X-block go to the splitter block". It then moves the counts. The loop ends when no X-block
   * holds two or more Q-blocks.
   */
  public void doMainAnalysis() {
    init();
    qPartition = new QPartition(mP);
    nodeResult = qPartition.getPartitionNodeMap();
    // With at most one Q-block the result from the initial partition stands.
    if (!preprocessing()) {
      return;
    }
    while (!pending.isEmpty()) {
      selectSplitter();
      updateX();
      if (mOutPart) {
        // refine w.r.t. edges to X(i)
        calcFirstSet(OUT);
        refineQ();
        calcSecondSet(OUT);
        refineQ();
        updateCounts(OUT);
      }
      if (mInPart) {
        // refine w.r.t. edges from X(i)
        calcFirstSet(IN);
        refineQ();
        calcSecondSet(IN);
        refineQ();
        updateCounts(IN);

      }
    }
    nodeResult = qPartition.getPartitionNodeMap();
    this.cleanUp();
    return;
  }

  protected void cleanUp() {
    mG.disposeNodeMap(alreadyAdded);
    if (mOutPart) {
      mG.disposeNodeMap(vToCountB[OUT]);
      mG.disposeEdgeMap(eToCountS[OUT]);
    }
    if (mInPart) {
      mG.disposeNodeMap(vToCountB[IN]);
      mG.disposeEdgeMap(eToCountS[IN]);
    }
    qPartition.cleanUp();
    xPartition.cleanUp();
    super.cleanUp();
  }

  private void selectSplitter() {
    p b1, b2;
    // A pending X-block always holds at least two Q-blocks, so b2 exists. The smaller of the first
    // two becomes the splitter, and on a tie the first one is chosen.
    splitter = (XBlock) pending.pop();
    b1 = splitter.qBlocks.firstCell();
    b2 = b1.a();
    QBlock q1 = (QBlock) b1.c();
    QBlock q2 = (QBlock) b2.c();
    if (q1.getSize() <= q2.getSize()) {
      splitterBlock = q1;
      splitter.qBlocks.removeCell(b1);
    } else {
      splitterBlock = q2;
      splitter.qBlocks.removeCell(b2);
    }
    return;
  }

  /**
   * Splits the splitter block off into a new X-block of its own. The old X-block is re-queued only
   * if it still holds two or more Q-blocks.
   */
  private void updateX() {

    int Si = xPartition.getIndexClock();
    XBlock S = new XBlock(Si);
    xPartition.setIndexClock(Si + 1);
    xPartition.getBlocks().add(S);
    // mark S[i] as joint block
    splitterBlock.xBlock = S;
    splitterBlock.xBlockCell = S.qBlocks.addLast(splitterBlock);
    // re-queue the old X-block if it is still compound
    if (splitter.qBlocks.size() > 1) {
      pending.addLast(splitter);
    }
    // copy of the splitter block
    tmpB.getNodes().clear();
    tmpB.getNodes().addAll(splitterBlock.getNodes().a());
    tmpB.xBlock = splitterBlock.xBlock;
    return;
  }

  /**
   * Collects each neighbour of the splitter block once in tmpE, with its edge count into the
   * block. A node with 3 edges into the block gets a count of 3. alreadyAdded is false again on
   * return.
   */
  private void calcFirstSet(int part) {
    d e;
    q source;
    for (x t = tmpE.a(); t.ok(); t.next()) {
      alreadyAdded.setBool(t.node(), false);
    }
    tmpE.clear();
    // step 1
    q w;
    for (x currentQBlock = tmpB.getNodes().a(); currentQBlock.ok(); currentQBlock.next()) {
      w = currentQBlock.node();
      e e_w;
      if (part == OUT) {
        e_w = network.inEdges(w);
      } else {
        e_w = network.outEdges(w);
      }
      for (; e_w.ok(); e_w.next()) {
        e = e_w.edge();
        source = network.opposite(e, w);
        if (!alreadyAdded.getBool(source)) {
          Count c = new Count(1);
          vToCountB[part].set(source, c);
          alreadyAdded.setBool(source, true);
          tmpE.add(source);
        } else {
          ((Count) vToCountB[part].get(source)).count++;
        }
      }
    }
    for (x t = tmpE.a(); t.ok(); t.next()) {
      alreadyAdded.setBool(t.node(), false);
    }
    return;
  }

  /**
   * Each node in tmpE moves into a companion of its Q-block. The companion is made once per
   * Q-block per call and joins the same X-block.
   */
  private void refineQ() {
    QBlock tmpC;
    QBlock targetBlock;
    q source;
    splittedBlocks.clear();
    for (x ec = tmpE.a(); ec.ok(); ec.next()) {
      source = ec.node();
      tmpC = (QBlock) qPartition.getBlock(source);
      if (!tmpC.wasSplitted) {
        // add the split List
        splittedBlocks.add(tmpC);
        // create new Block Tmp[i]
        targetBlock = (QBlock) qPartition.createNewQBlock();
        // join Tmp[i] to xBlock Si
        tmpC.associatedBlock = targetBlock;
        tmpC.wasSplitted = true;
        targetBlock.xBlockCell = tmpC.xBlock.qBlocks.addLast(targetBlock);
        targetBlock.xBlock = tmpC.xBlock;
      } else {
        // node is already moved to a tmpBlock
        targetBlock = tmpC.associatedBlock;
      }
      // transfer x into Tmp[i]
      qPartition.moveNode(source, targetBlock);
    }
    for (C c = splittedBlocks.cursor(); c.ok(); c.next()) {
      tmpC = (QBlock) c.current();
      // reset the split markers
      tmpC.wasSplitted = false;
      tmpC.associatedBlock = null;
      // remove the tmpC from current Si if it is empty
      if (tmpC.getNodes().size() == 0) {
        tmpC.xBlock.qBlocks.removeCell(tmpC.xBlockCell);
        qPartition.getBlocks().removeCell(tmpC.qBlockCell);

      } else if (tmpC.xBlock.qBlocks.size() == 2) {
        // mark the X[i] for later refinement
        pending.addLast(tmpC.xBlock);
      }
    }
    return;
  }

  /**
   * Collects nodes whose edges into the old X-block all go to the splitter block. For a node with
   * 2 edges into X, both into B, the counts are 2 and 2 and the node is taken. With 3 into X and 2
   * into B it is not.
   */
  private void calcSecondSet(int part) {
    q w;
    q source;
    d f;
    Count cs, cv;
    tmpE.clear();
    for (x currentQBlock = tmpB.getNodes().a(); currentQBlock.ok(); currentQBlock.next()) {
      w = currentQBlock.node();
      e e_w;
      if (part == OUT) {
        e_w = network.inEdges(w);
      } else {
        e_w = network.outEdges(w);
      }
      for (; e_w.ok(); e_w.next()) {
        f = e_w.edge();
        source = network.opposite(f, w);
        // Every such edge has a Count, because preprocessing set one for all nodes with non-zero
        // degree in this direction.
        cs = (Count) eToCountS[part].get(f);
        cv = (Count) vToCountB[part].get(source);
        if (cs.count == cv.count && !alreadyAdded.getBool(source)) {
          alreadyAdded.setBool(source, true);
          tmpE.addLast(source);
        }
      }
    }
    for (x t = tmpE.a(); t.ok(); t.next()) {
      alreadyAdded.setBool(t.node(), false);
    }
    return;
  }

  /**
   * The shared count must be decremented before the edge is rebound. A node with 3 edges into X
   * and 2 into B leaves its X count at 1, and both edges then share its count of 2.
   */
  private void updateCounts(int part) {
    q w;
    q source;
    d f;
    Count cv, cs;

    for (x currentQBlock = tmpB.getNodes().a(); currentQBlock.ok(); currentQBlock.next()) {
      w = currentQBlock.node();
      e e_w;
      if (part == OUT) {
        e_w = network.inEdges(w);
      } else {
        e_w = network.outEdges(w);
      }
      for (; e_w.ok(); e_w.next()) {
        f = e_w.edge();
        source = network.opposite(f, w);
        cs = (Count) eToCountS[part].get(f);
        --cs.count;
        cv = (Count) vToCountB[part].get(source);
        eToCountS[part].set(f, cv);
      }
    }
    return;
  }

  /**
   * Sets up the X-partition, the edge and node counters and the list of pending X-blocks.
   *
   * @return false if the Q-partition has at most one block
   */
  private boolean preprocessing() {
    // Initialisierung
    xPartition = new Partition(network);
    QBlock tmpB;
    q v;
    D tmpBlocks = new D();
    C cn;
    // Wichtig! Hier wird die Vereinigung aller Out und In-Equivalence-Blöcke gebildet.
    // D.h.Out- Equivalence-Blöcke, die keine Outgoing-Edges enthalten, werden aus dem
    // Block entfernt und in einen stand alone block gesteckt

    if (mOutPart) {
      // Nodes without out-edges move to a separate block per Q-block, marked as having no
      // out-edges. The new blocks are appended only after this loop, so its cursor never visits
      // them, while the in-edge loop below does.
      for (C bc = qPartition.getBlocks().cursor(); bc.ok(); bc.next()) {
        tmpB = (QBlock) bc.current();
        QBlock standAloneBlock = qPartition.createStandAloneBlock();
        standAloneBlock.containsOutEdges = false;
        for (x nc = tmpB.getNodes().a(); nc.ok(); nc.next()) {
          v = nc.node();
          if (network.outDegree(v) == 0) {
            qPartition.moveNode(v, standAloneBlock);
          }
        }
        if (tmpB.getSize() == 0) {
          qPartition.getBlocks().removeAt(bc);
        }
        if (standAloneBlock.getSize() > 0) {
          tmpBlocks.addLast(standAloneBlock);
        }
      }
      for (cn = tmpBlocks.cursor(); cn.ok(); cn.next()) {
        tmpB = (QBlock) cn.current();
        tmpB.qBlockCell = (p) qPartition.getBlocks().addLast(tmpB);
      }
      tmpBlocks.clear();
    }
    if (mInPart) {
      for (C bc = qPartition.getBlocks().cursor(); bc.ok(); bc.next()) {
        tmpB = (QBlock) bc.current();
        QBlock standAloneBlock = qPartition.createStandAloneBlock();
        // A block split off here keeps the out-edge flag of the block it came from.
        standAloneBlock.containsOutEdges = tmpB.containsOutEdges;
        standAloneBlock.containsInEdges = false;
        for (x nc = tmpB.getNodes().a(); nc.ok(); nc.next()) {
          v = nc.node();
          if (network.inDegree(v) == 0) {
            qPartition.moveNode(v, standAloneBlock);
          }
        }
        if (tmpB.getSize() == 0) {
          qPartition.getBlocks().removeAt(bc);
        }
        if (standAloneBlock.getSize() > 0) {
          tmpBlocks.addLast(standAloneBlock);
        }

      }
    }
    for (cn = tmpBlocks.cursor(); cn.ok(); cn.next()) {
      tmpB = (QBlock) cn.current();
      tmpB.qBlockCell = (p) qPartition.getBlocks().addLast(tmpB);
    }
    tmpBlocks.clear();
    // check for trivial input
    if (qPartition.getBlocks().size() <= 1) {
      return false;
    }

    // One X-block holds every Q-block. With at least two Q-blocks it is compound, so it starts the
    // queue.
    int Si = xPartition.getIndexClock();
    XBlock S = new XBlock(Si);
    xPartition.setIndexClock(Si + 1);
    // add 'em to partition
    xPartition.getBlocks().addLast(S);

    // join all Q-blocks to the single X-block
    for (C bc = qPartition.getBlocks().cursor(); bc.ok(); bc.next()) {
      tmpB = (QBlock) bc.current();
      tmpB.xBlock = S;
      tmpB.xBlockCell = S.qBlocks.addLast(tmpB);

    }

    // initialize deque of pending X-Classes,
    // if at least two classes exists in X

    pending = new D();
    pending.add(S);

    if (mOutPart) {
      vToCountB[OUT] = mG.createNodeMap();
      eToCountS[OUT] = mG.createEdgeMap();

    }
    if (mInPart) {
      vToCountB[IN] = mG.createNodeMap();
      eToCountS[IN] = mG.createEdgeMap();
    }
    for (C bc = qPartition.getBlocks().cursor(); bc.ok(); bc.next()) {
      tmpB = (QBlock) bc.current();
      Count c;
      if (tmpB.containsOutEdges && mOutPart) {
        for (x nc = tmpB.getNodes().a(); nc.ok(); nc.next()) {
          v = nc.node();
          // All out-edges of v share one Count equal to v's out-degree, since they all point into
          // the single X-block.
          c = new Count(network.outDegree(v));
          e e_v = network.outEdges(v);
          for (; e_v.ok(); e_v.next()) {
            d f = e_v.edge();
            eToCountS[OUT].set(f, c);
          }
        }
      }
      if (tmpB.containsInEdges && mInPart) {
        for (x nc = tmpB.getNodes().a(); nc.ok(); nc.next()) {
          v = nc.node();
          c = new Count(network.inDegree(v));
          e e_v = network.inEdges(v);
          for (; e_v.ok(); e_v.next()) {
            d f = e_v.edge();
            eToCountS[IN].set(f, c);
          }
        }
      }
    }
    // Invariant: every node is false here except while a calc*Set method runs.
    alreadyAdded = mG.createNodeMap();
    for (x nc = mG.nodes(); nc.ok(); nc.next()) {
      alreadyAdded.setBool(nc.node(), false);
    }
    // Index -1 is never registered in qPartition.
    this.tmpB = new QBlock(-1);
    tmpE = new y();
    splittedBlocks = new D();
    return true;
  }

}
