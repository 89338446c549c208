/*
 * Sets GridBagConstraints fields through chained calls and then adds one component to a container
 * with them: get wraps the component with fresh constraints, each setter writes one field and
 * returns the same builder, and add hands both to the container.
 */
package de.caldenia.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Builder class for layouting with GridBagLayout.
 */
public class GridBagBuilder {

  private final Component comp;
  /**
   * Starts with the GridBagConstraints defaults, so any field left unset keeps its default value.
   */
  private final GridBagConstraints constraints;

  private GridBagBuilder(Component comp) {
    this.comp = comp;
    constraints = new GridBagConstraints();
  }

  public static GridBagBuilder get(Component comp) {
    return new GridBagBuilder(comp);
  }

  public GridBagBuilder x(int val) {
    constraints.gridx = val;
    return this;
  }

  public GridBagBuilder y(int val) {
    constraints.gridy = val;
    return this;
  }

  public GridBagBuilder width(int val) {
    constraints.gridwidth = val;
    return this;
  }

  public GridBagBuilder height(int val) {
    constraints.gridheight = val;
    return this;
  }

  public GridBagBuilder weightX(double val) {
    constraints.weightx = val;
    return this;
  }

  public GridBagBuilder weightY(double val) {
    constraints.weighty = val;
    return this;
  }

  public GridBagBuilder anchor(int val) {
    constraints.anchor = val;
    return this;
  }

  public GridBagBuilder fill(int val) {
    constraints.fill = val;
    return this;
  }

  public GridBagBuilder insets(Insets val) {
    constraints.insets = val;
    return this;
  }

  public GridBagBuilder ipadX(int val) {
    constraints.ipadx = val;
    return this;
  }

  public GridBagBuilder ipadY(int val) {
    constraints.ipady = val;
    return this;
  }

  public void add(Container cont) {
    // Can be called more than once, and each call passes the same constraints object as it stands
    // at that moment.
    cont.add(comp, constraints);
  }
}
