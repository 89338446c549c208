/*
 * Turns RSiena simulation results, read over an R connection, and observed network structure into
 * Decimal dyad attributes on the networks of the active collection. Simulated values arrive per
 * simulation and per period as sparse matrices whose rows hold a 1-based sender, a 1-based
 * receiver and a value. These are summed into dense arrays and divided by the simulation count n3
 * to give means. Period t is written onto network t + 1, so the first network gets no simulated
 * values. setPreviouslyObserved creates the "observed" attribute that
 * calculateAndSetSimulatedDyadStatistics reads, so it must run first.
 */
package de.caldenia.rSiena.modelfit.layout;

import de.caldenia.analysis.centrality.CurrentFlowCentrality;
import de.caldenia.analysis.centrality.CurrentFlowCentrality.CurrentFlowCentralityType;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.gui.window.DialogType;
import de.caldenia.rSiena.DataTransmitter;
import de.caldenia.rSiena.RSienaSimulator;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.gui.SienaDialog;
import de.caldenia.rconsole.RConnectionHandler;

import java.util.List;

import javax.swing.JOptionPane;

import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.RList;
import org.rosuda.REngine.Rserve.RConnection;

public class DistancesCalculator {

  /**
   * Stores three attributes per network from index 1 on: mean tie probabilities, their symmetric
   * version and mean resistances.
   */
  public static void calculateAndSetMDSDistances(RList sims, int wModels, int nNodes) throws REXPMismatchException {

    int n3 = ((SienaDialog) DialogType.RSIENA.getDialog()).getN3();
    List<Network> networks = SienaConnector.getInstance().getActiveNetworkCollection().getNetworks();

    // get mean resistances between nodes (mean over all simulated networks)
    double[][][] averageResistances = getMeanResistances(sims, n3, wModels, nNodes);

    // extract tie probabilities from simulated networks
    double[][][] source2targetProbMat = new double[wModels - 1][nNodes][nNodes];
    // Both arrays have wModels - 1 periods, so wModels must be at least 1.
    double[][][] undirectedProbMat = new double[wModels - 1][nNodes][nNodes];

    for (int i = 0; i < n3; i++) {
      // Each simulation's period list sits three list levels deep; any other shape throws
      // REXPMismatchException to the caller.
      RList dyadProbList = sims.at(i).asList().at(0).asList().at(0).asList();
      for (int t = 0; t < wModels - 1; t++) { // !!! wModels-1 for panel data !!!
        double[][] dyadProbTmp = dyadProbList.at(t).asDoubleMatrix();
        double[][] dyadProb = new double[nNodes][nNodes];
        for (int j = 0; j < dyadProbTmp.length; j++) {
          // Converts the 1-based sender and receiver in columns 0 and 1 to 0-based indices; dyads
          // with no row stay 0 in the dense matrix.
          dyadProb[(int) dyadProbTmp[j][0] - 1][(int) dyadProbTmp[j][1] - 1] = dyadProbTmp[j][2];
        }
        for (int j = 0; j < nNodes; j++) {
          for (int k = 0; k < nNodes; k++) {
            source2targetProbMat[t][j][k] += dyadProb[j][k];
          }
        }
      }
    }

    for (int t = 0; t < wModels - 1; t++) { // !!! wModels-1 for panel data !!!
      for (int j = 0; j < nNodes; j++) {
        for (int k = 0; k < nNodes; k++) {
          // Turns the sums into means over n3 simulations; with n3 of 0 every cell becomes 0/0,
          // i.e. NaN.
          source2targetProbMat[t][j][k] /= n3;
        }
      }
    }

    for (int t = 0; t < wModels - 1; t++) {
      for (int j = 0; j < nNodes; j++) {
        for (int k = 0; k < nNodes; k++) {
          // Averages both directions, e.g. 0.6 from j to k and 0.2 from k to j give 0.4 in both
          // cells.
          undirectedProbMat[t][j][k] = (source2targetProbMat[t][j][k] + source2targetProbMat[t][k][j]) / 2;
        }
      }
    }

    // map the siena-ordered matrices onto the ID-sorted nodes of each network
    for (int n = 1; n < networks.size(); n++) {

      // Network 0 is skipped, and network n reads period n - 1 of the matrices. getSienaId must return
      // a 0-based index below nNodes.
      Network network = networks.get(n);
      q[] sortedNodes = (q[]) network.getNodeAttributeManager().getIDAttribute().getSortedArray();

      double[][] distances_st = new double[sortedNodes.length][sortedNodes.length];
      double[][] undirectedProbMatrix = new double[sortedNodes.length][sortedNodes.length];
      double[][] averResistance = new double[sortedNodes.length][sortedNodes.length];

      // The target arrays follow the ID-sorted node order, while the source arrays follow Siena
      // order, hence the getSienaId lookup for each cell.
      for (int i = 0; i < sortedNodes.length; i++) {
        for (int j = 0; j < sortedNodes.length; j++) {
          int sub1 = DataTransmitter.getSienaId(network, sortedNodes[i]);
          int sub2 = DataTransmitter.getSienaId(network, sortedNodes[j]);
          distances_st[i][j] = source2targetProbMat[n - 1][sub1][sub2];
          undirectedProbMatrix[i][j] = undirectedProbMat[n - 1][sub1][sub2];
          averResistance[i][j] = averageResistances[n - 1][sub1][sub2];
        }
      }

      // The attributes are created anew on every call.
      DyadAttribute directedProbAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("tie probabilities", AttributeType.Decimal);
      directedProbAttr.set(distances_st);

      DyadAttribute undirectedProbAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("symmetric dyadic linking probabilies",
          AttributeType.Decimal);
      undirectedProbAttr.set(undirectedProbMatrix);

      DyadAttribute averResStAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("mean dyadic resistances", AttributeType.Decimal);
      averResStAttr.set(averResistance);
    }
  }

  /**
   * Averages, over n3 simulations, the resistance matrix of the graph built from each simulated
   * period. It parses the same R lists as calculateAndSetMDSDistances.
   */
  private static double[][][] getMeanResistances(RList sims, int n3, int wModels, int nNodes) throws REXPMismatchException {

    double[][][] averageResistances = new double[wModels - 1][nNodes][nNodes];

    for (int i = 0; i < n3; i++) {

      RList dyadProbList = sims.at(i).asList().at(0).asList().at(0).asList();

      for (int t = 0; t < wModels - 1; t++) { // !!! wModels-1 for panel data
        // !!!
        double[][] dyadProbTmp = dyadProbList.at(t).asDoubleMatrix();
        double[][] dyadProbMatrix = new double[nNodes][nNodes];
        for (int j = 0; j < dyadProbTmp.length; j++) {
          dyadProbMatrix[(int) dyadProbTmp[j][0] - 1][(int) dyadProbTmp[j][1] - 1] = dyadProbTmp[j][2];
        }

        // A new graph per simulation and period, so no edges carry over between them.
        i networkGraph = new i();

        for (int j = 0; j < nNodes; j++) {
          networkGraph.createNode();
        }

        q[] nodes = networkGraph.getNodeArray();

        // d() of each created element indexes dyadProbMatrix, so it has to stay within
        // 0..nNodes-1.
        for (q nodei : nodes) {
          int i_ = nodei.d();
          for (q nodej : nodes) {
            int j_ = nodej.d();
            // Only an exact value of 1 becomes an edge; fractional values add nothing.
            if (dyadProbMatrix[i_][j_] == 1) {
              networkGraph.createEdge(nodei, nodej);
            }
          }
        }

        CurrentFlowCentrality cf = new CurrentFlowCentrality(CurrentFlowCentralityType.RESISTANCES);
        cf.setGraph(networkGraph);
        cf.computeCentrality();
        // Each result must be at least nNodes by nNodes for the sum below.
        double[][] resistances = cf.getResistances();

        for (int j = 0; j < nNodes; j++) {
          for (int k = 0; k < nNodes; k++) {
            averageResistances[t][j][k] += resistances[j][k];
          }
        }
      }
    }

    for (int t = 0; t < wModels - 1; t++) { // !!! wModels-1 for panel data !!!
      for (int j = 0; j < nNodes; j++) {
        for (int k = 0; k < nNodes; k++) {
          // Same mean over n3 as for tie probabilities; n3 of 0 yields NaN.
          averageResistances[t][j][k] /= n3;
        }
      }
    }

    return averageResistances;
  }

  /**
   * Returns the weighted resistances. It calculates a factor based on the sum of the corresponding dyadLinkingProbMatrix rows (sum of all linking probabilities for single node) and the dyadic linking probability between the two nodes.
   * 
   * @param dyadLinkingProbMatrix matrix of size [nNodes][nNodes] containing dyadic linking probabilities (source2target)
   * @param averResistance the mean dyadic resistances.
   * @return the weighted resistances.
   */
  private static double[][] getWeightedResistances(double[][] dyadLinkingProbMatrix, double[][] averResistance) {
    int nNodes = dyadLinkingProbMatrix.length;
    double[][] weightedResistances = new double[nNodes][nNodes];
    // Row i's sum is the total probability over node i's outgoing dyads and scales the pair term
    // below.
    double[] dyadLinkingProbRowSums = new double[nNodes];

    for (int i = 0; i < nNodes; i++) {
      for (int j = 0; j < nNodes; j++) {
        dyadLinkingProbRowSums[i] += dyadLinkingProbMatrix[i][j];
      }
    }

    for (int i = 0; i < nNodes; i++) {
      for (int j = 0; j < nNodes; j++) {
        // The diagonal is always 0, whatever averResistance holds there.
        if (i == j) {
          weightedResistances[i][j] = 0;
        } else {
          // Example: p(i,j) 0.3, p(j,i) 0.1, row sum 0.8 give factor 1 - 0.4/1.6 = 0.75, so a
          // resistance of 2 becomes 1.5. A zero row sum gives a NaN or infinite factor.
          double factor = 1 - (dyadLinkingProbMatrix[i][j] + dyadLinkingProbMatrix[j][i]) / (2 * dyadLinkingProbRowSums[i]);
          weightedResistances[i][j] = averResistance[i][j] * factor;
        }
      }
    }



    return weightedResistances;
  }

  /**
   * Writes tie probabilities, surprise indices and shortest-path mean and deviation onto the
   * collection's networks, and returns the calculator built from the simulations, or null if
   * reading from R fails.
   */
  public static SimulatedShortestPathsCalculator calculateAndSetSimulatedDyadStatistics(String sims) {

    List<Network> networks = SienaConnector.getInstance().getActiveNetworkCollection().getNetworks();

    RConnection rConnection = RConnectionHandler.getRConnection();

    int wModels = 0;
    int nNodes = 0;

    try {
      // Reads the dim attribute of the project's network object in R; element 0 is taken as the
      // node count and element 2 as wModels.
      int[] attr = rConnection.parseAndEval("attr(" + SienaConnector.getInstance().getCleanedProjectName() + "." + "network" + ",'dim')").asIntegers();
      nNodes = attr[0];
      wModels = attr[2];

      int n3 = ((SienaDialog) DialogType.RSIENA.getDialog()).getN3();

      RList sienaSims = RSienaSimulator.getSims(rConnection, sims);

      SimulatedShortestPathsCalculator spCalc = new SimulatedShortestPathsCalculator(n3, wModels, nNodes, sienaSims);

      // Its own catch lets a failure here show a dialog while the shortest-path attributes below
      // are still written.
      try {

        // returns [modifiedTime][sender][receiver]
        double[][][] linkingProbabilities = RSienaSimulator.calculateTieProbabilities(sienaSims, n3, wModels, nNodes);
        if (linkingProbabilities != null) {

          for (int modTime = 0; modTime < wModels - 1; modTime++) {

            double[][] linkingProbMatrix = new double[linkingProbabilities[modTime].length][linkingProbabilities[modTime][0].length];
            // Period modTime goes to network modTime + 1, as in calculateAndSetMDSDistances.
            Network network = networks.get(modTime + 1);
            q[] sortedNodes = DataTransmitter.getNodesSortedBySienaId(network);
            IDAttribute idAttr = network.getNodeAttributeManager().getIDAttribute();
            for (int i = 0; i < sortedNodes.length; i++) {
              for (int j = 0; j < sortedNodes.length; j++) {
                int p1 = idAttr.getPosition(sortedNodes[i]);
                int p2 = idAttr.getPosition(sortedNodes[j]);
                // Unlike the other mappings, the source is read in Siena order and the target is
                // written at ID positions, which must fit the source dimensions.
                linkingProbMatrix[p1][p2] = linkingProbabilities[modTime][i][j];
              }
            }

            DyadAttribute probAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("tie probability", AttributeType.Decimal);
            probAttr.set(linkingProbMatrix);

            // Relies on an existing "observed" dyad attribute in the same layout as
            // linkingProbMatrix.
            DyadAttribute observedAttr = (DyadAttribute) network.getDyadAttributeManager().getAttribute("observed");
            double[][] observedDoubleMatrix = observedAttr.getDoubleMatrix();
            double[][] surpriseIndex = new double[observedDoubleMatrix.length][observedDoubleMatrix[0].length];
            // odds against the observed state of each dyad
            for (int i = 0; i < observedDoubleMatrix.length; i++) {
              for (int j = 0; j < observedDoubleMatrix[0].length; j++) {
                if (observedDoubleMatrix[i][j] == 1) {
                  // Odds against an observed tie: p 0.2 gives 4. A probability of 0 gives
                  // infinity.
                  surpriseIndex[i][j] = (1 - linkingProbMatrix[i][j]) / linkingProbMatrix[i][j];
                } else {
                  // Odds for an absent tie: p 0.2 gives 0.25, and a probability of 1 gives
                  // infinity.
                  surpriseIndex[i][j] = linkingProbMatrix[i][j] / (1 - linkingProbMatrix[i][j]);
                }
              }
            }

            DyadAttribute surpriseArr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("surprise index", AttributeType.Decimal);
            surpriseArr.set(surpriseIndex);
          }
        } else {
          JOptionPane.showMessageDialog(null, "Problems when calculating dyad probabilities.", "R error", JOptionPane.ERROR_MESSAGE);
        }

      } catch (REXPMismatchException e) {
        JOptionPane.showMessageDialog(null, "Problems when calculating dyad probabilities.", "R error", JOptionPane.ERROR_MESSAGE);
      }

      // Here modTime starts at 1 and is both the network index and the value passed to spCalc.
      for (int modTime = 1; modTime < wModels; modTime++) {

        double[][] sampleMeanOfShortestPaths = spCalc.getSampleMeanOfShortestPaths(modTime);
        double[][] sampleSDOfShortestPaths = spCalc.getSampleStandardDeviation(modTime);

        Network network = networks.get(modTime);
        q[] sortedNodes = (q[]) network.getNodeAttributeManager().getIDAttribute().getSortedArray();

        double[][] sampleMeanShortestPaths = new double[sortedNodes.length][sortedNodes.length];
        double[][] sampleSDShortestPaths = new double[sortedNodes.length][sortedNodes.length];
        for (int i = 0; i < sortedNodes.length; i++) {
          for (int j = 0; j < sortedNodes.length; j++) {
            // The diagonal stays 0.
            if (i != j) {
              int sub1 = DataTransmitter.getSienaId(network, sortedNodes[i]);
              int sub2 = DataTransmitter.getSienaId(network, sortedNodes[j]);
              sampleMeanShortestPaths[i][j] = sampleMeanOfShortestPaths[sub1][sub2];
              sampleSDShortestPaths[i][j] = sampleSDOfShortestPaths[sub1][sub2];
            }
          }
        }

        DyadAttribute samplMeanSTAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("mean of simulated shortest path", AttributeType.Decimal);
        samplMeanSTAttr.set(sampleMeanShortestPaths);

        DyadAttribute samplSDSTAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("standard deviation of simulated shortest path",
            AttributeType.Decimal);
        samplSDSTAttr.set(sampleSDShortestPaths);
      }

      // Returned even when the tie-probability step reported an error.
      return spCalc;

    } catch (REXPMismatchException e) {
      JOptionPane.showMessageDialog(null, "Problems when reading simulated networks.", "Data error", JOptionPane.ERROR_MESSAGE);
      return null;
    } catch (REngineException e) {
      JOptionPane.showMessageDialog(null, "Problems when reading simulated networks.", "Data error", JOptionPane.ERROR_MESSAGE);
      return null;
    }

  }

  /**
   * For each network in collection order, stores its own 0/1 adjacency as "observed". From the
   * second network on, it also stores the previous network's adjacency as "previouslyObserved",
   * matching nodes between networks by the collection's attribute.
   */
  public static void setPreviouslyObserved(NetworkCollection network) {
    List<Network> netlist = network.getNetworks();
    double[][] pObs = null;

    double[][] tieProb = null;

    // The name of the node attribute whose values link a node to its counterpart in the previous
    // network.
    String matchAtt = network.getAttribute();
    pObs = new double[netlist.get(0).nodeCount()][netlist.get(0).nodeCount()];
    for (int i = 0; i < netlist.size(); i++) {
      Network n = netlist.get(i);
      // Indexed by sorted-array index for rows and ID position for columns, so both orders must
      // agree.
      double[][] obs = new double[netlist.get(i).nodeCount()][netlist.get(i).nodeCount()];
      IDAttribute idAttr = n.getNodeAttributeManager().getIDAttribute();
      q nodes[] = (q[]) n.getNodeAttributeManager().getIDAttribute().getSortedArray();
      for (int j = 0; j < nodes.length; j++) {
        q node = nodes[j];
        // write all connections that exist for node j into a boolean array
        boolean[] in = new boolean[nodes.length];
        // Runs exactly size() steps with cyclicNext, visiting each edge of this cursor once.
        e ec = node.l();
        for (int k = 0; k < ec.size(); k++) {
          // Every edge from l() marks its other end.
          in[idAttr.getPosition(ec.edge().a(node))] = true;
          ec.cyclicNext();
        }
        ec = node.k();
        for (int k = 0; k < ec.size(); k++) {
          // For the edges from k(), only undirected ones mark their other end, so directed ones
          // count only from the l() side.
          if (!n.isDirected(ec.edge())) {
            in[idAttr.getPosition(ec.edge().a(node))] = true;
          }
          ec.cyclicNext();
        }
        for (int k = 0; k < in.length; k++) {
          if (in[k]) { // a tie connects node j and node k
            obs[j][k] = 1;
          } else {
            obs[j][k] = 0;
          }
        }
      }
      DyadAttribute obsDA = (DyadAttribute) n.getDyadAttributeManager().createAttribute("observed", AttributeType.Decimal);
      obsDA.set(obs);
      // The first network has no predecessor and gets no "previouslyObserved".
      if (i != 0) {
        tieProb = new double[n.nodeCount()][n.nodeCount()];
        Network pnet = netlist.get(i - 1);
        IDAttribute pIDAttr = pnet.getNodeAttributeManager().getIDAttribute();
        AttributeInterface matchAttr = (AttributeInterface) n.getNodeAttributeManager().getAttribute(matchAtt);
        for (int s = 0; s < nodes.length; s++) {
          // Finds the node in pnet with the same match attribute value and takes its ID position
          // there. pObs must be indexed by those positions.
          int sIndex = pIDAttr.getPosition(network.getNode(pnet, matchAttr.get(nodes[s])));
          for (int t = 0; t < nodes.length; t++) {
            int tIndex = pIDAttr.getPosition(network.getNode(pnet, matchAttr.get(nodes[t])));
            tieProb[s][t] = pObs[sIndex][tIndex];
          }
        }
        DyadAttribute pODA = (DyadAttribute) n.getDyadAttributeManager().createAttribute("previouslyObserved", AttributeType.Decimal);
        pODA.set(tieProb);
      }
      // Copies this network's adjacency so the next iteration can read it as the previous one.
      pObs = new double[n.nodeCount()][n.nodeCount()];
      for (int s = 0; s < nodes.length; s++) {
        for (int t = 0; t < nodes.length; t++) {
          pObs[s][t] = obs[s][t];
        }
      }
    }
  }

  /**
   * Stores shortest-path lengths of the network's graph as two dyad attributes: one from the
   * directed pass and one from the undirected pass. Resistances are added only in DEVEL_MODE.
   */
  public static void calculateAndSetDyadStatistics(Network network) {

    i g = network.getGraph2D();

    int n = g.nodeCount();

    // for shortestPaths (directed)
    double[][] shortestPathsDirected = new double[n][n];
    // The boolean selects the directed pass, and the n-by-n array passed last receives the result.
    y.a(g, true, y.a(g), shortestPathsDirected);

    // for shortestPaths (undirected)
    double[][] shortestPathsUndirected = new double[n][n];
    y.a(g, false, y.a(g), shortestPathsUndirected);

    q[] sortedNodes = (q[]) network.getNodeAttributeManager().getIDAttribute().getSortedArray();

    double[][] distances_ts = new double[sortedNodes.length][sortedNodes.length];
    double[][] distances_st = new double[sortedNodes.length][sortedNodes.length];
    for (int i = 0; i < sortedNodes.length; i++) {
      for (int j = 0; j < sortedNodes.length; j++) {
        if (i != j) {
          // d() of each sorted element indexes the result matrices, which are re-ordered into ID
          // order here. The diagonal stays 0.
          distances_st[i][j] = shortestPathsUndirected[sortedNodes[i].d()][sortedNodes[j].d()];
          distances_ts[i][j] = shortestPathsDirected[sortedNodes[i].d()][sortedNodes[j].d()];
        }
      }
    }

    DyadAttribute directedSTAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("shortest path (directed graph)", AttributeType.Decimal);
    directedSTAttr.set(distances_ts);

    DyadAttribute undirectedSTAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("shortest path (undirected graph)", AttributeType.Decimal);
    undirectedSTAttr.set(distances_st);

    // The resistance matrix is stored as computeCentrality returns it, without the ID reordering
    // done above.
    if (Mediator.DEVEL_MODE) {
      CurrentFlowCentrality cf = new CurrentFlowCentrality(CurrentFlowCentralityType.RESISTANCES);
      cf.setGraphOfNetwork(network);
      cf.computeCentrality();
      double[][] resistances = cf.getResistances();

      DyadAttribute resisAttr = (DyadAttribute) network.getDyadAttributeManager().createAttribute("resistance (undirected graph)", AttributeType.Decimal);
      resisAttr.set(resistances);
    }

  }


}
