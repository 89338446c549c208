/*
 * Benchmarks each Spine implementation on three directories of graphs and writes one
 * semicolon-separated row per algorithm run. main writes the header, processes the GraphML
 * directory through a mediator, then two directories of plain-text edge lists. For each file one
 * DirAcyGraph and one Dominance are built and shared by all algorithms, and every algorithm runs
 * RUNS times on that pair, so the prefix columns repeat and only the getCSV part differs.
 */
package de.caldenia.transformation.spine;

import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.SimpleMediator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SpineEvaluation {

  private static final String FACEBOOK_PATH = "/home/researcher/graphs/facebook100/";
  private static final String STANFORD = "/home/researcher/graphs/stanford/";
  private static final String STANFORD_LARGE = "/home/researcher/graphs/stanford_large/";
  private static final int RUNS = 25;
  /**
   * The same four instances serve every file and run, so each calcSpine call overwrites the counts
   * and times left by the previous one.
   */
  private static final Spine[] ALGORITHMS = {
      new IterativeSpine(), new SimpleArraySpine(), new SimpleListSpine(), new LinSpine()};

  public static void main(String[] args) throws IOException {
    SimpleMediator m = new SimpleMediator();
    BufferedWriter writer = new BufferedWriter(new FileWriter(new File(
        "/home/researcher/eval/irreducible_spine/results.csv")));
    try {
      writer.write("name;type;n;m;dominance time;spine;spine n;spine m;spine time;spine i;degree rem nodes\n");
      facebook(m, writer);
      // The text-file readers do not take a mediator, so the reference is not needed afterwards.
      m = null;
      standford(STANFORD, writer);
      standford(STANFORD_LARGE, writer);
      writer.flush();
    } finally {
      writer.close();
    }
  }

  private static void facebook(Mediator m, BufferedWriter writer) throws IOException {
    DirAcyGraph g;
    Dominance d;
    String prefix;
    for (File f : new File(FACEBOOK_PATH).listFiles()) {
      System.out.println(f.getName());
      g = readGraphml(m, f);
      System.out.println("graph read and sorted");
      d = new Dominance(g);
      // One replace swaps the extension for the type column, so the name and type columns come
      // from the file name, followed by n, m and dominance time in header order.
      prefix = f.getName().replace(".graphml", ";Facebook;") + g.n() + ";" + g.m() + ";"
          + d.getTime() + ";";
      for (int i = 0; i < RUNS; i++) {
        for (Spine s : ALGORITHMS) {
          s.calcSpine(g, d);
          writer.write(prefix + s.getCSV() + "\n");
        }
        // Flushing after each round writes its rows to the file before the next round starts.
        writer.flush();
      }
    }
  }

  private static void standford(String path, BufferedWriter writer) throws IOException {
    DirAcyGraph g;
    Dominance d;
    String prefix;
    for (File f : new File(path).listFiles()) {
      System.out.println(f.getName());
      g = readTxt(f);
      System.out.println("graph read and sorted");
      d = new Dominance(g);
      prefix = f.getName().replace(".txt", ";Stanford;") + g.n() + ";" + g.m() + ";" + d.getTime()
          + ";";
      for (int i = 0; i < RUNS; i++) {
        for (Spine s : ALGORITHMS) {
          s.calcSpine(g, d);
          writer.write(prefix + s.getCSV() + "\n");
        }
        writer.flush();
      }
    }
  }

  private static DirAcyGraph readTxt(File f) throws IOException {
    BufferedReader r = new BufferedReader(new FileReader(f));
    try {
      // The first line holds the node count; each later line holds two tab-separated integers
      // added as one edge.
      int n = Integer.parseInt(r.readLine());
      IOGraph io = new IOGraph(n);
      String line;
      String[] split;
      while ((line = r.readLine()) != null) {
        split = line.split("\t");
        io.addEdge(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
      }
      return new DirAcyGraph(io);
    } finally {
      r.close();
    }
  }

  private static DirAcyGraph readGraphml(Mediator m, File f) {
    DefaultNetwork n = m.getIOManager().read(f, true);
    IOGraph io = new IOGraph(n);
    // The network is disposed once IOGraph has been built from it.
    m.disposeNetwork(n);
    return new DirAcyGraph(io);
  }
}
