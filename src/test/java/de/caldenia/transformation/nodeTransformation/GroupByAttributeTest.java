/*
 * Builds two triangles, a-b-c and d-e-f, joined by the link c-d in a network of a fresh
 * SimpleMediator. It then runs a grouping card with its "create group nodes" option on and checks
 * the parents the nodes get in the HierarchyNetwork. The card is never handed the network, only
 * the mediator's ActiveNetworkDummySet, so each test builds its network before it runs the card.
 * The Blondel test expects one group per triangle, named after the block value; the lambda-set
 * test expects two groups nested in a top group that has no parent.
 */
package de.caldenia.transformation.nodeTransformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.caldenia.analysis.clustering.LambdaSetClustering;
import de.caldenia.analysis.gui.tab.BlondelControl;
import de.caldenia.analysis.gui.tab.GroupClusteringControl;
import de.caldenia.analysis.gui.tab.LambdaSetClusteringControl;
import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.collections.ActiveNetworkDummySet;
import de.caldenia.gui.tabs.CaldeniaOptionItem;

import java.util.Map;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.junit.jupiter.api.Test;

/**
 * Group by attribute as the grouping analyses use it: their cards create group nodes from the
 * result ("create group nodes"), on two triangles a-b-c and d-e-f joined by c-d.
 */
class GroupByAttributeTest {

  /**
   * JUnit makes a new test instance for each test method, so each test gets its own mediator and
   * networks.
   */
  private final SimpleMediator mediator = new SimpleMediator();

  private HierarchyNetwork twoTriangles() {
    Network n = mediator.createNetwork();
    // Nodes are named through the "id" attribute the new network already has; node() expects
    // getName to report this id.
    AttributeInterface id = (AttributeInterface) n.getNodeAttributeManager().getAttribute("id");
    q[] v = new q[6];
    for (int i = 0; i < 6; i++) {
      v[i] = n.getGraph2D().createNode();
      id.set(v[i], String.valueOf((char) ('a' + i)));
    }
    // Pairs of indexes into v: the first six pairs make the triangles, and {2, 3} is the bridge
    // c-d.
    int[][] links = {{0, 1}, {1, 2}, {0, 2}, {3, 4}, {4, 5}, {3, 5}, {2, 3}};
    for (int[] l : links) {
      n.createEdge(v[l[0]], v[l[1]], false);
    }
    // The cast fails with a ClassCastException unless the mediator creates hierarchy networks.
    return (HierarchyNetwork) n;
  }

  private static q node(Network n, String name) {
    for (x c = n.getGraph2D().nodes(); c.ok(); c.next()) {
      if (name.equals(n.getName(c.node()))) {
        return c.node();
      }
    }
    return null;
  }

  private void runWithGroupNodes(GroupClusteringControl card) {
    card.setActiveNetworkSet(ActiveNetworkDummySet.getInstance(mediator));
    card.getParameterPanel();
    // The options map is read only after getParameterPanel has been called. Its keys are the
    // option items and its values their labels. A label that matches nothing leaves the option off
    // without failing the run.
    for (Map.Entry<?, ?> o : ((Map<?, ?>) card.getOptionsMap()).entrySet()) {
      if (o.getValue().equals("<html>create group nodes</html>")) {
        ((CaldeniaOptionItem) o.getKey()).setValue(true);
      }
    }
    card.doRun();
  }

  @Test
  void aPartitionGetsOneNamedGroupPerBlock() {
    HierarchyNetwork n = twoTriangles();
    runWithGroupNodes(new BlondelControl("blondel", mediator));
    q left = n.getParentNode(node(n, "a"));
    assertNotNull(left);
    assertSame(left, n.getParentNode(node(n, "c")));
    assertSame(n.getParentNode(node(n, "d")), n.getParentNode(node(n, "f")));
    assertNotSame(left, n.getParentNode(node(n, "d")));
    Attribute names = (Attribute) n.getNodeAttributeManager().getAttribute("group name");
    // The group node is named after the block: its "group name" must equal the string form of node
    // a's "blondel" value.
    assertEquals(String.valueOf(((Attribute) n.getNodeAttributeManager().getAttribute("blondel"))
        .get(node(n, "a"))), names.getString(left));
  }

  @Test
  void nestedListsGetNestedGroups() {
    HierarchyNetwork n = twoTriangles();
    runWithGroupNodes(new LambdaSetClusteringControl("lambda", mediator, new LambdaSetClustering()));
    // lambda sets [1, 2] (a, b, c) and [1, 3] (d, e, f): groups 2 and 3 inside group 1
    q left = n.getParentNode(node(n, "a"));
    q right = n.getParentNode(node(n, "f"));
    assertSame(left, n.getParentNode(node(n, "c")));
    assertNotSame(left, right);
    q top = n.getParentNode(left);
    assertSame(top, n.getParentNode(right));
    assertEquals(null, n.getParentNode(top));
    Attribute names = (Attribute) n.getNodeAttributeManager().getAttribute("group name");
    assertEquals("2 3 1", names.get(left) + " " + names.get(right) + " " + names.get(top));
  }
}
