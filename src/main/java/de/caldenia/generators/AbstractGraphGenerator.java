package de.caldenia.generators;

import de.caldenia.base.Network;

import java.util.Random;

/**
 * Base class of the random graph generators: the number of nodes, whether links are directed and
 * the random number generator, with the checks of the parameters all generators share.
 */
public abstract class AbstractGraphGenerator {

  /**
   * default value for n during initialization
   * 
   * @see #n
   */
  public static final int DEFAULT_N = 0;

  /**
   * default value for directed during initialization
   * 
   * @see #directed
   */
  public static final boolean DEFAULT_DIRECTED = false;

  /**
   * number of nodes of the generated network
   */
  protected int n = DEFAULT_N;

  /**
   * whether the generated links are directed
   */
  protected boolean directed = DEFAULT_DIRECTED;

  /**
   * random number generator of this generator
   */
  protected Random random = new Random();

  /**
   * Replaces the content of the given network by a newly generated random network.
   * 
   * @param net
   *          the network to fill
   */
  public abstract void generate(Network net);

  public void setNodeCount(int newNodeCount) {
    n = testNodeCount(newNodeCount);
  }

  /**
   * Restarts the random number generator with the given seed, so the next networks can be
   * generated again.
   */
  public void setSeed(long seed) {
    random = new Random(seed);
  }

  /**
   * A negative number of nodes falls back to DEFAULT_N.
   */
  protected int testNodeCount(int newNodeCount) {
    if (newNodeCount < 0) {
      return DEFAULT_N;
    }
    return newNodeCount;
  }

  /**
   * A probability is restricted to the inclusive interval [0, 1].
   */
  protected double testProbability(double newProbability) {
    return Math.max(0, Math.min(1, newProbability));
  }
}
