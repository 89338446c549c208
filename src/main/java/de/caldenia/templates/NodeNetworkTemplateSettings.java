/*
 * Builds and reads back a separate network that holds node templates and the node legend's
 * settings. getSettingsNetwork adds one node per template that passes the global or local filter.
 * It copies each template's description, legend visibility, global flag and label text into node
 * attributes, and the legend's display flag, position and width into network attributes.
 * setSettingsNetwork walks such a network's nodes and merges each realizer into the inherited
 * template list. It then restores the legend fields and pushes the display flag to the mediator's
 * template manager. equalTo decides which realizers count as the same template while merging.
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

import org.calderio.graphml.base.Node;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.ShapeNodeRealizer;

/**
 * NetworkTemplateSettings for node templates.
 * 
 */
public class NodeNetworkTemplateSettings extends NetworkTemplateSettings<NodeRealizer> {
  /**
   * attribute for the node label's text.
   */
  private static final String LABEL_TEXT = "NODE_LABEL_TEXT";

  /**
   * No argument constructor.
   */
  public NodeNetworkTemplateSettings() {
    // empty
  }

  /**
   * @param network
   *          the newtork with the current template settings
   */
  public NodeNetworkTemplateSettings(final Network network) {
    super(network);
  }

  /**
   * Compares two realizers on their visual properties and returns false at the first difference.
   * Label text is not compared, so two nodes differing only in text count as one template. Both
   * arguments must be ShapeNodeRealizer instances or the shape-type cast throws.
   */
  boolean equalTo(final NodeRealizer nr1, final NodeRealizer nr2) {
    // XOR is true when exactly one realizer is transparent. Two transparent realizers pass here
    // and skip the fill check below, since their fill is not drawn.
    if (nr1.isTransparent() ^ nr2.isTransparent()) {
      return false;
    }
    // Fill and line colors are compared by their packed getRGB value, which includes alpha. Label
    // colors further down use equals instead.
    if (!nr1.isTransparent() && nr1.getFillColor().getRGB() != nr2.getFillColor().getRGB()) {
      return false;
    }
    if (((ShapeNodeRealizer) nr1).getShapeType() != ((ShapeNodeRealizer) nr2).getShapeType()) {
      return false;
    }
    if (nr1.getHeight() != nr2.getHeight()) {
      return false;
    }
    if (nr1.getWidth() != nr2.getWidth()) {
      return false;
    }
    // Each XOR null test below rejects a pair where only one side has the value. For example, a
    // null line color against red returns false, while null against null moves on; this lets the
    // next line dereference nr1's value safely.
    if ((nr1.getLineColor() == null) ^ (nr2.getLineColor() == null)) {
      return false;
    }
    if (nr1.getLineColor() != null && nr1.getLineColor().getRGB() != nr2.getLineColor().getRGB()) {
      return false;
    }
    if (!nr1.getLineType().equals(nr2.getLineType())) {
      return false;
    }
    final NodeLabel l1 = nr1.getLabel();
    final NodeLabel l2 = nr2.getLabel();
    if ((l1.getBackgroundColor() == null) ^ (l2.getBackgroundColor() == null)) {
      return false;
    }
    if (l1.getBackgroundColor() != null && !l1.getBackgroundColor().equals(l2.getBackgroundColor())) {
      return false;
    }
    if ((l1.getLineColor() == null) ^ (l2.getLineColor() == null)) {
      return false;
    }
    if (l1.getLineColor() != null && !l1.getLineColor().equals(l2.getLineColor())) {
      return false;
    }
    if (!l1.getFontName().equals(l2.getFontName())) {
      return false;
    }
    if (l1.getFontSize() != l2.getFontSize()) {
      return false;
    }
    if (l1.getFontStyle() != l2.getFontStyle()) {
      return false;
    }
    if ((l1.getTextColor() == null) ^ (l2.getTextColor() == null)) {
      return false;
    }
    if (l1.getTextColor() != null && !l1.getTextColor().equals(l2.getTextColor())) {
      return false;
    }
    if (l1.getRotationAngle() != l2.getRotationAngle()) {
      return false;
    }
    // The label model is compared by reference, not with equals.
    if (nr1.getLabel().getModel() != nr2.getLabel().getModel()) {
      return false;
    }
    if ((nr1.getLabel().getModelParameter() == null) ^ (nr2.getLabel().getModelParameter() == null)) {
      return false;
    }
    if (nr1.getLabel().getModelParameter() != null
        && !nr1.getLabel().getModelParameter().equals(nr2.getLabel().getModelParameter())) {
      return false;
    }
    return true;
  }

  /**
   * Creates a new network containing the node templates which are global if param 'global' is true (local if false)
   * displayed in the legend.
   * 
   * @param global
   *          if true create network containing all node templates which are global and local otherwise
   * @return network containing node templates visible in legend
   */
  @Override
  public final Network getSettingsNetwork(final boolean global) {
    // Each call starts from an empty DefaultNetwork, so nothing carries over between calls.
    Network settingsNetwork = new DefaultNetwork();

    // The pre and post modification events bracket all attribute and node creation. The finally
    // block fires the post event even if a step throws.
    settingsNetwork.fireNetworkModificationPreEvent("templates");
    try {

      Graph2D graph2D = settingsNetwork.getGraph2D();

      AttributeManager attrManager = settingsNetwork.getNodeAttributeManager();
      AttributeInterface legendVisible = (AttributeInterface) attrManager.createAttribute("Legend_Visibility",
          AttributeType.Binary);
      AttributeInterface globalVisible = (AttributeInterface) attrManager.createAttribute("Global_Visibility",
          AttributeType.Binary);
      AttributeInterface description = (AttributeInterface) attrManager.createAttribute("Legend_Description",
          AttributeType.Text);
      AttributeInterface text = (AttributeInterface) attrManager.createAttribute(LABEL_TEXT, AttributeType.Text);
      // With an empty-string default, nodes read back later without a stored label text yield "".
      text.setDefaultValue("");
      for (NodeRealizer r : templates) {
        // With global true, only templates flagged global are taken; with false, only local ones.
        // A template flagged both ways appears in both networks.
        if ((global && getTemplateGlobal(r)) || (!global && getTemplateLocal(r))) {
          Node node = graph2D.createNode();
          graph2D.setRealizer(node, r.createCopy(r));
          description.set(node, getTemplateDescription(r));
          legendVisible.setBool(node, getTemplateVisible(r));
          globalVisible.setBool(node, getTemplateGlobal(r));
          text.set(node, r.getLabelText());
        }
      }

      // The legend settings live in network-level attributes. "Legend_Visibility" here is separate
      // from the node attribute of the same name.
      AttributeStructureManager netAttrManager = settingsNetwork.getNetworkAttributeManager();
      NetworkAttribute displayInLegendAttr = (NetworkAttribute) netAttrManager.createAttribute("Legend_Visibility",
          AttributeType.Binary);
      displayInLegendAttr.set(getDisplayLegend());

      NetworkAttribute posX = (NetworkAttribute) netAttrManager.createAttribute("Legend_PosX", AttributeType.Integer);
      posX.set(this.posX);

      NetworkAttribute posY = (NetworkAttribute) netAttrManager.createAttribute("Legend_PosY", AttributeType.Integer);
      posY.set(this.posY);

      NetworkAttribute width = (NetworkAttribute) netAttrManager.createAttribute("Legend_Width",
          AttributeType.Integer);
      width.set(this.width);

    } finally {
      settingsNetwork.fireNetworkModificationPostEvent("templates");
    }
    return settingsNetwork;
  }

  @Override
  public void setSettingsNetwork(Network settingsNetwork, final boolean global) {

    Graph2D graph2D = settingsNetwork.getGraph2D();

    AttributeManager nodeAttributeManager = settingsNetwork.getNodeAttributeManager();
    // These three attributes are read without a null check, so the network must carry them, as one
    // built by getSettingsNetwork does.
    AttributeInterface legendVisible = (AttributeInterface) nodeAttributeManager.getAttribute("Legend_Visibility");
    AttributeInterface globalVisible = (AttributeInterface) nodeAttributeManager.getAttribute("Global_Visibility");
    AttributeInterface description = (AttributeInterface) nodeAttributeManager.getAttribute("Legend_Description");
    AttributeInterface text = (AttributeInterface) nodeAttributeManager.getAttribute(LABEL_TEXT);
    // Only the label-text attribute is created when absent, with default "", so a network lacking
    // it still loads with empty labels.
    if (text == null) {
      text = (AttributeInterface) nodeAttributeManager.createAttribute(LABEL_TEXT, AttributeType.Text);
      text.setDefaultValue("");
    }

    for (Node node : graph2D.getNodeArray()) {
      NodeRealizer realizer = graph2D.getRealizer(node);
      // The label text is put back onto the realizer before it is offered as a template.
      realizer.setLabelText(text.getString(node, ""));
      // If an equal template already exists, addTemplate makes it local, it also becomes global
      // if global is set, and its visibility is updated; its description stays. "error" is the
      // fallback description.
      if (addTemplate(realizer, description.getString(node, "error"))) {
        // A newly added template gets exactly one of the local and global flags, chosen by the
        // global argument.
        setTemplateLocal(realizer, !global);
        setTemplateGlobal(realizer, global);
        setTemplateVisible(realizer, legendVisible.getBool(node, false));
        setTemplateDescription(realizer, description.getString(node, "error"));
      } else {
        // Here an equal template already exists. The stored one can only be promoted to global,
        // never demoted, and its visibility is overwritten by this node's value.
        NodeRealizer real = (NodeRealizer) getTemplate(realizer);
        if (global) {
          setTemplateGlobal(real, true);
        }
        setTemplateVisible(real, legendVisible.getBool(node, false));
      }
    }

    AttributeStructureManager networkAttributeManager = settingsNetwork.getNetworkAttributeManager();
    NetworkAttribute displayInLegendAttr = (NetworkAttribute) networkAttributeManager
        .getAttribute("Legend_Visibility");
    // A missing display attribute means the legend is hidden.
    boolean displayInLegend = (displayInLegendAttr != null) ? displayInLegendAttr.getBool() : false;
    // The template manager may be absent; the legend flag is still stored locally on the next
    // line.
    if (Mediator.getInstance().getTemplateManager() != null) {
      Mediator.getInstance().getTemplateManager().setNodeLegend(displayInLegend, 0, 0);
    }
    setDisplayLegend(displayInLegend);

    NetworkAttribute posX = (NetworkAttribute) networkAttributeManager.getAttribute("Legend_PosX");
    NetworkAttribute posY = (NetworkAttribute) networkAttributeManager.getAttribute("Legend_PosY");
    NetworkAttribute width = (NetworkAttribute) networkAttributeManager.getAttribute("Legend_Width");

    // The position is restored only when both coordinates exist; otherwise the current values
    // stay. Width is restored on its own.
    if ((posX != null) && (posY != null)) {
      this.posX = posX.getInt();
      this.posY = posY.getInt();
    }

    if (width != null) {
      this.width = width.getInt();
    }

  }

  @Override
  boolean equalTo(final Object o1, final Object o2) {
    // Casts the plain objects and dispatches to the realizer overload above.
    return equalTo((NodeRealizer) o1, (NodeRealizer) o2);
  }

}
