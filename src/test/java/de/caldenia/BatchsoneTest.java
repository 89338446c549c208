/*
 * Runs the batch tool as a separate process and checks its exit code, its printed text and the
 * files it writes. batchsone starts the child and returns its exit code, keeping everything it
 * printed in the output field for later asserts and their failure messages. copy puts a test
 * resource into the JUnit temporary directory first, so the tool reads and writes copies there.
 * The tests cover a run that exports and saves, a misspelled option, and a script whose algorithm
 * name does not exist.
 */
package de.caldenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch tool as a user starts it, in its own JVM with no display. people.graphml: Anna-Ben,
 * Anna-Cara, Anna-Dan, Ben-Cara, Dan-Eve (undirected); degree-circular.xml: node centrality
 * degree, then the circular layout, recorded in the window.
 */
public class BatchsoneTest {

  @TempDir
  Path dir;

  private String output;

  private int batchsone(String... args) throws Exception {
    // The child runs the test's own java binary with the same class path, so it loads the same
    // classes; headless mode lets it run without a display, and user.home points its home
    // directory into the temporary directory.
    List<String> command = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
        "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), "de.caldenia.batchsone"));
    command.addAll(Arrays.asList(args));
    // Standard error is merged into standard output so a single stream carries all text the tool
    // prints.
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    // All output is read before waitFor; otherwise a child that fills the pipe buffer could block
    // and waitFor would never return.
    output = new String(p.getInputStream().readAllBytes());
    return p.waitFor();
  }

  private String copy(String resource) throws Exception {
    Path file = dir.resolve(resource);
    // The relative name resolves against this class's package, so resources lie in its ext folder;
    // the copy keeps those originals unchanged when the tool saves.
    Files.copy(Path.of(getClass().getResource("ext/" + resource).toURI()), file);
    return file.toString();
  }

  @Test
  void scriptRunsOnEachFileAndItsResultIsExportedAndSaved() throws Exception {
    String net = copy("people.graphml");
    String script = copy("degree-circular.xml");
    Path out = Files.createDirectory(dir.resolve("out"));
    assertEquals(0, batchsone("--script", script, "--export", "csv", "--export-node-attributes", "nodes.csv",
        "--suffix", "done", "--output", out.toString(), net), output);
    // Output names join the input's base name, a blank and the suffix; the degrees follow the
    // links: Anna has Ben, Cara and Dan (3), Eve only Dan (1).
    assertEquals(Arrays.asList("id;degree;name", "1;3.0;Anna", "2;2.0;Ben", "3;2.0;Cara", "4;2.0;Dan", "5;1.0;Eve"),
        Files.readAllLines(out.resolve("people done.nodes.csv")));
    assertEquals(6, Files.readAllLines(out.resolve("people done.csv")).size()); // header and 5 links
    String saved = Files.readString(out.resolve("people done.graphml"));
    assertTrue(saved.contains("attr.name=\"degree\""));
    // the five nodes on the circle of radius 50
    Matcher xy = Pattern.compile("<y:Geometry [^>]* x=\"([-.0-9E]+)\" y=\"([-.0-9E]+)\"").matcher(saved);
    for (int i = 0; i < 5; i++) {
      assertTrue(xy.find());
      // Each x, y pair the pattern finds must lie 50 from the origin within 1e-6.
      assertEquals(50, Math.hypot(Double.parseDouble(xy.group(1)), Double.parseDouble(xy.group(2))), 1e-6);
    }
  }

  @Test
  void wrongOptionPrintsTheUsageAndExitsWith1() throws Exception {
    assertEquals(1, batchsone("--exprot", "csv", "net.graphml"));
    assertTrue(output.contains("usage: java -cp caldenia.jar de.caldenia.batchsone [options] file..."), output);
  }

  @Test
  void scriptNamingAMissingCardIsReportedAndNoFileIsTouched() throws Exception {
    String net = copy("people.graphml");
    Path script = dir.resolve("bad.xml");
    // Replacing the quoted name gives a script that names the algorithm degre, which does not
    // exist.
    Files.writeString(script, Files.readString(Path.of(copy("degree-circular.xml"))).replace("\"degree\"", "\"degre\""));
    batchsone("--script", script.toString(), "--save", net);
    assertTrue(output.contains("cannot load script " + script + ": degre: no such algorithm"), output);
    // The network file must still have no degree attribute, so the failed script load left it
    // untouched despite --save.
    assertFalse(Files.readString(Path.of(net)).contains("degree"));
  }
}
