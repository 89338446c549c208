/*
 * Builds the root dropdown of the transformation tab: the constructor registers one card per
 * transformation, in alphabetical order of the card labels, and then calls initCardHierarchy once
 * all of them are added. NodeMergeCard is the only card defined here. It gives the merge card a
 * table of node attributes and a keep-as-group checkbox, and passes the checkbox value to its
 * NodeMerge before the common merge parameters.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.operations.gui.tab.SelectionToAttributeAlgorithm;
import de.caldenia.operations.gui.tab.SelectionToAttributeControl;
import de.caldenia.transformation.AirpressureTransformation;
import de.caldenia.transformation.BackboneTransformation;
import de.caldenia.transformation.EdgeEndnodesValue;
import de.caldenia.transformation.MergeTableOptionItem;
import de.caldenia.transformation.edgeTransformation.EdgeMerge;
import de.caldenia.transformation.network.BipartiteToParallelCoordinates;
import de.caldenia.transformation.network.positionalDominance.Dominance;
import de.caldenia.transformation.network.positionalDominance.DominanceControl;
import de.caldenia.transformation.nodeTransformation.AttributeToNode;
import de.caldenia.transformation.nodeTransformation.CoordinatesToAttribute;
import de.caldenia.transformation.nodeTransformation.NodeMerge;

/**
 * The card containing all transformation cards (the root card of the transformation tab).
 */
public class TransformationCard extends DropdownChooseCard {

  public TransformationCard(final Mediator mediator) {
    super("method", "transformation");
    // Each card gets its own algorithm instance.
    addCards(new AirpressureControl("air pressure", mediator, new AirpressureTransformation(), false));
    addCards(new AttributeToNodeControl("attribute values to nodes", mediator, new AttributeToNode()));
    addCards(new BackboneControl("backbone", mediator, new BackboneTransformation(), true));
    addCards(new BipartiteToParallelCoordinatesCard("bipartite to parallel coordinates", mediator,
        new BipartiteToParallelCoordinates(), true));
    // No algorithm is passed here; NodeMergeCard below shows how such a card creates its own in
    // its constructor.
    addCards(new ComplementGraphControl("complement graph", mediator));
    addCards(new ConnectivityClusterControl("connectivity clustering", mediator, false));
    addCards(new CoordinatesToAttributeControl("coordinates to attribute", mediator,
        new CoordinatesToAttribute(), false));
    addCards(new DyadGraphControl("dyad graph", mediator));
    addCards(new EdgeMergeCard("link merge", mediator, new EdgeMerge()));
    // The same control class serves links and nodes; only the scope given to its algorithm
    // differs, see the node card below.
    addCards(new SelectionToAttributeControl("link selection to attribute", mediator,
        new SelectionToAttributeAlgorithm(AttributeScope.EDGE)));
    addCards(new EdgeWeightToHierarchyControl("link weight to hierarchy", mediator, false));
    addCards(new CollectionMergeControl("merge network collection", mediator));
    addCards(new NodeMergeCard("node merge", mediator));
    addCards(new SelectionToAttributeControl("node selection to attribute", mediator,
        new SelectionToAttributeAlgorithm(AttributeScope.NODE)));
    addCards(new DominanceControl("positional dominance", mediator, new Dominance(), true));
    addCards(new EdgeEndnodesControl("value of end nodes", mediator, new EdgeEndnodesValue(), false));
    initCardHierarchy();
  }

  /**
   * Merges nodes whose distinguishing attributes agree, or keeps them as a group.
   */
  private static final class NodeMergeCard extends AbstractMergeCard {
    /**
     * Created in fillSpecificOptions and read in setParameters, so the options must be filled
     * before the parameters are set.
     */
    private BooleanOptionItem keepAsGroup;

    NodeMergeCard(String name, Mediator mediator) {
      super(name, mediator, new NodeMerge());
    }

    @Override
    protected MergeTableOptionItem createTable() {
      // Rows list the node attributes, each offering only the CombineOption values whose appliesTo
      // accepts its type, with IGNORE preselected.
      return new MergeTableOptionItem(AttributeScope.NODE);
    }

    @Override
    protected void fillSpecificOptions() {
      keepAsGroup = new BooleanOptionItem();
      // Starts unchecked, so a run merges the nodes unless the user asks to keep them as a group.
      keepAsGroup.setValue(false);
      addOptionItem(keepAsGroup, "keep as group");
    }

    @Override
    protected void setParameters(Network network) {
      ((NodeMerge) algo).setKeepAsGroup(keepAsGroup.getValue());
      // The group flag goes to the NodeMerge first, then the base class sets the remaining merge
      // parameters; the cast above relies on the NodeMerge that this card's constructor hands up.
      super.setParameters(network);
    }
  }
}
