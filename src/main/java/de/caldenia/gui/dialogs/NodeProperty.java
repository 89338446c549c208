/*
 * Backs the node property dialog, which shows and edits the visual properties of the selected
 * nodes, or of the node template when no node is selected. Realizers arrive as a list of groups,
 * one inner list per network, and each group is paired by position with the node attribute manager
 * that setManagerSet stored for that network. updateGeneralItems and updateLabelItems compare
 * every realizer and label with the last one of the first group, show the shared values and mark
 * differing fields unused. applyGeneralValues and applyLabelValues then write back only the fields
 * that are not unused. doCreateTemplate runs the same apply path on a copy of the template
 * realizer and stores the result as the new template.
 */
package de.caldenia.gui.dialogs;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.external.LineCellRenderer;
import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;
import de.caldenia.gui.tabs.option.AttributePropertyControl.AttributeProperty;
import de.caldenia.gui.util.NodeLabelPositions;
import de.caldenia.util.CompareUtils;
import de.caldenia.util.Lang;
import de.caldenia.visualization.mapping.NodeRealizerIconRenderer;
import de.caldenia.visualization.mapping.shape.NodeShapes;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.calderio.graphml.hierarchy.GroupNodeRealizer;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.LineType;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.ShapeNodeRealizer;

/**
 * The PropertyDialog of the Node
 * 
 */
public class NodeProperty extends AbstractPropertyDialog {

  private static final long serialVersionUID = -1401782765362015898L;
  /**
   * Label model combo; its listener rebuilds the position combo whenever the chosen model changes.
   */
  private JComboBox positionCombo;
  /**
   * Shape lists filled in createGeneralTab; updateGeneralItems swaps the shape combo model between
   * this list and the group node list below, depending on whether a group node is among the
   * selected realizers.
   */
  private Object[] nodeShapes;
  private Object[] nodeShapesWithPolygon;

  /**
   * 
   * @param mediator
   *          provide access to the visonemainwindow
   */
  public NodeProperty(Mediator mediator) {
    // Registers as a node template listener before onSelectedItemsChange fills the fields from the
    // current selection, and shows the dialog only after that.
    super("properties.node", "node properties", mediator.getWindow());
    initListener();
    addApplayOnListener();
    onSelectedItemsChange();
    this.setVisible(true);
  }

  @Override
  protected void updateGeneralItems(ArrayList realizer) {
    // The reference realizer is the last element of the first group, so an empty outer list or an
    // empty first group throws here. Each flag below starts true and turns false at the first
    // realizer that differs from this reference.
    NodeRealizer firstRealizer = (NodeRealizer) ((ArrayList) realizer.get(0)).get(((ArrayList) realizer.get(0)).size() - 1);
    // get properties of first
    byte shapeType_temp = 0;
    // A non-shape reference keeps shape type 0, and any non-shape realizer in the loop clears
    // bShapeType.
    if (firstRealizer instanceof ShapeNodeRealizer) {
      shapeType_temp = ((ShapeNodeRealizer) firstRealizer).getShapeType();
    }
    Color fillColor_temp = firstRealizer.getFillColor();
    boolean transparent_temp = firstRealizer.isTransparent();
    LineType lineType_temp = firstRealizer.getLineType();
    Color lineColor_temp = firstRealizer.getLineColor();
    Double x_temp = firstRealizer.getCenterX();
    Double y_temp = firstRealizer.getCenterY();
    Double width_temp = firstRealizer.getWidth();
    Double height_temp = firstRealizer.getHeight();
    // Auto resize is compared against true when the reference is not a group node.
    boolean resize_temp = true;
    if (firstRealizer instanceof GroupNodeRealizer) {
      resize_temp = ((GroupNodeRealizer) firstRealizer).isAutoBoundsEnabled();
    }
    // check if all properties are equal
    boolean bShapeType = true;
    boolean bFillColor = true;
    boolean bTransparent = true;
    boolean bLineType = true;
    boolean bLineColor = true;
    boolean bX = true;
    boolean bY = true;
    boolean bWidth = true;
    boolean bHeight = true;
    boolean bRersize = true;
    boolean isGroupNodeSelected = false;// for auto resize checkbox
    for (Object element : realizer) {
      for (NodeRealizer nodeRealizer : (ArrayList<NodeRealizer>) element) {
        if (bShapeType && (!(nodeRealizer instanceof ShapeNodeRealizer) || shapeType_temp != ((ShapeNodeRealizer) nodeRealizer).getShapeType())) {
          bShapeType = false;
        }
        if (bFillColor && !CompareUtils.equalsOrBothNull(fillColor_temp, nodeRealizer.getFillColor())) {
          bFillColor = false;
        }
        if (bTransparent && !CompareUtils.equalsOrBothNull(transparent_temp, nodeRealizer.isTransparent())) {
          bTransparent = false;
        }
        if (bLineType && !CompareUtils.equalsOrBothNull(lineType_temp, nodeRealizer.getLineType())) {
          bLineType = false;
        }
        if (bLineColor && !CompareUtils.equalsOrBothNull(lineColor_temp, nodeRealizer.getLineColor())) {
          bLineColor = false;
        }
        // The expression parses as !m_inDialogMode || (bX && differs), so outside dialog mode bX
        // and bY are always false, while in dialog mode they clear only on a differing centre.
        if (!m_inDialogMode || bX && !CompareUtils.equalsOrBothNull(x_temp, nodeRealizer.getCenterX())) {
          bX = false;
        }
        if (!m_inDialogMode || bY && !CompareUtils.equalsOrBothNull(y_temp, nodeRealizer.getCenterY())) {
          bY = false;
        }
        if (bWidth && !CompareUtils.equalsOrBothNull(width_temp, nodeRealizer.getWidth())) {
          bWidth = false;
        }
        if (bHeight && !CompareUtils.equalsOrBothNull(height_temp, nodeRealizer.getHeight())) {
          bHeight = false;
        }
        // Only group node realizers take part in the auto resize comparison; other realizers never
        // clear bRersize.
        if (bRersize && nodeRealizer instanceof GroupNodeRealizer && !CompareUtils.equalsOrBothNull(resize_temp, ((GroupNodeRealizer) nodeRealizer).isAutoBoundsEnabled())) {
          bRersize = false;
        }
        if (nodeRealizer instanceof GroupNodeRealizer) {
          isGroupNodeSelected = true;
        }
        // Once every flag is false, the break leaves the inner loop for the current group only,
        // and the outer loop goes on with the next group.
        if (!(bShapeType | bFillColor | bTransparent | bLineType | bLineColor | bX | bY | bWidth | bHeight | bRersize)) {
          break;
        }
      }
    }
    // update panel
    if (!isGroupNodeSelected) {
      ((JComboBox) getComponent("property.nodeShape")).setModel(new DefaultComboBoxModel(nodeShapes));
    } else {
      ((JComboBox) getComponent("property.nodeShape")).setModel(new DefaultComboBoxModel(nodeShapesWithPolygon));
    }
    // The auto resize checkbox is editable only if at least one group node realizer was seen.
    enableItem("property.autoResize", isGroupNodeSelected);
    if (bShapeType) {
      // Maps the shape byte to a combo index through the NodeShapes table; the index refers to the
      // combo model chosen just above.
      setValuePosDef("property.nodeShape", (Integer) NodeShapes.getByteToIndexMap().get(shapeType_temp));
    }
    // A field marked unused is skipped by applyGeneralValues, so differing values among the
    // selected nodes are left untouched unless the user edits that field.
    setUnused("property.nodeShape", !bShapeType);
    if (bFillColor) {
      setValueDef("property.color", fillColor_temp);
    }
    setUnused("property.color", !bFillColor);
    if (bTransparent) {
      setValueDef("property.transparent", transparent_temp);
    }
    setUnused("property.transparent", !bTransparent);
    if (bLineType) {
      setValuePosDef("property.borderStyle", LineType.getLineTypes().indexOf(lineType_temp));
    }
    setUnused("property.borderStyle", !bLineType);
    if (bLineColor) {
      setValueDef("property.borderColor", lineColor_temp);
    }
    setUnused("property.borderColor", !bLineColor);
    // The coordinate fields exist only in dialog mode; in template mode they show values but are
    // disabled.
    if (m_inDialogMode) {
      if (bX) {
        setValueDef("property.xCoord", x_temp.toString());
      } else {
        setValueDef("property.xCoord", null);
      }
      enableItem("property.xCoord", !isInTemplateMode());
      if (bY) {
        setValueDef("property.yCoord", y_temp.toString());
      } else {
        setValueDef("property.yCoord", null);
      }
      enableItem("property.yCoord", !isInTemplateMode());
    }
    // Differing widths and heights leave an empty text field rather than an unused mark.
    if (bWidth) {
      setValueDef("property.width", width_temp.toString());
    } else {
      setValueDef("property.width", null);
    }
    if (bHeight) {
      setValueDef("property.height", height_temp.toString());
    } else {
      setValueDef("property.height", null);
    }
    if (bRersize) {
      setValueDef("property.autoResize", resize_temp);
    }
    setUnused("property.autoResize", !bRersize);
  }

  @Override
  protected ArrayList getLabelsForRealizer(ArrayList realizers) {
    // Keeps the nested grouping of the realizers, one label per realizer, so label updates and
    // label apply see the same grouping as the general values.
    ArrayList labels = new ArrayList();
    for (Object realizer : realizers) {
      ArrayList labelRealizer = new ArrayList();
      for (NodeRealizer nodeRealizer : (ArrayList<NodeRealizer>) realizer) {
        labelRealizer.add(nodeRealizer.getLabel());
      }
      labels.add(labelRealizer);
    }
    return labels;
  }

  @Override
  protected ArrayList getRealizers(ArrayList nodes) {
    // Counts the nodes across all groups. With none, or with a null list as passed by
    // doCreateTemplate, the result is a single group holding a copy of the template realizer.
    ArrayList realizers = new ArrayList();
    int numberOfNodes = 0;
    if (nodes != null) {
      for (Object node : nodes) {
        numberOfNodes += ((Collection<?>) node).size();
      }
    }
    if (numberOfNodes != 0 && nodes != null && !nodes.isEmpty()) {
      // Managers are consumed in step with the groups. A null or empty group is skipped but still
      // takes its manager, so later groups stay paired with their own network. For example, groups
      // of 2, 0 and 1 nodes with managers m1, m2 and m3 give two inner lists read through m1 and
      // m3.
      Iterator itAM = managerSet.iterator();
      for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
        AttributeManager am = (AttributeManager) itAM.next();
        Collection list = (Collection) iterator.next();
        ArrayList innerRealizers = new ArrayList();
        if (list != null && !list.isEmpty()) {
          for (Iterator itNodess = list.iterator(); itNodess.hasNext();) {
            Node2 n = (Node2) itNodess.next();
            innerRealizers.add(am.getNetwork().getGraph2D().getRealizer(n));
          }
          realizers.add(innerRealizers);
        }
      }
    } else {
      ArrayList innerRealizers = new ArrayList();
      innerRealizers.add(m_mediator.getTemplateManager().getNodeRealizer().createCopy());
      realizers.add(innerRealizers);
    }
    return realizers;
  }

  @Override
  protected void setManagerSet(NetworkSet set) {
    // Rebuilds the list with one node attribute manager per network, in the order the NetworkSet
    // returns them; a null set leaves it null.
    managerSet = null;
    if (set == null) {
      managerSet = null;
    } else {
      managerSet = new ArrayList();
      Iterator itNetworks = set.getNetworks().iterator();
      while (itNetworks.hasNext()) {
        Network net = (Network) itNetworks.next();
        managerSet.add(net.getNodeAttributeManager());
      }
    }
  }

  @Override
  protected void createGeneralTab() {
    // Both shape lists are read before the combo is built, and the combo starts with the plain
    // node shapes.
    nodeShapes = NodeShapes.getNodeShapeList().toArray();
    nodeShapesWithPolygon = NodeShapes.getGroupNodeShapeList().toArray();
    addCombobox("shape:", nodeShapes, new NodeRealizerIconRenderer(AttributeProperty.NODE_SHAPE, null, 40), "property.nodeShape");
    addCheckbox("<html>auto resize<br>(group node)</html>:", false, "property.autoResize");
    // Stays disabled until updateGeneralItems finds a group node.
    enableItem("property.autoResize", false);
    addColorchooser("color:", Color.gray, "property.color");
    addCheckbox("transparent:", false, "property.transparent");
    addCombobox("line style: ", LineType.getLineTypes().toArray(), new LineCellRenderer(), "property.borderStyle");
    addColorchooser("border color:", Color.WHITE, "property.borderColor");
    // The same m_inDialogMode flag guards the coordinate fields in updateGeneralItems and
    // applyGeneralValues, which only touch them when they were created here.
    if (m_inDialogMode) {
      addText("x-coordinate:", "0.0", "property.xCoord");
      addText("y-coordinate:", "0.0", "property.yCoord");
    }
    addText("width:", "0.0", "property.width");
    addText("height:", "0.0", "property.height");
  }

  @Override
  protected void createLabelPositionItems() {
    // The position combo starts with the positions for model key 1 until changeModel reloads it.
    positionCombo = addCombobox("model:", Lang.getStrings(NodeLabelPositions.MODEL_KEYS), "property.labelModel");
    addCombobox("position:", Lang.getStrings(NodeLabelPositions.getKeys((byte) 1)), "property.labelPosition");
    positionCombo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        changeModel();
      }
    });
  }

  final void changeModel() {
    // A position of -1 means no model is selected; the position combo is then disabled. Otherwise
    // it gets the localised position names of the chosen model.
    int pos = getValuePos("property.labelModel");
    if (pos != -1) {
      String[] rightFile = Lang.getStrings(NodeLabelPositions.getKeys(pos));
      ((JComboBox) getComponent("property.labelPosition")).setModel(new DefaultComboBoxModel(rightFile));
      ((JComboBox) getComponent("property.labelPosition")).setEnabled(true);
    } else {
      ((JComboBox) getComponent("property.labelPosition")).setEnabled(false);
    }
  }

  @Override
  protected void addChildSpecificComment() {
    // Adds a text block naming the label attribute of the active network's node attributes, with
    // "none" as the fallback text for each part; without an active network nothing is added.
    if (m_mediator.getActiveNetwork() == null) {
      return;
    }
    AttributeInterface label_attr = m_mediator.getActiveNetwork().getNodeAttributeManager().getLabelAttribute();
    String name = "none", type = "none", description = "none";
    if (label_attr != null) {
      name = label_attr.getName();
      if (name == null) {
        name = "none";
      }
      type = label_attr.getType().name();
      if (type == null) {
        name = "none";
      }
      description = label_attr.getDescription();
      if (description == null) {
        description = "none";
      }
    }
    addTextCtrl("label: " + name + '\n' + "type: " + type + '\n' + "description: " + description);
  }

  private void initListener() {
    // Paired with removeListener, which drops the same registration from the template manager.
    m_mediator.getTemplateManager().addNodeTemplateChangeListener(this);
  }

  @Override
  protected void removeListener() {
    m_mediator.getTemplateManager().removeNodeTemplateChangeListener(this);
  }

  @Override
  protected void applyGeneralValues(ArrayList realizers) {
    // Each group comes from one network, so the graph of the first realizer's node is used for the
    // whole group. Outside template mode a pre event is fired before the changes, and null
    // realizers are skipped.
    Iterator iterator = realizers.iterator();
    while (iterator.hasNext()) {
      ArrayList nodes = (ArrayList) iterator.next();
      Graph2D graph = null;
      if (!isInTemplateMode()) {
        Node2 node = ((NodeRealizer) nodes.get(0)).getNode();
        if (node != null) {
          graph = (Graph2D) node.getGraph();
          graph.firePreEvent();
        }
      }
      // The finally block fires the post event even if applying a value throws, so every pre
      // event is paired.
      try {
        for (Iterator itNodes = nodes.iterator(); itNodes.hasNext();) {
          NodeRealizer nr = (NodeRealizer) itNodes.next();
          if (nr == null) {
            continue;
          }
          // Each block below follows one pattern: skip the field if unused, call setDefault before
          // reading the value, write it, and for most fields clear the unused flag afterwards.
          if (!isUnused("property.nodeShape")) {
            setDefault("property.nodeShape");
            // The combo position is always resolved against the group node shape list, whichever
            // list the combo currently shows.
            byte nodeShape = ((ShapeNodeRealizer) NodeShapes.getGroupNodeShapeList().get(getValuePos("property.nodeShape"))).getShapeType();
            // shape type 11 is only applied to group node realizers
            if (!(nr instanceof ShapeNodeRealizer) || nodeShape != 11 || nr instanceof CaldeniaGroupNodeRealizer) {
              // setShapeType is only called on ShapeNodeRealizer or CaldeniaGroupNodeRealizer
              // instances; other realizers keep their shape.
              if (nr instanceof CaldeniaGroupNodeRealizer || nr instanceof ShapeNodeRealizer) {
                ((ShapeNodeRealizer) nr).setShapeType(nodeShape);
              }
            }
          }
          if (!isUnused("property.color")) {
            setDefault("property.color");
            Color nodeFillColor = (Color) getValue("property.color");
            nr.setFillColor(nodeFillColor);
            // Removes any second fill colour, so the node is filled with the chosen colour alone.
            nr.setFillColor2(null);
            setUnused("property.color", false);
          }
          if (!isUnused("property.transparent")) {
            setDefault("property.transparent");
            nr.setTransparent(((Boolean) getValue("property.transparent")).booleanValue());
            setUnused("property.transparent", false);
          }
          if (!isUnused("property.borderStyle")) {
            setDefault("property.borderStyle");
            nr.setLineType((LineType) getValue("property.borderStyle"));
            setUnused("property.borderStyle", false);
          }
          if (!isUnused("property.borderColor")) {
            setDefault("property.borderColor");
            nr.setLineColor((Color) getValue("property.borderColor"));
            setUnused("property.borderColor", false);
          }
          if (m_inDialogMode) {
            if (!isUnused("property.xCoord")) {
              // An empty coordinate field is skipped, leaving the node at its current centre.
              if (!getValue("property.xCoord").toString().isEmpty()) {
                setDefault("property.xCoord");
                try {
                  nr.setCenterX(Double.parseDouble((String) getValue("property.xCoord")));
                } catch (NumberFormatException e) {
                  // an invalid number leaves the coordinate unchanged
                }
              }
            }
            if (!isUnused("property.yCoord")) {
              if (!getValue("property.yCoord").toString().isEmpty()) {
                setDefault("property.yCoord");
                try {
                  nr.setCenterY(Double.parseDouble((String) getValue("property.yCoord")));
                } catch (NumberFormatException e) {
                  // an invalid number leaves the coordinate unchanged
                }
              }
            }
          }
          if (!isUnused("property.width")) {
            setDefault("property.width");
            try {
              // The text is parsed as a double, for example "12.5" gives a width of 12.5.
              nr.setWidth(Double.parseDouble((String) getValue("property.width")));
            } catch (NumberFormatException e) {
              // an invalid number leaves the width unchanged
            }
            setUnused("property.width", false);
          }
          if (!isUnused("property.height")) {
            setDefault("property.height");
            try {
              nr.setHeight(Double.parseDouble((String) getValue("property.height")));
            } catch (NumberFormatException e) {
              // an invalid number leaves the height unchanged
            }
            setUnused("property.height", false);
          }
          // Auto resize is written only to group node realizers; other selected nodes ignore the
          // checkbox.
          if (!isUnused("property.autoResize") && nr instanceof GroupNodeRealizer) {
            setDefault("property.autoResize");
            ((GroupNodeRealizer) nr).setAutoBoundsEnabled((Boolean) getValue("property.autoResize"));
            setUnused("property.autoResize", false);
          }
        }
      } finally {
        if (graph != null) {
          graph.firePostEvent();
        }
      }
    }
  }

  @Override
  public void doCreateTemplate() {
    // getRealizers(null) always yields one group holding a template copy. The general and label
    // values are applied to that copy, which is then stored back as the node template.
    ArrayList tempRealizers = getRealizers(null);
    applyGeneralValues(tempRealizers);
    applyLabelValues(getLabelsForRealizer(tempRealizers));
    Iterator itReal = tempRealizers.iterator();
    while (itReal.hasNext()) {
      Iterator real = ((ArrayList) itReal.next()).iterator();
      while (real.hasNext()) {
        NodeRealizer realizer = (NodeRealizer) real.next();
        m_mediator.getTemplateManager().setNodeRealizer(realizer);
      }
    }
  }

  @Override
  protected void updateLabelItems(ArrayList nodeLabels) {
    // The superclass first handles the shared label items. As with the general values, the
    // reference label is the last one of the first group.
    super.updateLabelItems(nodeLabels);
    NodeLabel firstLabel = (NodeLabel) ((ArrayList) nodeLabels.get(0)).get(((ArrayList) nodeLabels.get(0)).size() - 1);
    // get properties of first
    int nl_labelModel_temp = NodeLabelPositions.getModelIndex(firstLabel.getModel());
    int nl_labelPosition_temp = NodeLabelPositions.getIndex(firstLabel.getPosition());
    // check if all properties are equal
    boolean bLabelModel = true;
    boolean bLabelPosition = true;
    Iterator itNodeLabels = nodeLabels.iterator();
    while (itNodeLabels.hasNext()) {
      Iterator it = ((ArrayList) (itNodeLabels.next())).iterator();
      while (it.hasNext()) {
        NodeLabel nl = (NodeLabel) it.next();
        if (bLabelModel && !CompareUtils.equalsOrBothNull(nl_labelModel_temp, NodeLabelPositions.getModelIndex(nl.getModel()))) {
          bLabelModel = false;
        }
        if (bLabelPosition && !CompareUtils.equalsOrBothNull(nl_labelPosition_temp, NodeLabelPositions.getIndex(nl.getPosition()))) {
          bLabelPosition = false;
        }
      }
    }
    // update panel
    setValueDef("property.labelModel", Lang.getString(NodeLabelPositions.MODEL_KEYS[nl_labelModel_temp]));
    setUnused("property.labelModel", !bLabelModel);
    setValueDef("property.labelPosition", Lang.getString(NodeLabelPositions.getName(nl_labelPosition_temp)));
    setUnused("property.labelPosition", !bLabelPosition);
  }

  @Override
  protected void applyLabelValues(ArrayList nodeLabels) {
    // Runs the superclass label apply first, then sets model and position on every label of every
    // group.
    super.applyLabelValues(nodeLabels);
    Iterator itNodeLabels = nodeLabels.iterator();
    while (itNodeLabels.hasNext()) {
      Iterator it = ((ArrayList) (itNodeLabels.next())).iterator();
      while (it.hasNext()) {
        NodeLabel nodelabel = (NodeLabel) it.next();
        // When the model field is unused, labelModelType stays 0 and the position index is
        // resolved against model 0, not against each label's own model.
        byte labelModelType = 0;
        if (!isUnused("property.labelModel")) {
          setDefault("property.labelModel");
          labelModelType = NodeLabelPositions.getModelByte(getValuePos("property.labelModel"));
          nodelabel.setModel(labelModelType);
        }
        if (!isUnused("property.labelPosition")) {
          // Converts the position combo index into the position byte of the chosen model.
          byte position = NodeLabelPositions.getByte(labelModelType, getValuePos("property.labelPosition").intValue());
          nodelabel.setPosition(position);
        }
      }
    }
  }

  @Override
  protected Set getCommonAttributes(NetworkSet netSet) {
    // Only node scope attributes common to all networks of the set are offered.
    return netSet.getCommonAttributes(AttributeScope.NODE);
  }

  @Override
  protected AttributeInterface getAttribute(NetworkSet netSet, String attrName) {
    // The attribute is looked up in the node attribute manager of the first network of the set
    // only.
    return (AttributeInterface) ((Network) ((netSet.getNetworks()).get(0))).getNodeAttributeManager().getAttribute(attrName);
  }

}
