/*
 * Converts edge templates to and from a settings network: one edge per template, with text and
 * binary edge attributes for its description, legend visibility, global flag and label text, plus
 * a network attribute for whether the legend is shown. getSettingsNetwork writes the templates of
 * one mode (global or local) into a new network, and setSettingsNetwork merges such a network back
 * through the inherited addTemplate and flag setters. Which templates merge into one is decided by
 * equalTo.
 */
package de.caldenia.templates;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.realizer.Helper4Realizers;
import de.caldenia.util.CompareUtils;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;

/**
 * NetworkTemplateSettings for edge templates; the edge counterpart of
 * {@link NodeNetworkTemplateSettings}. Each template is stored as one link (between two nodes of
 * its own) of the settings network.
 */
public class EdgeNetworkTemplateSettings extends NetworkTemplateSettings<aB> {

  private static final String LABEL_TEXT = "EDGE_LABEL_TEXT";

  /**
   * Two edge templates are equal when they have the same shape type, line and label style.
   */
  @Override
  boolean equalTo(final Object o1, final Object o2) {
    final aB er1 = (aB) o1;
    final aB er2 = (aB) o2;
    // Label text is not compared, so templates that differ only in their label text count as equal
    // and merge into one.
    return Helper4Realizers.getRealizerTypeIndex(er1) == Helper4Realizers.getRealizerTypeIndex(er2)
        && CompareUtils.compareEdgeRealizers(er1, er2)
        && er1.getLabel().isVisible() == er2.getLabel().isVisible();
  }

  @Override
  public Network getSettingsNetwork(final boolean global) {
    // Attribute names as in NodeNetworkTemplateSettings, so both settings networks read alike.
    final Network settingsNetwork = new DefaultNetwork();
    // All creation happens between the pre and post modification events; the finally block sends
    // the post event even if creation fails.
    settingsNetwork.fireNetworkModificationPreEvent("templates");
    try {
      final bt graph = settingsNetwork.getGraph2D();
      final AttributeManager attrManager = settingsNetwork.getEdgeAttributeManager();
      final AttributeInterface legendVisible = (AttributeInterface) attrManager.createAttribute("Legend_Visibility",
          AttributeType.Binary);
      final AttributeInterface globalVisible = (AttributeInterface) attrManager.createAttribute("Global_Visibility",
          AttributeType.Binary);
      final AttributeInterface description = (AttributeInterface) attrManager.createAttribute("Legend_Description",
          AttributeType.Text);
      final AttributeInterface text = (AttributeInterface) attrManager.createAttribute(LABEL_TEXT, AttributeType.Text);
      text.setDefaultValue("");
      for (final aB r : templates) {
        // A template goes in only when its flag matches the requested mode, the global flag for
        // global and the local flag otherwise; a template that is both appears in both networks.
        if ((global && getTemplateGlobal(r)) || (!global && getTemplateLocal(r))) {
          // Each template gets its own pair of new nodes, and the edge gets a copy of the template
          // so the settings network does not share the stored object.
          final d edge = graph.createEdge(graph.createNode(), graph.createNode());
          graph.setRealizer(edge, r.createCopy(r));
          description.set(edge, getTemplateDescription(r));
          legendVisible.setBool(edge, getTemplateVisible(r));
          globalVisible.setBool(edge, getTemplateGlobal(r));
          // The label text is kept in its own attribute as well as in the copied template.
          text.set(edge, r.getLabelText());
        }
      }
      final AttributeStructureManager netAttrManager = settingsNetwork.getNetworkAttributeManager();
      ((NetworkAttribute) netAttrManager.createAttribute("Legend_Visibility", AttributeType.Binary))
          .set(getDisplayLegend());
    } finally {
      settingsNetwork.fireNetworkModificationPostEvent("templates");
    }
    return settingsNetwork;
  }

  @Override
  public void setSettingsNetwork(final Network settingsNetwork, final boolean global) {
    final bt graph = settingsNetwork.getGraph2D();
    final AttributeManager attrManager = settingsNetwork.getEdgeAttributeManager();
    final AttributeInterface legendVisible = (AttributeInterface) attrManager.getAttribute("Legend_Visibility");
    final AttributeInterface description = (AttributeInterface) attrManager.getAttribute("Legend_Description");
    final AttributeInterface text = (AttributeInterface) attrManager.getAttribute(LABEL_TEXT);

    for (final d edge : graph.getEdgeArray()) {
      final aB realizer = graph.getRealizer(edge);
      // Missing attributes give an empty text and not visible; the text is set before addTemplate
      // so a newly stored template carries the saved label.
      realizer.setLabelText(text == null ? "" : text.getString(edge, ""));
      final String desc = description == null ? "" : description.getString(edge, "");
      final boolean visible = legendVisible != null && legendVisible.getBool(edge, false);
      // When new, the object taken from the settings network's graph is itself stored as the
      // template.
      if (addTemplate(realizer, desc)) {
        setTemplateLocal(realizer, !global);
        setTemplateGlobal(realizer, global);
        setTemplateVisible(realizer, visible);
      } else {
        // For an equal template already stored, only its flags change; its description and label
        // stay as they were.
        final aB real = getTemplate(realizer);
        // addTemplate has already made it local
        if (global) {
          setTemplateGlobal(real, true);
        }
        setTemplateVisible(real, visible);
      }
    }

    final NetworkAttribute displayInLegendAttr = (NetworkAttribute) settingsNetwork.getNetworkAttributeManager()
        .getAttribute("Legend_Visibility");
    // A missing network attribute means the legend is not shown.
    final boolean displayInLegend = (displayInLegendAttr != null) ? displayInLegendAttr.getBool() : false;
    // The template manager may not exist yet; the flag is stored here either way.
    if (Mediator.getInstance().getTemplateManager() != null) {
      Mediator.getInstance().getTemplateManager().setEdgeLegend(displayInLegend, 0, 0);
    }
    setDisplayLegend(displayInLegend);
  }
}
