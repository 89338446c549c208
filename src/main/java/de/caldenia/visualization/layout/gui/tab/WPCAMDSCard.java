/*
 * Extends the MDS card with two percentage options, mds preservation and additional random links.
 * After the inherited parameters are set, it passes both values to the WPCAMDSLayouter held as the
 * card's algorithm.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.PercentageOptionItem;
import de.caldenia.visualization.layout.WPCAMDSLayouter;

public class WPCAMDSCard extends NewMDSCard {

  private PercentageOptionItem m_eigenvalueItem;
  private PercentageOptionItem m_randomEdgesItem;

  public WPCAMDSCard(String title, Mediator mediator, WPCAMDSLayouter layouter) {
    super(title, mediator, layouter);
  }

  @Override
  protected void initializePanel() {
    super.initializePanel();
    m_eigenvalueItem = new PercentageOptionItem(0.95);
    addOptionItem(m_eigenvalueItem, "<html>mds preservation</html>");

    // Random links default to 0.05 and are limited to the range 0 to 0.5.
    m_randomEdgesItem = new PercentageOptionItem(0.05, 0.00, 0.50);
    addOptionItem(m_randomEdgesItem, "<html>additional random links</html>");

  }

  @Override
  public void setParameters(Network network) {
    // Calls the inherited setParameters first, then sets the two extra values on the layouter.
    super.setParameters(network);

    ((WPCAMDSLayouter) algorithm).setNumberOfEigenvalues(m_eigenvalueItem.getValue());
    ((WPCAMDSLayouter) algorithm).setRandomEdges(m_randomEdgesItem.getValue());
  }

}
