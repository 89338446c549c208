/*
 * Builds an RWriterContainer by hand, the way the R package does, from four "call" events, a
 * processor whose type reacts on attribute w, and a half-time for w. It then checks the GraphML
 * that the count, time and end writers produce and the status messages given when assembly fails.
 * The output files are read back through the shared weights helper, so expected values are rounded
 * to 4 places.
 */
package de.caldenia.eventnet.R;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.base.SimpleMediator;
import de.caldenia.eventnet.EventnetTest;
import de.caldenia.eventnet.R.writer.EventCountWriter;
import de.caldenia.eventnet.R.writer.FinishedWriter;
import de.caldenia.eventnet.R.writer.NetworkWriter;
import de.caldenia.eventnet.R.writer.TimeWriter;
import de.caldenia.eventnet.network.eventprocessor.EventProcessor;
import de.caldenia.eventnet.network.eventprocessor.EventType;
import de.caldenia.eventnet.network.eventprocessor.Identity;
import de.caldenia.eventnet.network.events.EdgeEvent;
import de.caldenia.gui.IOManager;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Eventnet from R: the writer container called as the R package calls it,
 * writing GraphML by event count, by time and at the end; and the container's assembly checks.
 */
class RContainerTest {

  @TempDir
  Path dir;

  /**
   * Events in time order, each with weight 1; the last field holds the time as text.
   */
  static LinkedList<EdgeEvent> events() {
    LinkedList<EdgeEvent> events = new LinkedList<>();
    events.add(new EdgeEvent("A", "B", 0, "call", 1, true, "0"));
    events.add(new EdgeEvent("A", "B", 2, "call", 1, true, "2"));
    events.add(new EdgeEvent("B", "C", 3, "call", 1, true, "3"));
    events.add(new EdgeEvent("C", "A", 5, "call", 1, true, "5"));
    return events;
  }

  /**
   * The type name decides whether the events' "call" type is known to the processor; the weight w
   * gets half-time 2.
   */
  static RWriterContainer container(String type) {
    EventType call = new EventType(type);
    call.addAttributeReaction("w", new Identity());
    RWriterContainer c = new RWriterContainer();
    c.setEdgeEvents(events());
    c.setEventProcessor(new EventProcessor(new EventType[] { call }));
    c.setHalfTimes(new String[] { "w" }, new double[] { 2 });
    c.setTimeParameters(1, 0);
    return c;
  }

  Map<String, Double> read(String name) {
    IOManager io = new SimpleMediator().getIOManager();
    // Reads back from the temporary folder with a fresh mediator's IOManager.
    return EventnetTest.weights(io.read(dir.resolve(name).toFile(), false));
  }

  @Test
  void writersWriteGraphMLByEventCountTimeAndAtTheEnd() throws Exception {
    RWriterContainer c = container("call");
    // The status is passed as the failure message so a failed assembly shows its reason.
    assertTrue(c.assemble(), c.getStatus());
    EventCountWriter count = new EventCountWriter();
    // With four events and interval 2, files are written after the second and fourth events, named
    // count0 and count1.
    count.setWriteInterval(2);
    count.setDestination(dir.toFile(), "count");
    TimeWriter time = new TimeWriter();
    // One write time gives exactly one file, time0.
    time.setWriteTimes(new long[] { 5 });
    time.setDestination(dir.toFile(), "time");
    FinishedWriter end = new FinishedWriter();
    end.setDestination(new File(dir.toFile(), "any.file"), "end"); // a file stands for its folder
    c.executeNetworkWriting(new NetworkWriter[] { count, time, end });
    assertEquals("wrote networks", c.getStatus());
    // as of time 5, the last event's: 0.5^(5/2) + 0.5^(3/2), 0.5^(2/2), 1
    Map<String, Double> last = Map.of("A>B", 0.5303, "B>C", 0.5, "C>A", 1.0);
    assertEquals(last, read("time0.graphml"));
    assertEquals(last, read("count1.graphml"));
    assertEquals(last, read("end0.graphml"));
    // as of the second event, at time 2: 0.5^(2/2) + 1
    assertEquals(Map.of("A>B", 1.5), read("count0.graphml"));
  }

  @Test
  void assemblyNeedsKnownTypesAndMatchingHalfTimes() {
    // Type "mail" does not match the events' "call", so assembly is refused.
    RWriterContainer c = container("mail");
    assertFalse(c.assemble());
    assertTrue(c.getStatus().contains("not defined in the event processor"), c.getStatus());
    c = container("call");
    // The half-time now names v while the reaction uses w, so the names no longer agree.
    c.setHalfTimes(new String[] { "v" }, new double[] { 2 });
    assertFalse(c.assemble());
    assertTrue(c.getStatus().contains("halftimes didn't match"), c.getStatus());
    // After a failed assembly, writing does nothing but set this status.
    c.executeNetworkWriting(new NetworkWriter[0]);
    assertEquals("first assemble the container", c.getStatus());
  }

  @Test
  void assemblyReportsWhatIsNotSetYet() {
    RWriterContainer c = container("call");
    c.setEdgeEvents(null);
    assertFalse(c.assemble());
    assertEquals("assembly failed: set edge events", c.getStatus());
    // With both events and half-times unset, the expected message is the half-time mismatch, not
    // the missing events.
    c = new RWriterContainer();
    c.setEventProcessor(new EventProcessor(new EventType[] { new EventType("call") }));
    assertFalse(c.assemble());
    assertTrue(c.getStatus().contains("halftimes didn't match"), c.getStatus());
  }
}
