/*
 * Extends the centrality card with the options of the Simmelian backbone strength. The base
 * options come first; this card then adds a ranking type and a link weight and writes both onto
 * the algorithm after the base parameters are set. The algorithm is reached through getAlgo and
 * cast to AbstractSimmelianBackbone, which the constructor's argument is passed as.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.analysis.centrality.AbstractSimmelianBackbone;
import de.caldenia.analysis.centrality.AbstractSimmelianBackbone.RankingType;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateral;
import de.caldenia.analysis.gui.tab.CentralityControl;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;

/**
 * Card of the Simmelian backbone strength: the embeddedness the ties are ranked by and,
 * optionally, a link weight that ranks them first.
 */
public class SimmelianBackboneControl extends CentralityControl {

  private DropdownOptionItem rankingType;

  private EdgeAttributeComboBox edgeWeight;

  public SimmelianBackboneControl(String name, Mediator mediator,
      SimmelianBackboneQuadrilateral algo) {
    super(name, mediator, algo);
  }

  @Override
  public void initializePanel() {
    // The base items are added first, so they appear above the ranking and weight items.
    super.initializePanel();
    rankingType = new DropdownOptionItem(RankingType.values());
    // The dropdown starts at the ranking type the algorithm already holds, not at a fixed default.
    rankingType.setValue(((AbstractSimmelianBackbone) getAlgo()).getRankingType());
    addOptionItem(rankingType, "ranking");
    edgeWeight = CollectionComboBoxFactory.getEdgeWeightComboBox();
    addOptionItem(edgeWeight, "link weight");
  }

  @Override
  public void setParameters(Network network) {
    // Base parameters are written first. The two values below are set on top of them.
    super.setParameters(network);
    AbstractSimmelianBackbone algo = (AbstractSimmelianBackbone) getAlgo();
    algo.setRankingType((RankingType) rankingType.getValue());
    // The weight selection is resolved against the network of this run and passed on as returned.
    algo.setEdgeWeight((AttributeInterface) edgeWeight.getValue().getAttribute(network));
  }
}
