/*
 * Puts the editor of a MultipleLimitDoubleOptionItem and two buttons side by side in one panel and
 * returns that panel from getComponent, so wherever the item is placed the buttons come with it.
 * The buttons only forward clicks to the listeners passed in, while the value itself stays with
 * the superclass.
 */
package de.caldenia.visualization.geometry.gui.tab;

import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A factor with a "+" and a "-" button beside it: the buttons apply the factor upwards or
 * downwards at once.
 */
public class MultipleLimitDoubleOptionItemWithButtons extends MultipleLimitDoubleOptionItem {

  private final JPanel panel = new JPanel(new BorderLayout(3, 0));

  public MultipleLimitDoubleOptionItemWithButtons(final double preferenceValue, final double minimum,
      final double maximum, final double hardMin, final double hardMax, final double smallstep,
      final double step, final ActionListener up, final ActionListener down) {
    super(preferenceValue, minimum, maximum, hardMin, hardMax, smallstep, step);
    final JPanel buttons = new JPanel(new GridLayout(1, 2, 2, 0));
    buttons.setOpaque(false);
    buttons.add(createButton("+", "scale up by the factor", up));
    buttons.add(createButton("\u2212", "scale down by the factor", down));
    panel.setOpaque(false);
    // super.getComponent() is needed here: the overridden getComponent returns this panel, which
    // would then be added to itself.
    panel.add(super.getComponent(), BorderLayout.CENTER);
    panel.add(buttons, BorderLayout.EAST);
  }

  private static JButton createButton(final String text, final String tip, final ActionListener l) {
    final JButton button = new JButton(text);
    button.setToolTipText(tip);
    button.addActionListener(l);
    return button;
  }

  @Override
  public JComponent getComponent() {
    return panel;
  }
}
