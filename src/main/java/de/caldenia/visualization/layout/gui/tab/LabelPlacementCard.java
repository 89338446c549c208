/*
 * Builds the option panel for a YModuleLayouterHack by reusing the component that layouter
 * provides. In devel mode a red warning label comes first. Each child panel of that component gets
 * its labels lowercased and its combo boxes a custom renderer. The panel is then moved into a wide
 * item under a heading from GROUP_NAMES. setParameters only tells the layouter to commit its
 * values, since the controls belong to the layouter itself.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class LabelPlacementCard extends AbstractLayoutAlgorithmCard {
  
  /**
   * Headings are taken by child panel position. The layouter's component may therefore hold at
   * most three panels; a fourth would index past the array.
   */
  private static final String[] GROUP_NAMES = {"scope", "quality", "model"};
  
  
  public LabelPlacementCard(final String cardKey, final Mediator mediator) {
    super(cardKey, mediator, new YModuleLayouterHack());
  }

  /**
   * Always false for this card.
   */
  public boolean getFitNetwork(){
	    return false;
	  }
  
  protected void setParameters(final Network network) {
    ((YModuleLayouterHack)this.algorithm).commitValue();
  }

  @Override
  protected void initializePanel() {
    if (Mediator.DEVEL_MODE) {
    ImageIcon icon;
    try {
      // If reading the icon fails with an IOException, the label is shown without an icon.
      icon = new ImageIcon(ImageIO.read(CaldeniaWindow.class.getResource("resources/img/16x16/info.png")));
    } catch (IOException e) {
      icon = null;
    }
    final JLabel text = new JLabel("unmaintained legacy algorithm", icon, SwingConstants.LEFT);
    text.setForeground(Color.RED);
    
    addDummyOptionItem(new DummyCaldeniaOptionItem(text));
    }
    JComponent container = ((YModuleLayouterHack)this.algorithm).getComponent();
    int componentCount = 0;
    // getComponents returns a copy of the array, so moving each panel into a new parent below does
    // not disturb this loop. Every child must be a JPanel, or the cast fails.
    for (Component m : container.getComponents()) {
      for (Component oMaybeLabel : ((JPanel)m).getComponents()) {
        if (oMaybeLabel instanceof JLabel) {
          JLabel l = (JLabel) oMaybeLabel;
          l.setText(l.getText().toLowerCase());
          System.out.println(l.getLabelFor());
        } else if (oMaybeLabel instanceof JComboBox) {
          ((JComboBox)oMaybeLabel).setRenderer(new DefaultListCellRenderer(){
            // A null value renders as empty text. Byte values are mapped to model names, and a
            // code missing from the switch also gives empty text. Other values are lowercased,
            // with "optimization_" removed and underscores turned into spaces, so
            // OPTIMIZATION_NONE shows as "none".
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
              String labelText = "";
              if (value != null) {
                if (value instanceof Byte) {
                  // byte values are the label model codes of the layouter
                  switch (((Byte) value).intValue()) {
                  case 0:
                    labelText = "2 pos";
                    break;
                  case 3:
                    labelText = "3 pos center";
                    break;
                  case 2:
                    labelText = "6 pos";
                    break;
                  case 6:
                    labelText = "side slider";
                    break;
                  case 5:
                    labelText = "center slider";
                    break;
                  case 1:
                    labelText = "centered";
                    break;
                  case 4:
                    labelText = "free";
                    break;
                  }
                } else {
                  labelText = value.toString().toLowerCase().replace("optimization_", "").replace("_", " ");
                }
              }
              return super.getListCellRendererComponent(list, labelText, index, isSelected, cellHasFocus);
            }
          });
        }
      }
      // The post-increment pairs the first panel with "scope", the second with "quality" and the
      // third with "model".
      addHeading(GROUP_NAMES[componentCount ++]);
      // Adding the panel here moves it out of the layouter's container, because a Swing component
      // has only one parent.
      DummyCaldeniaOptionItem item = new DummyCaldeniaOptionItem(new BorderLayout());
      item.add(m, BorderLayout.CENTER);
      addWideOptionItem(item, "weird parameters");
    }
  }

}
