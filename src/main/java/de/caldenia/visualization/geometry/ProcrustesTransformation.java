package de.caldenia.visualization.geometry;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.visualization.layout.Helper4NodeMatching;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;

/**
 * This class provides the transformation of one network (graph layout) into another one. 
 * 
 * It is assumed that the layout and the networks to be transformed contain some common nodes (identified by a unique attribute), otherwise the transformation won't work properly.
 * 
 */
public final class ProcrustesTransformation {

  private final static Logger logger = Logger
      .getLogger(ProcrustesTransformation.class);

  /**
   * One core is shared by all runs; each analysis overwrites its state.
   */
  private final ProcrustesCore m_procCore;

  /**
   * Creates a procrustes transformation with the default settings of the core.
   */
  public ProcrustesTransformation() {
    m_procCore = new ProcrustesCore();
  }

  /**
   * Set dilation allowed or not for procrustes analysis.
   * 
   * @param dilation
   */
  public void setDilationAllowed(final boolean dilation) {
    m_procCore.setDilationAllowed(dilation);
  }

  /**
   * Set rotation allowed or not for procrustes analysis.
   * 
   * @param rotation
   */
  public void setRotationAllowed(final boolean rotation) {
    m_procCore.setRotationAllowed(rotation);
  }

  /**
   * Transforms all other networks of the collection onto the layout of the given network.
   * 
   * @param network
   *          network with reference layout
   * @param procNC
   *          networkcollection
   */
  public void runAnalysis(final Network network,
      final NetworkCollection procNC) {
    String attribute = procNC.getAttribute();
    for (Network n : (List<Network>) procNC.getNetworks()) {
      if (!n.equals(network)) {
        logger.debug("Applying procrustes transformation for network "
            + (procNC.getNetworks().indexOf(n)+1) + " of collection " + procNC.getName());
        runAnalysis(network, n, attribute);
      }
    }

  }

  /**
   * Run the procrustes analysis for all pairs of networks that are in the
   * networkcollection and that were obtained by some graph layout method.
   * 
   * @param procNC
   *          networkcollection with layouted pattern networks
   */
  public void runAnalysis(NetworkCollection procNC) {
    // Chained fitting: each network is fitted to its predecessor after that predecessor has moved.
    // Fewer than two networks do nothing.
    if (procNC.getNetworkCount() <= 1) {
      return;
    }
    List networks = procNC.getNetworks();
    String attribute = procNC.getAttribute();
    Network referenceNetwork = (Network) networks.get(0);

    for (int i = 1; i < networks.size(); i++) {
      logger.debug("Applying procrustes transformation for network "
          + (i + 1) + " of collection " + procNC.getName());
      Network m_network = (Network) networks.get(i);
      runAnalysis(referenceNetwork, m_network, attribute);
      referenceNetwork = m_network;
    }
  }

  /**
   * Run the procrustes analysis for reference network and target networks.
   * 
   * @param referenceNetwork
   *          network with target layout
   * @param m_network
   *          network to be transformed onto referenceNetwork
   * @param attribute
   *          the node attribute for identifying corresponding source and target
   *          nodes
   */
  public void runAnalysis(Network referenceNetwork, Network m_network,
      String attribute) {
    // Maps attribute values to reference nodes. Source nodes whose value is absent are skipped.
    HashMap idMap = Helper4NodeMatching.getInverseAttrInterface(
        referenceNetwork, attribute);
    // Only a capacity hint; the real size is the number of matched nodes.
    List tPs = new ArrayList(Math.min(referenceNetwork.nodeCount(),
        m_network.nodeCount()));
    List sPs = new ArrayList(Math.min(referenceNetwork.nodeCount(),
        m_network.nodeCount()));

    bt tG = referenceNetwork.getGraph2D();
    bt sG = m_network.getGraph2D();

    AttributeInterface idAI = (AttributeInterface) m_network
        .getNodeAttributeManager().getAttribute(attribute);
    for (x nC = sG.nodes(); nC.ok(); nC.next()) {
      q n = nC.node();
      // Both lists grow together, so index i forms one target/source pair.
      if (idMap.containsKey(idAI.get(n))) {
        tPs.add(tG.getCenter((q) idMap.get(idAI.get(n))));
        sPs.add(sG.getCenter(n));
      }
    }

    // At least two pairs are needed; otherwise the network is left unmoved.
    if (tPs.size() <= 1) {
      return;
    }

    double[][] tM = new double[tPs.size()][2];
    double[][] sM = new double[tPs.size()][2];
    for (int i = 0; i < tPs.size(); i++) {
      t t1 = (t) tPs.get(i);
      t t2 = (t) sPs.get(i);
      tM[i][0] = t1.a;
      tM[i][1] = t1.b;
      sM[i][0] = t2.a;
      sM[i][1] = t2.b;
    }
    // Also stores the centers, rotation and factor that the next line applies. The local arrays
    // absorb the in-place centering.
    double statistic = m_procCore.calcStatisticOnly(sM, tM);
    logger.debug("Procrustes statistic: " + statistic);

    // Moves every node and bend of the source graph, not only the matched nodes.
    m_procCore.applyTransformationToGraph(sG);
  }
}
