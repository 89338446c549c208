/*
 * Reads and writes networks through a SimpleMediator's IOManager, with no window. Each test writes
 * its input text to a file in a per-test temporary directory. It opens the file with the handler
 * picked by extension, or with one it passes in. The result is turned into sorted strings by
 * describe and values and compared with those. saveAndOpen writes with the save handler of an
 * extension and reads the file back, so round trips compare the same way. CSV tests set options on
 * the handler's editors, which stay set for later reads in the same test.
 */
package de.caldenia.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.IOManager.IOOperation;
import de.caldenia.io.BibtexInputHandler;
import de.caldenia.io.EdgeAttributeMatrixIOHandler;
import de.caldenia.io.OutputHandler;
import de.caldenia.io.csv.CSVCommonParameters.CellDelimiter;
import de.caldenia.io.csv.CSVEditor;
import de.caldenia.io.csv.CSVIOHandler;
import de.caldenia.io.csv.CSVIOOptions;
import de.caldenia.io.csv.format.CSVFormat.CSVFormatInfo;
import de.caldenia.util.Lang;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.calderio.graphml.M.ae;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file formats through the IOManager, as File > Open and Save as use them (headless). */
class FileFormatsTest {

  /** Anna&gt;Ben 1.5, Ben&gt;Cara 3, Anna&gt;Dan 4.5 as a DL edge list with values. */
  static final String DL = "dl n=4 format=edgelist1\nlabels embedded\ndata:\nAnna Ben 1.5\nBen Cara 3\nAnna Dan 4.5\n";
  /**
   * describe of the DL network, in TreeSet order: a name sorts before the links that start with
   * it, since it is their prefix.
   */
  static final List<String> NET = List.of("Anna", "Anna>Ben", "Anna>Dan", "Ben", "Ben>Cara", "Cara", "Dan");
  /**
   * Source and target ids are joined with no separator, so "AnnaBen=1.5" is the link Anna>Ben with
   * value 1.5.
   */
  static final List<String> VALUES = List.of("AnnaBen=1.5", "AnnaDan=4.5", "BenCara=3");

  @TempDir
  Path dir;

  SimpleMediator mediator;

  IOManager io;

  @BeforeEach
  void setUp() {
    // A new mediator for each test keeps network counts from earlier tests out of getAllNetworks.
    mediator = new SimpleMediator();
    io = mediator.getIOManager();
  }

  File file(String name, String text) throws Exception {
    // Replaces any file of that name and returns it as a File for the IOManager.
    return Files.writeString(dir.resolve(name), text).toFile();
  }

  static AttributeInterface attribute(Network n, boolean nodes, String name) {
    return (AttributeInterface) (nodes ? n.getNodeAttributeManager() : n.getEdgeAttributeManager()).getAttribute(name);
  }

  /** Nodes by "id", links as "source&gt;target" (directed) or "source-target", sorted. */
  static List<String> describe(Network n) {
    AttributeInterface id = attribute(n, true, "id");
    // Nodes and links share one sorted set, so equal strings, such as two parallel Anna>Ben links,
    // count once; a missing id reads as "".
    TreeSet<String> s = new TreeSet<>();
    for (q v : n.getGraph2D().getNodeArray()) {
      s.add(id.getString(v, ""));
    }
    for (d e : n.getGraph2D().getEdgeArray()) {
      s.add(id.getString(e.c(), "") + (n.isDirected(e) ? ">" : "-") + id.getString(e.d(), ""));
    }
    return List.copyOf(s);
  }

  /** The link attribute's values as "sourcetarget=value", sorted. */
  static List<String> values(Network n, String name) {
    AttributeInterface id = attribute(n, true, "id");
    // A missing value reads as "", and equal entries collapse as in describe.
    AttributeInterface a = attribute(n, false, name);
    TreeSet<String> s = new TreeSet<>();
    for (d e : n.getGraph2D().getEdgeArray()) {
      s.add(id.getString(e.c(), "") + id.getString(e.d(), "") + "=" + a.getString(e, ""));
    }
    return List.copyOf(s);
  }

  q node(Network n, String name) {
    // Linear scan by the "id" attribute; returns null when no node has that name.
    for (q v : n.getGraph2D().getNodeArray()) {
      if (name.equals(attribute(n, true, "id").getString(v, ""))) {
        return v;
      }
    }
    return null;
  }

  Network saveAndOpen(Network n, String ext) throws Exception {
    // The file stays in the directory, so tests can inspect the written text afterwards.
    File f = dir.resolve("saved." + ext).toFile();
    io.write(f, (OutputHandler) io.getHandlerByExtension(IOOperation.SAVE, ext), mediator.getBundle(n), true);
    // Read back with the handler chosen for the same extension.
    return io.read(f, true);
  }

  CSVEditor csvEditor(boolean input, CSVFormatInfo format) {
    // The CSV handler for OPEN also supplies the output options used by SAVE. The editor's
    // settings persist on that handler, so they apply to every later csv read or write in the
    // test.
    CSVIOHandler csv = (CSVIOHandler) io.getHandlerByExtension(IOOperation.OPEN, "csv");
    CSVEditor e = ((CSVIOOptions) (input ? csv.getInputOptions() : csv.getOutputOptions())).getCSVAdvancedEditor();
    e.setCellDelimiter(CellDelimiter.COMMA);
    e.setDataFormat(format);
    return e;
  }

  @Test
  void dlReadsValuesAndWritesANodeList() throws Exception {
    // The DL edge list gives 4 nodes and 3 directed links with values.
    Network n = io.read(file("net.dl", DL), true);
    assertEquals(NET, describe(n));
    assertEquals(VALUES, values(n, "value"));
    // written as a node list: names and links come back, the values do not
    assertEquals(NET, describe(saveAndOpen(n, "dl")));
    // The first line of the written file shows the node-list format.
    assertEquals("dl n = 4 format = nodelist1", Files.readAllLines(dir.resolve("saved.dl")).get(0));
  }

  @Test
  void dotAndLedaKeepNamesLinksAndValues() throws Exception {
    Network n = io.read(file("net.dl", DL), true);
    Network dot = saveAndOpen(n, "dot");
    assertEquals(NET, describe(dot));
    // Values come back from DOT under the attribute name "v_value".
    assertEquals(VALUES, values(dot, "v_value"));
    n.setDirected(node(n, "Anna").a(node(n, "Dan")), false); // the directions come back too
    Network leda = saveAndOpen(n, "gw");
    // '-' sorts before '>', so the now undirected Anna-Dan comes before Anna>Ben.
    assertEquals(List.of("Anna", "Anna-Dan", "Anna>Ben", "Ben", "Ben>Cara", "Cara", "Dan"), describe(leda));
    assertEquals(VALUES, values(leda, "value"));
    // The second and third lines of the LEDA file give the node and link types.
    assertEquals(List.of("string", "double"), Files.readAllLines(dir.resolve("saved.gw")).subList(1, 3));
  }

  @Test
  void dlReadsANameWithAnUnclosedQuoteOnce() throws Exception {
    // The unclosed quote must not make a second node for Ben.
    Network n = io.read(file("quote.dl", "dl n=2 format=edgelist1\nlabels embedded\ndata:\nAnna \"Ben\n"), true);
    assertEquals(List.of("Anna", "Anna>Ben", "Ben"), describe(n));
  }

  @Test
  void ledaColourIndexSixIsMagenta() throws Exception {
    Network n = io.read(file("net.gw", "LEDA.GRAPH\nstring\nvoid\n1\n|{A}|\n0\n1.4\n1\n0\n0\n0\n0\n0\n"
        + "10.0 20.0 0 0 1.000000 15.0 15.0 6 0 0 0 A\n"), true);
    assertEquals(Color.MAGENTA, n.getGraph2D().getRealizer(n.getGraph2D().getNodeArray()[0]).getFillColor());
  }

  @Test
  void dlReadsEveryEdgeArrayRowAndEachMatrixFromItsOwnCells() throws Exception {
    // Each row is source, target and value, so "1 2 5" gives link 12 with value 5.
    Network rows = io.read(file("rows.dl", "dl n=3 format=edgearray1\ndata:\n1 2 5\n2 3 6\n3 1 7\n"), true);
    assertEquals(List.of("12=5", "23=6", "31=7"), values(rows, "value"));
    // nm=2 means two 2×2 matrices in a row. The first (0 1 / 2 0) gives 12=1 and 21=2, the second
    // (3 0 / 0 4) gives the self-links 11=3 and 22=4.
    Network two = io.read(file("two.dl", "dl n=2 nm=2\ndata:\n0 1\n2 0\n3 0\n0 4\n"), true);
    assertEquals(List.of("11=3", "12=1", "21=2", "22=4"), values(two, "value"));
  }

  @Test
  void dotOpensLabelsPortsAndBlankLines() throws Exception {
    // There are blank lines inside the header and inside an attribute list. The port b:p counts as
    // node b, and the chain a -> b -> c gives two links.
    Network n = io.read(file("hand.dot", "digraph\n\n{\n  a [label=\"Alpha\",\n\n     color=\"red\"]\n  a -> b:p -> c\n}\n"), true);
    assertEquals(List.of("a", "a>b", "b", "b>c", "c"), describe(n));
    assertEquals("Alpha", n.getGraph2D().getLabelText(node(n, "a")));
    // top-level graph attributes belong to the graph, not to each node and link
    Network g = io.read(file("graph.dot", "digraph { label=\"Net\"; color=blue; dpi=72\n a [pos=\"72,36\"]\n a -> b }"), true);
    assertEquals("b", g.getGraph2D().getLabelText(node(g, "b")));
    assertNotEquals(Color.BLUE, g.getGraph2D().getRealizer(g.getGraph2D().getEdgeArray()[0]).getLineColor());
    // pos "72,36" must set a's centre x to 72.
    assertEquals(72, g.getGraph2D().getRealizer(node(g, "a")).getCenterX(), 1e-9);
  }

  @Test
  void dotSavesNamesWithSpaces() throws Exception {
    Network n = io.read(file("net.dl", DL), true);
    // A name with a space must survive writing DOT and reading it back.
    attribute(n, true, "id").set(node(n, "Anna"), "Anna Lee");
    assertEquals(List.of("Anna Lee", "Anna Lee>Ben", "Anna Lee>Dan", "Ben", "Ben>Cara", "Cara", "Dan"),
        describe(saveAndOpen(n, "dot")));
  }

  @Test
  void csvLinkListMatrixAndNodeList() throws Exception {
    // the preview is first split at ";" into one column: the second column must still become the
    // target when "," splits it
    CSVEditor in = csvEditor(true, CSVFormatInfo.LINK_LIST);
    in.setCellDelimiter(CellDelimiter.SEMICOLON);
    // The file is set while the delimiter is ";", so the preview is one column. Comma is restored
    // before the actual read.
    File links = file("links.csv", "id,target,value\nAnna,Ben,1.5\nBen,Cara,3\nAnna,Dan,4.5\n");
    ((CSVIOHandler) io.getHandlerByExtension(IOOperation.OPEN, "csv")).getInputOptions().setFile(links);
    in.setCellDelimiter(CellDelimiter.COMMA);
    Network n = io.read(links, true);
    assertEquals(NET, describe(n));
    assertEquals(VALUES, values(n, "value"));

    csvEditor(false, CSVFormatInfo.ADJACENCY_MATRIX);
    File f = dir.resolve("matrix.csv").toFile();
    io.write(f, (OutputHandler) io.getHandlerByExtension(IOOperation.SAVE, "csv"),
        mediator.getBundle(io.read(file("net.dl", DL), true)), true);
    // Row 1 is Anna's: 0 to itself, 1.5 to Ben, 0 to Cara, 4.5 to Dan, every cell quoted.
    assertEquals("\"Anna\",\"0\",\"1.5\",\"0\",\"4.5\"", Files.readAllLines(f.toPath()).get(1));
    // Reading the matrix back needs row labels on; the values land in "csv value".
    csvEditor(true, CSVFormatInfo.ADJACENCY_MATRIX).setRowLabelsEnabled(true);
    Network back = io.read(f, true);
    assertEquals(NET, describe(back));
    assertEquals(VALUES, values(back, "csv value"));

    csvEditor(true, CSVFormatInfo.NODE_LIST);
    Network nodes = io.read(file("nodes.csv", "id,age\nAnna,30\nBen,41\n"), true);
    assertEquals(List.of("Anna", "Ben"), describe(nodes));
    // The age column is read back as the string "41".
    assertEquals("41", attribute(nodes, true, "age").getString(node(nodes, "Ben"), ""));
  }

  @Test
  void bibtexAndCra() throws Exception {
    String bib = "@article{a1,\n author = {Anna Smith and Ben Jones},\n title = {One},\n year = {2001}\n}\n"
        + "@book{b2,\n author = {Ben Jones},\n title = {Two},\n year = {2005}\n}\n"
        + "@misc{c3,\n author = {Cara Lee},\n title = {Three},\n year = {2010}\n}\n";
    Network refs = io.read(file("refs.bib", bib), true);
    // The entry keys become node ids; no links come from these entries.
    assertEquals(List.of("a1", "b2", "c3"), describe(refs));
    // The author field of a1 holds two names joined by "and", giving a list of two.
    assertEquals(2, attribute(refs, true, "author").getStringList(node(refs, "a1")).size());
    assertEquals("Two", attribute(refs, true, "title").getString(node(refs, "b2"), ""));
    // a .txt file listing .bib files, with BibTeX chosen for it in the file chooser
    File list = file("refs.txt", dir.resolve("refs.bib") + "\n" + file("more.bib", "@misc{d4,\n title = {Four}\n}\n"));
    assertEquals(List.of("a1", "b2", "c3", "d4"), describe(io.read(list, new BibtexInputHandler(), true)));

    Network words = io.read(file("w.cra", "3,0.667,0,0,0.5,0,1.0\n5,0,0,0.25,0,apple,1,2,2,1\n"
        + "3,0,0,0.10,0,pear,0,2\n2,0,0,0.05,0,plum,0,1\n"), true);
    // Node order is not fixed, so the three labels are compared as a sorted set.
    assertEquals(List.of("apple", "pear", "plum"), List.copyOf(new TreeSet<>(List.of(
        attribute(words, true, "label").getString(words.getGraph2D().getNodeArray()[0], ""),
        attribute(words, true, "label").getString(words.getGraph2D().getNodeArray()[1], ""),
        attribute(words, true, "label").getString(words.getGraph2D().getNodeArray()[2], "")))));
    // The links are read under the attribute name spelled "co-occurence".
    assertEquals(List.of("12=2", "13=1"), values(words, "co-occurence"));
  }

  @Test
  void bibtexKeepsAccentedLetters() throws Exception {
    // The braced escapes must turn into plain letters, as the expected names show.
    Network refs = io.read(file("acc.bib", "@article{m1,\n author = {J{\\\"u}rgen M{\\\"u}ller and Ren{\\'e} Roy}\n}\n"), true);
    assertEquals(List.of("Jurgen Muller", "Rene Roy"), attribute(refs, true, "author").getStringList(node(refs, "m1")));
  }

  @Test
  void linkAttributeMatrixGoesIntoTheActiveNetwork() throws Exception {
    Network n = io.read(file("net.dl", DL), true);
    EdgeAttributeMatrixIOHandler h = new EdgeAttributeMatrixIOHandler();
    ae oh = h.getInputOptions().getOptionHandler();
    // Both the row and the column label options, named by these localized keys, are set to TRUE.
    oh.i(Lang.getString("io.adjacencyMatrix.rowLabels")).a(Boolean.TRUE);
    oh.i(Lang.getString("io.adjacencyMatrix.columnLabels")).a(Boolean.TRUE);
    // Anna>Ben and Ben>Cara get values, Anna>Cara is made; the undirected Anna-Dan is found from Dan
    n.setDirected(node(n, "Anna").a(node(n, "Dan")), false);
    String m = ";Anna;Ben;Cara;Dan\nAnna;0;5;7;0\nBen;0;0;8;0\nCara;0;0;0;0\nDan;6;0;0;0\n";
    // Reading the matrix returns n itself instead of a new network.
    assertSame(n, io.read(file("m.csv", m), h, true));
    // Old links take the new values under "csv value". The missing Anna>Cara is added, which makes
    // 4 links.
    assertEquals(List.of("AnnaBen=5", "AnnaCara=7", "AnnaDan=6", "BenCara=8"), values(n, "csv value"));
    // a row without its last cell is reported and changes nothing
    assertNull(io.read(file("bad.csv", m.replace("Ben;0;0;8;0", "Ben;0;0;8")), h, true));
    assertEquals(4, n.edgeCount());
    assertEquals(1, mediator.getAllNetworks().size());
  }

  @Test
  void pngIsAPictureOfTheNetwork() throws Exception {
    Network n = io.read(file("net.dl", DL), true);
    File f = dir.resolve("net.png").toFile();
    io.write(f, (OutputHandler) io.getHandlerByExtension(IOOperation.EXPORT, "png"), mediator.getBundle(n), true);
    BufferedImage image = ImageIO.read(f);
    Rectangle box = n.getGraph2D().getBoundingBox();
    // margin 10 around the drawing at zoom 1, white background, a node where it lies
    assertEquals(box.width + 20, image.getWidth());
    assertEquals(0xffffff, image.getRGB(0, 0) & 0xffffff);
    q v = n.getGraph2D().getNodeArray()[0];
    // A node's pixel is its centre shifted by the box origin plus the margin: a centre x of 30
    // with box.x 0 lands at x 40.
    int x = (int) n.getGraph2D().getCenterX(v) - box.x + 10;
    int y = (int) n.getGraph2D().getCenterY(v) - box.y + 10;
    assertNotEquals(0xffffff, image.getRGB(x, y) & 0xffffff);
  }

  @Test
  void mistakesAreReportedNotThrown() throws Exception {
    // Every broken file yields null instead of throwing, and none of them adds a network.
    assertNull(io.read(file("bad.dl", "dk n=3\ndata:\n0 1\n"), true));
    assertNull(io.read(file("bad.gw", "GRAPH\nvoid\nvoid\n0\n0\n"), true));
    assertNull(io.read(file("bad.cra", "three,0.5\n"), true));
    assertNull(io.read(file("bad.bib", "@article{x,\n title = {open\n"), true));
    assertNull(io.read(file("empty.csv", ""), true));
    assertEquals(0, mediator.getAllNetworks().size());
  }
}
