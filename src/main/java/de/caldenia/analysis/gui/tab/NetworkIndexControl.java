/*
 * Task card that lets the user choose which network-level indices the NetworkIndex algorithm
 * computes: density, average degree, average in/out degree, number of components, highest core
 * number and core nodes. initializePanel creates one checkbox per index, each ticked by default
 * and labelled with the index's own toString. setParameters copies every checkbox into the
 * algorithm's analysis map and attaches the network. runAlgorithm only calls doAnalysis, so
 * setParameters has to run before it.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.networkcentrality.NetworkIndex;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

public class NetworkIndexControl extends AbstractAlgorithmTaskCard {
  /**
   * Passed in by the caller rather than created here, so its analysis map keeps its flags from one
   * run to the next.
   */
  private final NetworkIndex algorithm;
  private BooleanOptionItem density;
  private BooleanOptionItem avgInOutDegree;
  private BooleanOptionItem avgDegree;
  private BooleanOptionItem numberOfComponents;
  private BooleanOptionItem maxCoreNumber;
  private BooleanOptionItem maxCoreNodes;

  public NetworkIndexControl(String name, Mediator mediator, NetworkIndex algo) {
    super(name, mediator);
    algorithm = algo;
  }

  @Override
  protected void setParameters(Network network) {
    // Each flag is written into the analysis map only when the checkbox differs from the stored
    // value.
    if(density.getValue() != algorithm.getAnalyse().get(NetworkIndex.Indices.DENSITY)) {
      algorithm.getAnalyse().put(NetworkIndex.Indices.DENSITY, density.getValue());
    }
    if(avgInOutDegree.getValue() != algorithm.getAnalyse().get(NetworkIndex.Indices.AVGINOUTDEG)) {
      algorithm.getAnalyse().put(NetworkIndex.Indices.AVGINOUTDEG, avgInOutDegree.getValue());
    }
    if(avgDegree.getValue() != algorithm.getAnalyse().get(NetworkIndex.Indices.AVGDEG)) {
      algorithm.getAnalyse().put(NetworkIndex.Indices.AVGDEG, avgDegree.getValue());
    }
    if(numberOfComponents.getValue() != algorithm.getAnalyse().get(NetworkIndex.Indices.NOCOMP)) {
      algorithm.getAnalyse().put(NetworkIndex.Indices.NOCOMP, numberOfComponents.getValue());
    }
    if(maxCoreNumber.getValue() != algorithm.getAnalyse().get(NetworkIndex.Indices.HIGHESTK)) {
      algorithm.getAnalyse().put(NetworkIndex.Indices.HIGHESTK, maxCoreNumber.getValue());
    }
    if(maxCoreNodes.getValue() != algorithm.getAnalyse().get(NetworkIndex.Indices.CORENODES)) {
      algorithm.getAnalyse().put(NetworkIndex.Indices.CORENODES, maxCoreNodes.getValue());
    }
    // The network is attached here because runAlgorithm does not use its own network argument.
    algorithm.setNetwork(network);
  }

  @Override
  public void runAlgorithm(Network network) {
    // Relies on the flags and the network set in setParameters.
    algorithm.doAnalysis();
  }

  @Override
  protected void initializePanel() {
    density = new BooleanOptionItem();
    density.setValue(true);
    addOptionItem(density, NetworkIndex.Indices.DENSITY.toString());

    avgDegree = new BooleanOptionItem();
    avgDegree.setValue(true);
    addOptionItem(avgDegree, NetworkIndex.Indices.AVGDEG.toString());

    avgInOutDegree = new BooleanOptionItem();
    avgInOutDegree.setValue(true);
    addOptionItem(avgInOutDegree, NetworkIndex.Indices.AVGINOUTDEG.toString());

    numberOfComponents = new BooleanOptionItem();
    numberOfComponents.setValue(true);
    addOptionItem(numberOfComponents, NetworkIndex.Indices.NOCOMP.toString());

    maxCoreNumber = new BooleanOptionItem();
    maxCoreNumber.setValue(true);
    addOptionItem(maxCoreNumber, NetworkIndex.Indices.HIGHESTK.toString());

    maxCoreNodes = new BooleanOptionItem();
    maxCoreNodes.setValue(true);
    addOptionItem(maxCoreNodes, NetworkIndex.Indices.CORENODES.toString());
  }
  
  @Override
  public String getHelpText() {
    // Keywords describing the indices this card offers.
    return "density core k-core degree average components indegree outdegree";
  }
}
