/*
 * Drives EventnetConfigurationManager over small CSV event lists held in strings. The helper
 * manager binds the source, target and time columns, and each test adds its own settings before
 * checking event counts, time spans, snapshot counts or link weights. The snapshot test starts the
 * program window, so it needs a display. It runs processing on the Swing thread and takes the last
 * network collection listed as its result. The weights helper is public and static so the R
 * container test can read its written GraphML the same way.
 */
package de.caldenia.eventnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.opencsv.CSVReader;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.rconsole.ProgramWindow;

import java.awt.GraphicsEnvironment;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.calderio.graphml.h.d;
import org.junit.jupiter.api.Test;

/**
 * Eventnet: an event list configured as the eventnet dialog does, giving
 * snapshots whose link weights decay with the half-time (worked out by hand in the comments).
 */
public class EventnetTest {

  /**
   * Four events with times 0 to 5, two "call" rows before and one after a single "mail" row; the
   * type column is bound only by the test that needs it.
   */
  static final String EVENTS = "source,target,time,type\nA,B,0,call\nA,B,2,call\nB,C,3,mail\nC,A,5,call\n";

  /**
   * Reads the CSV from memory under the name "events.csv" and binds the three required columns by
   * header name; the type column is left unbound.
   */
  static EventnetConfigurationManager manager(String csv, Network first) throws Exception {
    EventnetConfigurationManager c = new EventnetConfigurationManager();
    c.init(new CSVReader(new StringReader(csv)), first, "events.csv");
    c.setColumnIndex(EventnetConfigurationManager.EVENT_COMPONENT_NAME_SOURCE, "source");
    c.setColumnIndex(EventnetConfigurationManager.EVENT_COMPONENT_NAME_TARGET, "target");
    c.setColumnIndex(EventnetConfigurationManager.EVENT_COMPONENT_NAME_TIME, "time");
    return c;
  }

  /** Links as "source&gt;target" (by node label) with their weight w, rounded to 4 places. */
  public static Map<String, Double> weights(Network n) {
    AttributeInterface label = (AttributeInterface) n.getNodeAttributeManager().getAttribute("label");
    AttributeInterface w = (AttributeInterface) n.getEdgeAttributeManager().getAttribute("w");
    // A TreeMap sorts the keys, but the comparison with Map.of does not depend on order; two links
    // with the same label pair keep only the last weight.
    Map<String, Double> m = new TreeMap<>();
    for (d e : n.getGraph2D().getEdgeArray()) {
      // Rounds to 4 places, e.g. 0.70710678 * 1e4 = 7071.07, which rounds to 7071, giving 0.7071;
      // a missing w gives NaN, and Math.round(NaN) is 0, so it shows as 0.0.
      m.put(label.getString(e.c(), "") + ">" + label.getString(e.d(), ""),
          Math.round(w.getDouble(e, Double.NaN) * 1e4) / 1e4);
    }
    return m;
  }

  @Test
  void eventListGivesSnapshotsWithDecayedWeights() throws Exception {
    // The test is skipped rather than failed when no display is available.
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator mediator = ProgramWindow.start();
    Network first = mediator.createDummyNetwork();
    EventnetConfigurationManager c = manager(EVENTS, first);
    c.setColumnIndex(EventnetConfigurationManager.EVENT_COMPONENT_NAME_TYPE, "type");
    assertEquals(4, c.createEdgeEvents().size());
    c.addLinkAttribute("w", 2); // half-time 2
    c.setWeightFunction("call", "w", "Identity");
    c.setWeightFunction("mail", "w", "Constant one");
    c.setSnapshotInterval(4);
    boolean[] done = new boolean[1];
    // invokeAndWait blocks until processing ends on the event thread, and the one-element array
    // carries the result out of the lambda.
    SwingUtilities.invokeAndWait(() -> done[0] = c.processEventNetwork());
    assertTrue(done[0]);
    NetworkCollection coll = null;
    // Keeps the last collection returned, taken to be the one just created.
    for (Object o : mediator.getNetworkCollectionManager().getNetworkCollections()) {
      coll = (NetworkCollection) o;
    }
    List<Network> snapshots = coll.getNetworks();
    assertEquals(2, snapshots.size());
    // The dummy network passed to init becomes the first snapshot.
    assertEquals(first, snapshots.get(0));
    assertEquals("label", coll.getAttribute());
    // at time 4: A>B 0.5^(4/2) + 0.5^(2/2), B>C 0.5^(1/2)
    assertEquals(Map.of("A>B", 0.75, "B>C", 0.7071), weights(snapshots.get(0)));
    // at time 6 (end of the last time unit): halved again, and C>A 0.5^(1/2)
    assertEquals(Map.of("A>B", 0.375, "B>C", 0.3536, "C>A", 0.7071), weights(snapshots.get(1)));
  }

  @Test
  void eventsNeedTheirOwnColumnsAndReadableDates() throws Exception {
    Mediator mediator = new SimpleMediator();
    EventnetConfigurationManager shared = manager(EVENTS, mediator.createDummyNetwork());
    // Pointing the target at the source column makes createEdgeEvents return null instead of a
    // list.
    shared.setColumnIndex(EventnetConfigurationManager.EVENT_COMPONENT_NAME_TARGET, "source");
    assertNull(shared.createEdgeEvents());

    EventnetConfigurationManager dates = manager("source,target,time\nA,B,2020-01-02\nA,B,02.01.2020\nB,C,2020-01-04\n",
        mediator.createDummyNetwork());
    dates.setTimeGivenByCalendar(true);
    dates.setDateFormat("yyyy-MM-dd");
    dates.setTimeUnit("DAY");
    assertEquals(2, dates.createEdgeEvents().size()); // the row with the other date format is left out
    assertEquals(3, dates.getTotalTimeSpan()); // days 2 to 4, both counted
    dates.setSnapshotInterval(2);
    // Three days at an interval of 2 make two snapshots: days 2 to 3 and day 4.
    assertEquals(2, dates.getNumberOfSnapshots());
  }

  @Test
  void aTimeWithSpacesIsReadAndAnUnreadableTimeDropsOnlyItsRow() throws Exception {
    // " 2" and "4 " are read despite their spaces, while "x" drops only its own row; the span is 4
    // - 2 + 1 = 3.
    EventnetConfigurationManager c = manager("source,target,time\nA,B, 2\nA,B,x\nB,C,4 \n",
        new SimpleMediator().createDummyNetwork());
    assertEquals(2, c.createEdgeEvents().size());
    assertEquals(3, c.getTotalTimeSpan()); // times 2 to 4, both counted
  }
}
