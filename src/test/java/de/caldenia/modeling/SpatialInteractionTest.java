/*
 * Checks the SpatialInteraction transformation on three-node dummy networks against hand-computed
 * values, and checks that ModelingCard hands a network collection to its Siena child card. Each
 * algorithm test creates the nodes and attributes, configures the algorithm through its setters
 * and calls doTransformation. It then reads the dyad attribute "spatial interaction flow" and the
 * node attribute "spatial interaction influence". The three algorithm cases are given attributes
 * over one iteration, null inputs counted as uniform, and a run stopped by the second termination
 * test with no iteration limit.
 */
package de.caldenia.modeling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.SimpleMediator;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.modeling.gui.ModelingCard;
import de.caldenia.modeling.spatialInteraction.SpatialInteraction;
import de.caldenia.rSiena.gui.SienaCard;

import java.time.Duration;

import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;

/**
 * Spatial interaction (development mode): the algorithm of the modelling
 * tab's card, set as the card sets it, for one iteration on three sites worked out by hand.
 */
class SpatialInteractionTest {

  @Test
  void oneIterationOfFlowsAndInfluences() {
    // A dummy network from a fresh mediator needs no window, and the nodes are created directly on
    // its graph.
    DefaultNetwork net = new SimpleMediator().createDummyNetwork();
    q[] v = { net.getGraph2D().createNode(), net.getGraph2D().createNode(), net.getGraph2D().createNode() };
    AttributeInterface influence = (AttributeInterface) net.getNodeAttributeManager().createAttribute("W", AttributeType.Decimal);
    AttributeInterface flow = (AttributeInterface) net.getNodeAttributeManager().createAttribute("O", AttributeType.Decimal);
    // Influences of 1, 1 and 2 and a flow of 4 at every site, with every distance 1, keep the sums
    // small enough to work out by hand.
    double[] w = { 1, 1, 2 };
    for (int i = 0; i < 3; i++) {
      influence.setDouble(v[i], w[i]);
      flow.setDouble(v[i], 4);
    }
    DyadAttribute distance = (DyadAttribute) net.getDyadAttributeManager().createAttribute("d", AttributeType.Decimal);
    // Symmetric, zero on the diagonal, and 1 between every two sites.
    distance.set(new double[][] { { 0, 1, 1 }, { 1, 0, 1 }, { 1, 1, 0 } });

    SpatialInteraction si = new SpatialInteraction();
    si.setDistances(distance);
    si.setNodeInfluence(influence);
    si.setNodeFlow(flow);
    si.setAlpha(1);
    si.setBeta(Math.log(2)); // exp(-beta d) = 2^-d
    si.setK(1);
    si.setEpsilon(0.5);
    si.setLimitIterations(true);
    // A single iteration, so the influence result is one update step from the starting W.
    si.setIterationLimit(1);
    si.setDrawOutgoingEdges(true);
    // Each node keeps one outgoing edge.
    si.setNumberOfEdges(1);
    si.doTransformation(net, "spatial interaction");

    // flow i>j = O_i W_j 2^-d_ij / sum_k W_k 2^-d_ik: from site 1 the sum is 1 + 0.5 + 1 = 2.5, from site 3 it is 3
    double[][] f = ((DyadAttribute) net.getDyadAttributeManager().getAttribute("spatial interaction flow")).getDoubleMatrix();
    // The sum includes the site itself, so part of the flow stays: site 1 keeps 4 * 1 * 1 / 2.5 =
    // 1.6, and 1.6 + 0.8 + 1.6 = 4 is all of its flow.
    assertEquals(0.8, f[0][1], 1e-9);
    assertEquals(1.6, f[0][2], 1e-9);
    assertEquals(4 / 6.0, f[2][0], 1e-9);
    // influence + epsilon (inflow - K influence): site 1 gets 0.8 + 2/3
    AttributeInterface result = (AttributeInterface) net.getNodeAttributeManager().getAttribute("spatial interaction influence");
    // Site 2 sends 0.8 to site 1 as site 1 sends to it, so the inflow is 0.8 + 0.667 = 1.467 and
    // the result is 1 + 0.5 * 0.467, about 1.233.
    assertEquals(1 + 0.5 * (0.8 + 4 / 6.0 - 1), result.getDouble(v[0], 0), 1e-9);
    // each site keeps a link to its largest outflow: 1-3, 2-3, 3-1
    assertEquals(3, net.edgeCount());
    assertTrue(net.getGraph2D().getWidth(v[2]) > net.getGraph2D().getWidth(v[0])); // node area by influence
  }

  @Test
  void uniformEntriesCountOneForEveryNodeAndPair() {
    DefaultNetwork net = new SimpleMediator().createDummyNetwork();
    q[] v = { net.getGraph2D().createNode(), net.getGraph2D().createNode(), net.getGraph2D().createNode() };
    SpatialInteraction si = new SpatialInteraction();
    si.setDistances(null); // what the card passes for "uniform"
    si.setNodeInfluence(null);
    si.setNodeFlow(null);
    si.setAlpha(1);
    si.setBeta(1);
    si.setK(1);
    si.setEpsilon(0.5);
    si.setLimitIterations(true);
    si.setIterationLimit(1);
    si.doTransformation(net, "spatial interaction");

    // flow i>j = 1 * 1 / (1 + 1 + 1); influence 1 + 0.5 (2/3 - 1)
    double[][] f = ((DyadAttribute) net.getDyadAttributeManager().getAttribute("spatial interaction flow")).getDoubleMatrix();
    // With no weights every sum is 3, so each of the three shares is 1/3.
    assertEquals(1 / 3.0, f[0][1], 1e-9);
    AttributeInterface result = (AttributeInterface) net.getNodeAttributeManager().getAttribute("spatial interaction influence");
    // Every site is alike under uniform inputs, so site 3 gives the same 5/6 as any other.
    assertEquals(5 / 6.0, result.getDouble(v[2], 0), 1e-9);
  }

  @Test
  void secondStopTestEndsAtTheEquilibriumOfK() {
    DefaultNetwork net = new SimpleMediator().createDummyNetwork();
    q[] v = { net.getGraph2D().createNode(), net.getGraph2D().createNode(), net.getGraph2D().createNode() };
    SpatialInteraction si = new SpatialInteraction();
    si.setDistances(null);
    si.setNodeInfluence(null);
    si.setNodeFlow(null);
    si.setAlpha(1);
    si.setBeta(1);
    si.setK(2);
    si.setEpsilon(0.5);
    // Stops once the second termination test falls below 0.001, chosen by setUseFirstTC(false).
    // With no iteration limit, the timeout below ends a run that never stops.
    si.setTerminatingCondition(0.001);
    si.setUseFirstTC(false);
    si.setLimitIterations(false);
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> si.doTransformation(net, "spatial interaction"));

    // every inflow is 2/3, so the influences settle where 2/3 = K influence
    AttributeInterface result = (AttributeInterface) net.getNodeAttributeManager().getAttribute("spatial interaction influence");
    // With K = 2, an influence of 1/3 gives 2 * 1/3 = 2/3, equal to the inflow, so each update
    // adds 0.5 * 0 and the value stays.
    assertEquals(1 / 3.0, result.getDouble(v[0], 0), 1e-9);
  }

  @Test
  void theModellingCardWorksOnTheCollectionItIsHanded() throws Exception {
    SimpleMediator mediator = new SimpleMediator();
    ModelingCard modeling = new ModelingCard(mediator);
    NetworkCollection waves = mediator.getNetworkCollectionManager().createNetworkCollection("waves");
    waves.addNetwork(mediator.createNetwork());
    waves.addNetwork(mediator.createNetwork());
    waves.setAttribute("id");
    modeling.setSelectedNetworkCollection(SienaCard.class, waves); // as a loaded Siena project does
    // The child card under "siena" must report the same collection instance as its active network
    // set.
    assertSame(waves, ((AbstractAlgorithmCard) modeling.getChildCards().get("siena")).getActiveNetworkSet());
  }
}
