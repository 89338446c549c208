/*
 * Task card for a quad census on a QuadCensus instance the card owns. Three checkboxes control
 * orbit-aware frequencies and whether non-induced and network frequencies are written.
 * runAlgorithm does all the setup itself, attaching the network, copying the options, running the
 * analysis and detaching the network again.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.QuadCensus;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

public class QuadCensusCard extends AbstractAlgorithmTaskCard {
  private final QuadCensus m_algo = new QuadCensus();

  private BooleanOptionItem m_orbitAwareFreq;
  private BooleanOptionItem m_writeNonIndFreq;
  private BooleanOptionItem m_writeNetworkFreq;

  public QuadCensusCard(String title, Mediator med) {
    super(title, med);
  }

  @Override
  protected void setParameters(Network n) {

  }

  @Override
  public void runAlgorithm(Network network) {
    m_algo.setNetwork(network);

    m_algo.orbitAwareFrequencies(m_orbitAwareFreq.getValue());
    m_algo.writeNonIndFreq(m_writeNonIndFreq.getValue());
    m_algo.writeNetworkFreq(m_writeNetworkFreq.getValue());

    m_algo.doAnalysis();
    // Clears the network after the analysis, so the card's algorithm keeps no reference to it
    // between runs.
    m_algo.setNetwork(null);

  }

  @Override
  protected void initializePanel() {

    // Defaults: orbit-aware frequencies on, both write options off.
    m_orbitAwareFreq = new BooleanOptionItem();
    m_orbitAwareFreq.setValue(true);
    addOptionItem(m_orbitAwareFreq, "orbit-aware frequencies");

    m_writeNonIndFreq = new BooleanOptionItem();
    m_writeNonIndFreq.setValue(false);
    addOptionItem(m_writeNonIndFreq, "write non-induced frequencies");

    m_writeNetworkFreq = new BooleanOptionItem();
    m_writeNetworkFreq.setValue(false);
    addOptionItem(m_writeNetworkFreq, "write network frequencies");
  }
  
  public String getURL() {
    return "http://help.example/wiki/index.php?title=Quad_census&action=render";
  }
}
