package de.caldenia.rSiena.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.rconsole.ProgramWindow;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;

/**
 * RSiena session import through the IOManager of the real start: the
 * session file's data object is built in R (RSiena stand-in) and loaded as a collection.
 */
class SienaSessionInputHandlerTest {

  @Test
  void sessionBecomesCollectionOfWaves() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator mediator = ProgramWindow.start();
    int open = mediator.getAllNetworks().size();
    mediator.getIOManager().read(new File(getClass().getResource("session.dat").toURI()), false);
    assertEquals(open + 2, mediator.getAllNetworks().size()); // the waves, no empty network named after the file
    NetworkCollection coll = null;
    for (Object o : mediator.getNetworkCollectionManager().getNetworkCollections()) {
      coll = "sienaProject".equals(((NetworkCollection) o).getName()) ? (NetworkCollection) o : coll;
    }
    List<Network> waves = coll.getNetworks();
    assertEquals(2, waves.size());
    assertEquals(7, waves.get(0).edgeCount());
    assertEquals(9, waves.get(1).edgeCount()); // the missing cell (code 9) gives no link
    AttributeInterface id = (AttributeInterface) waves.get(1).getNodeAttributeManager().getAttribute("id");
    AttributeInterface age = (AttributeInterface) waves.get(1).getNodeAttributeManager().getAttribute("age");
    double[] ages = new double[7];
    for (q v : waves.get(1).getGraph2D().getNodeArray()) {
      ages[(int) id.getDouble(v, 0)] = age.getDouble(v, 0);
    }
    assertEquals(List.of(20.0, 30.0, 25.0, 40.0, 35.0, 22.0),
        List.of(ages[1], ages[2], ages[3], ages[4], ages[5], ages[6]));
    // laid out together: the actors apart, each at the same place in both waves
    Set<String> places = new HashSet<String>();
    for (q v : waves.get(1).getGraph2D().getNodeArray()) {
      places.add(waves.get(1).getGraph2D().getCenterX(v) + "," + waves.get(1).getGraph2D().getCenterY(v));
    }
    for (q v : waves.get(0).getGraph2D().getNodeArray()) {
      assertTrue(places.contains(waves.get(0).getGraph2D().getCenterX(v) + "," + waves.get(0).getGraph2D().getCenterY(v)));
    }
    assertEquals(6, places.size());
  }
}
