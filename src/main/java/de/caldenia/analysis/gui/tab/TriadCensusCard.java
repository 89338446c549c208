package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.TriadCensusAlgorithm;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;

import java.util.HashSet;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Task card that runs a triad census on the network.
 */
public final class TriadCensusCard extends AbstractAlgorithmTaskCard {
  private final TriadCensusAlgorithm m_algo = new TriadCensusAlgorithm();

  /**
   * Constructs a new triad census card.
   * 
   * @param title the name of this tab
   * @param med the caldenia mediator of the loaded data
   */
  public TriadCensusCard(String title, Mediator med) {
    super(title, med);
  }

  protected void setParameters(Network n) {
  }

  /**
   * Runs the triad census and stores the counts as network attributes.
   * 
   * @param network the network to run the analysis with.
   */
  @Override
  public void runAlgorithm(Network network) {
    // Each node maps to a set of the values gathered over its out-edges or in-edges, and a set
    // keeps each value only once however many edges yield it.
    A_2 out = network.getGraph2D().createNodeMap();
    A_2 in = network.getGraph2D().createNodeMap();
    for (x nc = network.getGraph2D().nodes(); nc.ok(); nc.next()) {
      q node = nc.node();

      // get out-neighbors
      HashSet temp = new HashSet();
      for (e ec = network.outEdges(node); ec.ok(); ec.next()) {
        temp.add(ec.edge().a(node));
      }
      out.set(node, temp);

      // get in-neighbors
      temp = new HashSet();
      for (e ec = network.inEdges(node); ec.ok(); ec.next()) {
        temp.add(ec.edge().a(node));
      }
      in.set(node, temp);

    }

    // create temporary attributes
    DummyAttribute[] temp = new DummyAttribute[16];
    // One temporary edge attribute per slot, where slot i matches count[i] and triad type ordinal
    // i.
    for (int i = 0; i < temp.length; i++) {
      temp[i] = network.getEdgeAttributeManager().createDummyAttribute();
    }

    // calculate
    long[] count = m_algo.doMainAnalysis(network.getGraph2D(), temp, out, in, true);
    // Only slots marked true become permanent edge attributes, and only when their count is
    // positive.
    boolean[] register = { false, false, false, false, false, false, false, false, true, true,
        false, true, true, true, true, true };

    // disposing maps and temporary attributes
    network.getGraph2D().disposeNodeMap(out);
    network.getGraph2D().disposeNodeMap(in);
    // The node maps are disposed only after the analysis that reads them, and each temporary
    // attribute is disposed whether or not it was copied.
    for (int i = 0; i < temp.length; i++) {
      if (register[i] && count[i] > 0) {
        network.getEdgeAttributeManager().createAttribute(
            "triadType" + TriadCensusAlgorithm.TRIAD_TYPE.values()[i], AttributeStructure.AttributeType.Integer,
            Integer.valueOf(0), temp[i]);
      }
      temp[i].dispose();
    }
    // add counts as network attributes
    AttributeStructureManager nwAtt = network.getNetworkAttributeManager();
    for (TriadCensusAlgorithm.TRIAD_TYPE t : TriadCensusAlgorithm.TRIAD_TYPE.values()) {
      // Counts above Integer.MAX_VALUE, such as 3000000000, are stored as Decimal because they do
      // not fit an Integer attribute.
      AttributeStructure.AttributeType type = (count[t.ordinal()] > Integer.MAX_VALUE) ? AttributeStructure.AttributeType.Decimal
          : AttributeStructure.AttributeType.Integer;
      ((NetworkAttribute) nwAtt.createAttribute(t.toString(), type)).set(
          count[t.ordinal()]);
    }
  }

  @Override
  protected void initializePanel() {
    // do nothing

  }

  @Override
  public String getApplyText() {
    return "analyze";
  }
}
