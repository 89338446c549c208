/*
 * Loads a tab- or space-separated edge list into a network's graph, creating one node per distinct
 * name, then merges parallel edges. main runs it on one fixed file with a fresh scratch network.
 */
package de.caldenia.experimentalTests;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.transformation.edgeTransformation.EdgeMerge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

public class IOReader {

  public static void main(String[] args) {
    Mediator med = new SimpleMediator();
    
    readEdgeListMTX(new File("/home/researcher/projects/backbone/experiments/as-733/as19971109.txt"), med.createDummyNetwork());
  }
  
  /**
   * Reads an edge list into the given network and merges multiple edges.
   * @param inputFile
   * @param undirected
   * @return
   */
  public static Network readEdgeListMTX(File inputFile, Network undirected) {
    bt g = undirected.getGraph2D();
    HashMap<String, q> nodes = new HashMap<String, q>();
    BufferedReader graphReader = null;
    String line = "";
    String columnSeparator = "\t";

    System.out.println("starting reading: " + inputFile.getName());
    g.firePreEvent();
    boolean first = true;
    try {
      graphReader = new BufferedReader(new FileReader(inputFile));

      while ((line = graphReader.readLine()) != null) {

        // Lines starting with # or % are skipped, and so are blank lines.
        if (line.startsWith("#") || line.startsWith("%") || line.trim().isEmpty()) {
          continue;
        }

        String[] lineSplit = line.split(columnSeparator);
          // A line without tabs is split on single spaces instead, so "1 2" gives two fields.
          if (lineSplit.length == 1) {
            lineSplit = line.split(" ");          
          }

        // The first line with more than two fields is taken as a header and skipped, for example
        // "100 100 250"; later such lines use only their first two fields.
        if (lineSplit.length > 2 && first) {
          // header, continue
          first = false;
          continue;
        }
          String node1Name = lineSplit[0];
          String node2Name = lineSplit[1];

          q node1 = nodes.get(node1Name);
          q node2 = nodes.get(node2Name);
          // Nodes are created the first time their name appears, so each name maps to exactly one
          // node.
          if (node1 == null) {
            node1 = g.createNode();
            nodes.put(node1Name, node1);
          }

          node2 = nodes.get(node2Name);
          if (node2 == null) {
            node2 = g.createNode();
            nodes.put(node2Name, node2);
          }

          // A self-loop line adds no edge, but its node was still created above, so "3 3" leaves
          // node 3 without an edge.
          if (node1.equals(node2)) {
            continue;
          }

          g.createEdge(node1, node2);
      }

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (graphReader != null) {
        try {
          graphReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    g.firePostEvent();

    System.out.println("read: " + inputFile.getName());
    System.out.println("V: " + g.N() + "\t E: " + g.E());
    // Repeated pairs produce parallel edges, which this merge with the ALL method then collapses.
    EdgeMerge em = new EdgeMerge();
    em.setMethod(em.ALL);
    em.doTransformation(undirected, "simplify graph");
    
    return undirected;
  }

}
