package de.caldenia.generators;

import de.caldenia.base.Network;

import org.calderio.graphml.N.aA;
import org.calderio.graphml.h.q;

/**
 * Each new node gets b links. Their targets are picked from a list of all link endpoints so far,
 * so a node is chosen in proportion to how often it appears there.
 */
public class RandomGraphWithPreference extends AbstractGraphGenerator {

  /**
   * default value for b during initialization
   * 
   * @see #b
   */
  public static final int DEFAULT_B = 0;

  private int b;
  /**
   * This generator draws only from this field, not from the inherited random.
   */
  private aA random;

  /**
   * Default constructor. Default values for network size specifications in main aim of convenient setting. Defaults for
   * network parameter values are defined to become effective for undirected simple graphs.
   * 
   * @see #DEFAULT_N
   * @see #DEFAULT_B
   * @see #DEFAULT_DIRECTED
   */
  public RandomGraphWithPreference() {
    this(0, 0, false, System.currentTimeMillis());
  }

  /**
   * Constructor for initialization of network size specifications.
   * 
   * @param newNodeCount
   *          The number of nodes the network will have after generating it.
   * @param newOutDegree
   *          The number of outgoing links assigned to each node.
   * @param newDirected
   *          <code>true</code> for generating directed links or <code>false</code> for undirected links.
   */
  public RandomGraphWithPreference(int newNodeCount, int newOutDegree, boolean newDirected) {
    this(newNodeCount, newOutDegree, newDirected, System.currentTimeMillis());
  }

  /**
   * Constructor for initialization of network size and generator behavior specifications.
   * 
   * @param newNodeCount
   *          The number of nodes the network will have after generating it.
   * @param newOutDegree
   *          The number of outgoing links assigned to each node.
   * @param newDirected
   *          <code>true</code> for generating directed links or <code>false</code> for undirected links.
   * 
   * @param newSeed
   *          Seed for random number generation.
   */
  public RandomGraphWithPreference(int newNodeCount, int newOutDegree, boolean newDirected,
      long newSeed) {
    n = testNodeCount(newNodeCount);
    b = testOutDegree(newOutDegree);
    directed = newDirected;

    // Initialize association of this generator with a random number generator
    random = new aA(newSeed);
  }

  /**
   * Access the number of links starting in each node.
   * 
   * @return Value of out-degree being user as parameter for defining the number of links starting in each node.
   */
  public int getOutDegree() {
    return b;
  }

  /**
   * Manipulate the number of links starting in each node.
   * 
   * @param newOutDegree
   *          The new out-degree of each node to define the number of links each node will start with.
   */
  public void setOutDegree(int newOutDegree) {
    b = testOutDegree(newOutDegree);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void generate(Network net) {
    // Collection of nodes generated for the network. This list contains nodes as
    // source and target node for links. A target node is chosen randomly from that
    // list. Selecting a node means that the node becomes the target node of a new
    // link either as old (already connected) or as new node (not yet connected).
    q[] nodes = new q[2 * n * b];
    // Delete all data for the network before proceeding
    net.clear();

    // Each link fills two slots, source then target, so n * b links need 2 * n * b slots; n = 100
    // and b = 3 give 600. pos is even at the start of every link.
    int pos = 0;
    // Generate the nodes for the entire network
    for (int i = 0; i < n; i++) {
      // Add another node as source for the links to generate
      q node = net.getGraph2D().createNode();
      // obtain from random the target node for this source node
      for (int k = 0; k < b; k++) {
        // Only slots 0..pos are filled when the target is drawn. Later slots are still null, so
        // the draw must stay within that range.
        nodes[pos] = node;
        // The next target node is chosen randomly from the entire collection
        // of nodes generated for links to start with
        nodes[pos + 1] = nodes[random.a(0, pos + 1)];
        // Generate the edge
        net.createEdge(nodes[pos], nodes[pos + 1], directed, 3);
        // After the last node, pos equals the array length.
        pos += 2;
      }

    }

  }

  /**
   * A negative out-degree falls back to DEFAULT_B, which yields nodes without links. There is no
   * upper bound.
   */
  private int testOutDegree(int newOutDegree) {
    if (newOutDegree < 0) {
      return RandomGraphWithPreference.DEFAULT_B;
    }
    return newOutDegree;
  }

}
