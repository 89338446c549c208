/*
 * Places the nodes of a layout graph by gradient descent on a stress energy. For each node pair,
 * the geometric distance divided by the stretch factor is pulled toward the pair's hop distance in
 * the graph, with a weight of hop distance to the power minus alpha. doLayoutCore builds an
 * adjacency matrix and then the hop distances, and it stops with a message if some pair is
 * unreachable. Otherwise it runs the given number of descent steps from the nodes' current centers
 * and writes the new centers back. A boolean per node, read through the data provider under
 * dataKey, marks nodes that are either frozen or tied to their start point by a spring, depending
 * on fixFunction.
 */
package de.caldenia.visualization.layout;

import org.calderio.graphml.h.DataProvider;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.multistage.CanonicMultiStageLayouter;
import org.calderio.graphml.multistage.LayoutGraph;

public class KamadaKawaiLayouter extends CanonicMultiStageLayouter {
  /**
   * Exponent in the pair weight d^-alpha, so a larger value makes pairs with a large hop distance
   * count less.
   */
  double alpha;
  /**
   * Divisor that turns geometric distance into hop units: with 10, two nodes 30 apart count as
   * distance 3.
   */
  double streckung;
  /**
   * Number of descent iterations; zero leaves every center unchanged.
   */
  int steps;
  Object dataKey;
  /**
   * With 0, marked nodes are frozen; with any other value, marked nodes are pulled back to their
   * start position with strength fix_param.
   */
  int fix_funct;
  double fix_param;

  public KamadaKawaiLayouter(double alpha, double stretch, int steps,
      Object dataKey, int fixFunction, double fixParam) {
    this.alpha = alpha;
    this.streckung = stretch;
    this.steps = steps;
    this.dataKey = dataKey;
    this.fix_funct = fixFunction;
    this.fix_param = fixParam;
  }

  @Override
  protected boolean canLayoutCore(LayoutGraph graph) {
    return true;
  }

  @Override
  protected void doLayoutCore(LayoutGraph graph) {
    int i, j, k, n = graph.N();
    DataProvider fixed = graph.getDataProvider(dataKey);

    Node[] node = graph.getNodeArray();

    // calculate Adjacence-Matrix
    boolean a[][] = new boolean[n][n];
    for (i = 0; i < n; i++)
      for (j = 0; j < n; j++)
        a[i][j] = false;
    // Sets both directions, so edge direction is ignored when computing hop distances.
    for (i = 0; i < n; i++) {
      for (j = 0; j < n; j++) {
        if (graph.containsEdge(node[i], node[j])) {
          a[i][j] = true;
          a[j][i] = true;
        }
      }
    }

    // calculate Distance-Matrix
    int d[][] = new int[n][n];
    for (i = 0; i < n; i++)
      for (j = 0; j < n; j++)
        d[i][j] = -1;
    int ok = 1;
    // Relaxes row i repeatedly until no entry shrinks, with -1 meaning not yet reached; each
    // update also writes the mirrored entry, so a later row starts with the distances already
    // found.
    for (i = 0; i < n; i++) {
      d[i][i] = 0;
      int y = 1;
      while (y != 0) {
        y = 0;
        for (j = 0; j < n; j++) {
          if (d[i][j] != -1) {
            for (k = i + 1; k < n; k++) {
              if (a[j][k] && (d[i][k] == -1 || d[i][k] > d[i][j] + 1)) {
                d[i][k] = d[i][j] + 1;
                d[k][i] = d[i][j] + 1; // keeps d symmetric
                y = 1;
              }
            }
          }
        }
      }
      // Any -1 left after relaxation means some pair has no path between them.
      for (j = 0; j < n; j++)
        if (d[i][j] == -1)
          ok = 0;
    }

    // The layout is left untouched here, because unreachable pairs have no hop distance to aim
    // for.
    if (ok == 0) {
      System.out.println("Graph not connected!");
      return;
    }

    double x[] = new double[n];
    double y[] = new double[n];
    for (i = 0; i < n; i++) {
      x[i] = graph.getCenterX(node[i]);
      y[i] = graph.getCenterY(node[i]);
    }

    // Kept unchanged as the anchors for the spring term while x and y move.
    double startx[] = new double[n];
    double starty[] = new double[n];
    for (i = 0; i < n; i++) {
      startx[i] = x[i];
      starty[i] = y[i];
    }

    double finx[] = new double[n];
    double finy[] = new double[n];
    double gewx[] = new double[n];
    double gewy[] = new double[n];
    // if fix_funct == 0, fixed nodes get gradient weight 0 and do not move;
    // otherwise fixed nodes are pulled back to their start position with
    // strength fix_param
    if (fix_funct == 0) {
      for (i = 0; i < n; i++) {
        if (fixed.getBool(node[i])) {
          gewx[i] = 0;
          gewy[i] = 0;
        } else {
          gewx[i] = 1;
          gewy[i] = 1;
        }
        finx[i] = 0;
        finy[i] = 0;
      }
    } else {
      for (i = 0; i < n; i++) {
        if (fixed.getBool(node[i])) {
          finx[i] = fix_param;
          finy[i] = fix_param;
        } else {
          finx[i] = 0;
          finy[i] = 0;
        }
        gewx[i] = 1;
        gewy[i] = 1;
      }
    }

    double gradx[] = new double[n], grady[] = new double[n];
    for (int step = 0; step < steps; step++) {
      // compute current energy
      double e = 0;
      // Sums each unordered pair once. Example: d=2, alpha=2, distance 30, streckung 10 gives 0.25
      // * (3-2)^2 = 0.25.
      for (i = 0; i < n; i++) {
        for (j = 0; j < i; j++) {
          e += Math.pow(d[i][j], -1.0 * alpha)
              * (Math.sqrt((x[i] - x[j]) * (x[i] - x[j]) + (y[i] - y[j])
                  * (y[i] - y[j]))
                  / streckung - d[i][j])
              * (Math.sqrt((x[i] - x[j]) * (x[i] - x[j]) + (y[i] - y[j])
                  * (y[i] - y[j]))
                  / streckung - d[i][j]);
        }
      }

      // Adds the spring term, which is zero for every node whose fin value is 0.
      e += springEnergy(x, y, startx, starty, finx, finy, n);

      // compute x and y derivatives of the energy for each node
      for (i = 0; i < n; i++) {
        // Each pair term contributes 2 * weight * (dist/streckung - d) * (x[i]-x[j]) / (dist *
        // streckung) to the derivative. The two loops together cover every j except i; a node at the
        // same position adds nothing.
        gradx[i] = 0;
        for (j = 0; j < i; j++) {
          // Coincident pairs are skipped because the derivative divides by their distance, which
          // would be zero.
          if (x[i] == x[j] && y[i] == y[j]) continue;
          gradx[i] += (Math.pow(d[i][j], -1.0 * alpha)
              * (Math.sqrt((x[i] - x[j]) * (x[i] - x[j]) + (y[i] - y[j])
                  * (y[i] - y[j]))
                  / streckung - d[i][j]) * (2.0 / Math.sqrt((x[i] - x[j])
              * (x[i] - x[j]) + (y[i] - y[j]) * (y[i] - y[j]))) * (x[i] - x[j]))
              / streckung;
        }
        for (j = i + 1; j < n; j++) {
          if (x[i] == x[j] && y[i] == y[j]) continue;
          gradx[i] += (Math.pow(d[i][j], -1.0 * alpha)
              * (Math.sqrt((x[i] - x[j]) * (x[i] - x[j]) + (y[i] - y[j])
                  * (y[i] - y[j]))
                  / streckung - d[i][j]) * (2.0 / Math.sqrt((x[i] - x[j])
              * (x[i] - x[j]) + (y[i] - y[j]) * (y[i] - y[j]))) * (x[i] - x[j]))
              / streckung;
        }

        grady[i] = 0;
        for (j = 0; j < i; j++) {
          if (x[i] == x[j] && y[i] == y[j]) continue;
          grady[i] += (Math.pow(d[i][j], -1.0 * alpha)
              * (Math.sqrt((x[i] - x[j]) * (x[i] - x[j]) + (y[i] - y[j])
                  * (y[i] - y[j]))
                  / streckung - d[i][j]) * (2.0 / Math.sqrt((x[i] - x[j])
              * (x[i] - x[j]) + (y[i] - y[j]) * (y[i] - y[j]))) * (y[i] - y[j]))
              / streckung;
        }
        for (j = i + 1; j < n; j++) {
          if (x[i] == x[j] && y[i] == y[j]) continue;
          grady[i] += (Math.pow(d[i][j], -1.0 * alpha)
              * (Math.sqrt((x[i] - x[j]) * (x[i] - x[j]) + (y[i] - y[j])
                  * (y[i] - y[j]))
                  / streckung - d[i][j]) * (2.0 / Math.sqrt((x[i] - x[j])
              * (x[i] - x[j]) + (y[i] - y[j]) * (y[i] - y[j]))) * (y[i] - y[j]))
              / streckung;
        }
        // The pair gradient is scaled by the node's weight, which is 0 for frozen nodes in mode 0,
        // and fin*(x-start) is the derivative of springEnergy's 0.5*fin*(x-start)^2 term.
        gradx[i] = gradx[i] * gewx[i] + finx[i] * (x[i] - startx[i]);
        grady[i] = grady[i] * gewy[i] + finy[i] * (y[i] - starty[i]);
      }

      // verschiebe die Knoten (genauer: Bilde Lambda)
      double lambda = -1;
      // A full step against the gradient, since nx = x - gradx while lambda is -1.
      double nx[] = add(x, mult(gradx, lambda, n), n);
      double ny[] = add(y, mult(grady, lambda, n), n);

      // berechne ihre Energie neu
      double ne = 0;
      for (i = 0; i < n; i++) {
        for (j = 0; j < i; j++) {
          ne += Math.pow(d[i][j], -1.0 * alpha)
              * (Math.sqrt((nx[i] - nx[j]) * (nx[i] - nx[j]) + (ny[i] - ny[j])
                  * (ny[i] - ny[j]))
                  / streckung - d[i][j])
              * (Math.sqrt((nx[i] - nx[j]) * (nx[i] - nx[j]) + (ny[i] - ny[j])
                  * (ny[i] - ny[j]))
                  / streckung - d[i][j]);
        }
      }

      ne += springEnergy(nx, ny, startx, starty, finx, finy, n);

      // solange die Energie zu hoch ist, probiere mit dem Halb-Schritt
      while (ne > e) {
        nx = add(x, mult(gradx, lambda, n), n);
        ny = add(y, mult(grady, lambda, n), n);
        ne = 0;
        for (i = 0; i < n; i++) {
          for (j = 0; j < i; j++) {
            ne += Math.pow(d[i][j], -1.0 * alpha)
                * (Math.sqrt((nx[i] - nx[j]) * (nx[i] - nx[j]) + (ny[i] - ny[j])
                    * (ny[i] - ny[j]))
                    / streckung - d[i][j])
                * (Math.sqrt((nx[i] - nx[j]) * (nx[i] - nx[j]) + (ny[i] - ny[j])
                    * (ny[i] - ny[j]))
                    / streckung - d[i][j]);
          }
        }
        ne += springEnergy(nx, ny, startx, starty, finx, finy, n);
        lambda = lambda / 2;
      }

      // The accepted positions are the starting point of the next step.
      x = nx;
      y = ny;
    }
    // update position
    for (i = 0; i < n; i++) {
      graph.setCenter(node[i], x[i], y[i]);
    }
  }

  /**
   * Builds a new array of element-wise sums, so neither input is changed.
   */
  private double[] add(double[] vec1, double[] vec2, int n) {
    double result[] = new double[n];
    int i;
    for (i = 0; i < n; i++)
      result[i] = vec1[i] + vec2[i];
    return result;
  }

  /**
   * Example: fin 4 and an x displacement of 3 add 0.5*4*9 = 18.
   */
  private double springEnergy(double[] x, double[] y, double[] startx, double[] starty,
      double[] finx, double[] finy, int n) {
    double s = 0;
    for (int i = 0; i < n; i++)
      s += 0.5 * (finx[i] * (x[i] - startx[i]) * (x[i] - startx[i])
          + finy[i] * (y[i] - starty[i]) * (y[i] - starty[i]));
    return s;
  }

  /**
   * Returns a new scaled copy and leaves y unchanged.
   */
  private double[] mult(double y[], double f, int n) {
    double result[] = new double[n];
    int i;
    for (i = 0; i < n; i++)
      result[i] = y[i] * f;
    return result;
  }

}
