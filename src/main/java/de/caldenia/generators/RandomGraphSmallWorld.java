package de.caldenia.generators;

import de.caldenia.base.Network;

import java.util.Random;

import org.calderio.graphml.h.q;

/**
 * Implementation of the Small World algorithm according to the Euclidean distance based version of Watts (1999). Every pair
 * of nodes X and Y has the likelihood of P/2 to get connected over a distance given by |X - Y| and the likelihood of
 * 1 - P/2 to get connected over another distance given by n - |X - Y| where n is the number of nodes in the network.<br>
 * This generator defines long distances not as randomly chosen distances in comparable size to the maximum distance between
 * two nodes (the radius) as rewiring links. Short distances are for solely distances between 1 and r nodes. It poses
 * constraints on the maximum number of nodes that can get connected via a short link. This value is given by the radius r.
 * For 0 < r <= n - 1 counting the shortest connection n, the maximum value for r is (n - 1) / 2 (the smallest integral upper
 * bound for (n - 1) / 2 is n / 2 for n even and n - 1 / 2 for n odd.) In cases where the user chooses r > (n - 1) / 2 the
 * radius is set by this generator to (n - 1) / 2 as its maximum value. In addition the probability p is restricted to the
 * inclusive interval [0, 1].
 */
public class RandomGraphSmallWorld extends AbstractGraphGenerator {

  /**
   * default value for p during initialization
   * 
   * @see #p
   */
  public static final double DEFAULT_P = 0;
  /**
   * default value for r during initialization
   * 
   * @see #r
   */
  public static final int DEFAULT_R = 0;

  /**
   * maximum distance bridged by a short link
   */
  private int r;
  /**
   * probability of rewiring a link
   */
  private final double p;

  /**
   * Default constructor. It uses the default values to initialize all parameters required for generating random networks.
   * 
   * @see #DEFAULT_N
   * @see #DEFAULT_P
   * @see #DEFAULT_R
   * @see #DEFAULT_DIRECTED
   * 
   */
  public RandomGraphSmallWorld() {
    // All-zero arguments give an empty network. The seed comes from the clock, so runs differ.
    this(0, 0, 0, false, System.currentTimeMillis());
  }

  /**
   * Constructor that sets initial values for all parameters required for generating random networks.
   * 
   * @param newNodeCount
   *          The number of nodes the generated network will have after running this generator.
   * @param newRadius
   *          The maximum value for short distances bridged by one link.
   * @param newProbability
   *          The probability that a long link exists that connects two nodes over a long distance, i.e. a distance larger
   *          than the radius and maximally n - r.
   * @param newDirected
   *          This flag indicates whether or not the links connecting two nodes should be directed during generation of links.
   */
  public RandomGraphSmallWorld(int newNodeCount, int newRadius, double newProbability,
      boolean newDirected) {
    // The seed comes from the clock, so two instances built at different times generate different
    // networks.
    this(newNodeCount, newRadius, newProbability, newDirected, System.currentTimeMillis());
  }

  /**
   * Constructor that sets initial values for all parameters required for generating random networks.
   * 
   * @param newNodeCount
   *          The number of nodes the generated network will have after running this generator.
   * @param newRadius
   *          The maximum value for short distances bridged by one link.
   * @param newProbability
   *          The probability that a long link exists which connects two nodes over a long distance, i.e. a distance larger
   *          than the radius and maximally n - r.
   * @param newDirected
   *          This flag indicates whether or not the links connecting two nodes should be directed during generation of links.
   * @param newSeed
   *          The seed for generating random numbers.
   */
  public RandomGraphSmallWorld(int newNodeCount, int newRadius, double newProbability,
      boolean newDirected, long newSeed) {
    // n must be set first because testRadius caps the radius against it.
    n = testNodeCount(newNodeCount);
    r = testRadius(newRadius);
    p = testProbability(newProbability);
    directed = newDirected;

    // Initialize association of this generator with a random number generator
    random = new Random(newSeed);
  }

  /**
   * Retrieve the radius of a Small World as the given maximum number of nodes to get bridged by one link.
   * 
   * @return The current value for the radius.
   */
  public int getRadius() {
    return r;
  }

  /**
   * Change the value of the radius. Since the maximum number to get bridged by one link depends on the current value of n
   * the radius cannot be assigned any number. It must be tested whether it can be accepted.
   * 
   * @param newRadius
   *          The new radius to put into effect.
   */
  public void setRadius(int newRadius) {
    // The cap uses n as it stands at this call.
    r = testRadius(newRadius);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void generate(Network net) {
    // Collection of nodes generated for the network
    q[] nodes = new q[n];
    // Delete all data for the network before proceeding
    net.clear();

    // Generate the nodes for the network
    for (int i = 0; i < n; i++) {
      // Add another node to collection of passed nodes
      nodes[i] = net.getGraph2D().createNode();
    }
    // Consider whether links should be directed
    // First establish links from smaller to larger indices
    undirectedRandomPairs(net, nodes, false);
    // Establish links from larger to smaller indices if solicited
    if (directed == true) {
      // The second pass draws fresh random numbers, so reverse links are independent of the
      // forward ones rather than mirrors of them.
      undirectedRandomPairs(net, nodes, true);
    }

  }

  /**
   * Links node i towards its next r ring neighbours, wrapping with a % n. With n = 10 and r = 4,
   * node 8 targets 9, 0, 1 and 2. Because r stays below n / 2, no pair is reached from both ends.
   * Each candidate is kept with probability 1 - p. Otherwise it is replaced, with probability p/2
   * each, by a left jump from i or a right jump from b.
   */
  private void undirectedRandomPairs(Network net, q[] nodes, boolean reverseEdge) {
    // halved probability of rewiring
    double par = p / 2;

    // connect the node i to the next r nodes
    for (int i = 0; i < n; i++) {
      // Now generate a link to each of the following up to r indices away
      for (int a = i + 1; a <= i + r; a++) {
        // ensure that the start node is i and is connected to an index smaller or equal n - 1
        int b = a % n;
        // Get random number to decide whether or not to rewire a possible link between pairs
        // of points
        double randomNumber = random.nextDouble();
        // If not rewiring take this pair of points for creating an edge
        if ((randomNumber >= par) && (randomNumber <= (1.0 - par))) {
          // With p = 0 the interval covers every draw, so the rewiring branches never run and p is
          // never used as a divisor.
          if (!reverseEdge) {
            net.createEdge(nodes[i], nodes[b], directed, 3);
          } else {
            net.createEdge(nodes[b], nodes[i], directed, 3);
          }
        } else {
          // Rewiring direction left
          if (randomNumber < par) {
            // random jump in [0,(n - 1)] from start node i
            int leftJump = (int) Math.ceil((2.0 * randomNumber * (n - 1) / (p)));
            // Here the draw is below p/2, so 2 * draw / p lies in [0, 1) and the jump lies in [0,
            // n - 1]. With n = 11, p = 0.4 and a draw of 0.1: 2 * 0.1 * 10 / 0.4 = 5, so i links
            // to i + 5.
            if (!reverseEdge) {
              net.createEdge(nodes[i], nodes[(i + leftJump) % n], directed, 3);
            } else {
              net.createEdge(nodes[(i + leftJump) % n], nodes[i], directed, 3);
            }
          } else {
            // Rewiring direction right
            // random right [1,(n - 1)] ensures end node b
            int rightJump = (int) Math.ceil((2.0 * (1.0 - randomNumber) * (n - 1) / (p)));
            // Here the draw exceeds 1 - p/2, so the jump lies in [1, n - 1]. It is measured from
            // b, not from i.
            if (!reverseEdge) {
              net.createEdge(nodes[b], nodes[(b + rightJump) % n], directed, 3);
            } else {
              net.createEdge(nodes[(b + rightJump) % n], nodes[b], directed, 3);
            }
          }
        }
      }
    }

  }

  /**
   * Integer division gives the cap: n = 10 allows r = 4, n = 11 allows 5, and n of 0 or 1 forces
   * 0. Values at or below zero pass unchanged and make the link loop run zero times.
   */
  private int testRadius(int r) {
    if (r > ((n - 1) / 2)) {
      return (n - 1) / 2;
    }
    return r;
  }

}
