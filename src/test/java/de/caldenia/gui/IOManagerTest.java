/*
 * Reads and writes GraphML through the IOManager of a SimpleMediator, with no window involved.
 * Each test gets a fresh mediator in setUp, and readNet loads the net.graphml resource. describe
 * flattens a network into one sorted list of node and link strings, so a whole graph can be
 * compared with NET in a single assertion. The save test writes the file, reads it back and
 * compares the result, and the last test checks that unreadable input gives null and leaves no
 * network registered.
 */
package de.caldenia.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open and save GraphML through the IOManager as the program joins it (headless, as the batch tool). */
class IOManagerTest {

  /** net.graphml as the program wrote it: 6 labelled nodes, 4 directed (&gt;) and 3 undirected (-) links. */
  static final List<String> NET = List.of("Anna-Dan", "Anna>Ben", "Anna@100.0,100.0", "Ben>Cara", "Ben>Eve",
      "Ben@250.0,100.0", "Cara-Finn", "Cara@400.0,100.0", "Dan-Eve", "Dan@100.0,250.0", "Eve>Finn",
      "Eve@250.0,250.0", "Finn@400.0,250.0");

  @TempDir
  Path dir;

  SimpleMediator mediator;

  IOManager io;

  @BeforeEach
  void setUp() {
    // a fresh mediator per test: it makes itself the static instance
    mediator = new SimpleMediator();
    // io comes from the mediator, and the tests below check that the networks it reads appear in
    // this mediator's active and all-networks state.
    io = mediator.getIOManager();
  }

  /** Nodes as "label@x,y", links as "source&gt;target" (directed) or "source-target", sorted. */
  static List<String> describe(Network n) {
    bt g = n.getGraph2D();
    // A TreeSet sorts and removes duplicates, so the result does not depend on node or edge order,
    // and two links with the same labels and kind count once. NET is written in this sorted order:
    // "Anna-Dan" comes before "Anna>Ben" because '-' sorts before '>', and "Anna@" comes after
    // both because '@' sorts after '>'.
    TreeSet<String> s = new TreeSet<>();
    for (Node v : g.getNodeArray()) {
      s.add(g.getLabelText(v) + "@" + g.getCenterX(v) + "," + g.getCenterY(v));
    }
    for (Edge e : g.getEdgeArray()) {
      s.add(g.getLabelText(e.c()) + (n.isDirected(e) ? ">" : "-") + g.getLabelText(e.d()));
    }
    // The copy is an unmodifiable list, which assertEquals compares element by element with NET.
    return List.copyOf(s);
  }

  Network readNet() throws Exception {
    // The resource is resolved relative to this class's package. If it is missing, getResource
    // gives null and toURI throws.
    return io.read(new File(getClass().getResource("net.graphml").toURI()), true);
  }

  @Test
  void openGraphML() throws Exception {
    Network n = readNet();
    assertNotNull(n);
    assertEquals(6, n.getGraph2D().N());
    assertEquals(7, n.getGraph2D().E());
    assertEquals(NET, describe(n));
    assertEquals(n, mediator.getActiveNetwork());
  }

  @Test
  void saveGraphML() throws Exception {
    File out = dir.resolve("saved.graphml").toFile();
    // readNet registers one network. The write is then checked through the file now recorded on
    // the active network's bundle, and by reading the file back, which registers a second network,
    // hence the count of 2.
    io.write(out, mediator.getBundle(readNet()));
    assertEquals(out, mediator.getBundle(mediator.getActiveNetwork()).getFile());
    assertEquals(NET, describe(io.read(out, true)));
    assertEquals(2, mediator.getAllNetworks().size());
  }

  @Test
  void notGraphMLIsRejected() throws Exception {
    // A .graphml file with no graph content and a file with an unknown extension must both give
    // null, and neither may leave a network registered.
    File bad = Files.writeString(dir.resolve("bad.graphml"), "no graph here").toFile();
    assertNull(io.read(bad, true));
    assertNull(io.read(Files.writeString(dir.resolve("net.xyz"), "").toFile(), true));
    assertTrue(mediator.getAllNetworks().isEmpty());
  }
}
