/*
 * Fills the mapping dropdown card with the visualization cards, grouped by what they change:
 * colours, sizes, shapes and templates, labels and link drawing order, then coordinates and
 * diagrams. Each card is given a new visualization object of its own, so no two cards share one
 * object, even where they share a class such as ShapeVisualization or NodeSizeVisualization.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.visualization.mapping.EdgeZLayerVisualization;
import de.caldenia.visualization.mapping.color.EdgeColorVisualization;
import de.caldenia.visualization.mapping.color.NodeColorVisualization;
import de.caldenia.visualization.mapping.color.NodeLabelColorVisualization;
import de.caldenia.visualization.mapping.diagram.NodeDiagram;
import de.caldenia.visualization.mapping.diagram.NodeDiagramCard;
import de.caldenia.visualization.mapping.label.EdgeLabelVisualization;
import de.caldenia.visualization.mapping.label.NodeLabelVisualization;
import de.caldenia.visualization.mapping.osm.OSMCoordinateVisualization;
import de.caldenia.visualization.mapping.shape.ShapeVisualization;
import de.caldenia.visualization.mapping.size.EdgeSizeVisualization;
import de.caldenia.visualization.mapping.size.NodeAreaVisualization;
import de.caldenia.visualization.mapping.size.NodeSizeVisualization;
import de.caldenia.visualization.mapping.size.SizeVisualization.SizeProperty;
import de.caldenia.visualization.mapping.status.StatusCoordinatesVisualization;
import de.caldenia.visualization.mapping.template.TemplateVisualization;

/**
 * The "mapping" card of the visualization tab: every card that maps attribute values onto the
 * drawing (colours, sizes, shapes, templates, labels, drawing order, coordinates, diagrams).
 */
public class MappingCard extends DropdownChooseCard {

  public MappingCard(final Mediator mediator) {
    super("property", "mapping");
    // each card gets its own visualization
    addCards(new ColorAlgorithmCard("node color", mediator, new NodeColorVisualization()),
        new ColorAlgorithmCard("node label color", mediator, new NodeLabelColorVisualization()),
        new ColorAlgorithmCard("link color", mediator, new EdgeColorVisualization()));
    // NodeSizeVisualization serves three cards and EdgeSizeVisualization two; they are told apart
    // only by the SizeProperty passed in.
    addCards(new SizeAlgorithmCard("node width", mediator, new NodeSizeVisualization(SizeProperty.NODE_WIDTH)),
        new SizeAlgorithmCard("node height", mediator, new NodeSizeVisualization(SizeProperty.NODE_HEIGHT)),
        new SizeAlgorithmCard("node area", mediator, new NodeAreaVisualization()),
        new SizeAlgorithmCard("node label size", mediator,
            new NodeSizeVisualization(SizeProperty.NODE_LABEL_SIZE)),
        new SizeAlgorithmCard("link width", mediator, new EdgeSizeVisualization(SizeProperty.EDGE_WIDTH)),
        new SizeAlgorithmCard("link label size", mediator,
            new EdgeSizeVisualization(SizeProperty.EDGE_LABEL_SIZE)));
    // Node and link shapes share the ShapeVisualization class, and node and link templates share
    // TemplateVisualization; the AttributeScope given to each card tells them apart.
    addCards(new ShapeAlgorithmCard("node shape", mediator, AttributeScope.NODE, new ShapeVisualization()),
        new ShapeAlgorithmCard("link shape", mediator, AttributeScope.EDGE, new ShapeVisualization()),
        new TemplateAlgorithmCard("node template", mediator, AttributeScope.NODE, new TemplateVisualization()),
        new TemplateAlgorithmCard("link template", mediator, AttributeScope.EDGE, new TemplateVisualization()));
    addCards(new LabelAlgorithmCard("node label", mediator, new NodeLabelVisualization()),
        new LabelAlgorithmCard("link label", mediator, new EdgeLabelVisualization()),
        new ZLayerVisualizationAlgorithmCard("link drawing order", mediator, new EdgeZLayerVisualization()));
    addCards(new StatusCoordinateAlgorithmCard("status coordinates", mediator,
        new StatusCoordinatesVisualization()),
        new OSMCoordinateAlgorithmCard("geographic map", mediator, new OSMCoordinateVisualization()),
        new NodeDiagramCard("node diagram", mediator, new NodeDiagram()));
    // Runs after the last addCards, so it sees every card.
    initCardHierarchy();
  }
}
