/*
 * Shows a list of strings, integers or decimals as one read-only text field; clicking the field
 * opens a popup that holds a list editor for the chosen type. The value is the editor's list
 * converted to a string, and set parses a string back into the matching editor while also showing
 * it. Edits in the popup rewrite the text field through a value-change listener, which greys the
 * field when the list is empty. The type fixed at construction decides which typed editor init
 * builds and stores in list.
 */
package de.caldenia.gui.dialogs;

import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.ListOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DialogListComponent extends DialogComponent {
  final JTextField showThis;

  final JPopupMenu menu;

  /**
   * Set to true when the set-to-default button in the popup is pressed.
   */
  protected boolean isNA;

  private static final String SET_TO_DEFAULT = "set to default value";

  private boolean enableSetDefaultCheckbox;

  private static final int COMPONENT_SPACING = 5;

  /**
   * The editor in use. It points at whichever typed list init created, and the other two typed
   * fields stay null.
   */
  ListOptionItem list;

  private ListOptionItem textList;

  private ListOptionItem integerList;

  private ListOptionItem decimalList;

  private final ListType type;

  /**
   * 
   * @param type The {@link ListType} represented by this component
   * 
   */
  public DialogListComponent(ListType type) {
    this.type = type;
    showThis = new JTextField();
    menu = new JPopupMenu();
    // init must run after the type is stored, because it picks the editor from the type.
    this.init();
    showThis.setEditable(false);
    showThis.setBackground(Color.WHITE);
    showThis.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        if (showThis.isEnabled()) {
          // The popup opens just below the field, aligned to its left edge, and only while the
          // field is enabled, so setUnused(true) blocks editing.
          menu.show(showThis, 0, showThis.getHeight());
        }
      }
    });
  }

  /**
   * 
   * @return the string representation of the entered values
   */
  public String get() {
    // Reads from the editor, not from the displayed text, so the value follows the popup's
    // contents.
    return Helper4Attributes.convertToString(this.list.getValue());
  }

  /**
   * Set the current value to the given one.
   */
  public void set(Object defaultVal, boolean setDefault) {
    // A null value is treated as empty text but gets a gray background, while any given string
    // gets a white one.
    String defaultValue = defaultVal == null ? "" : (String) defaultVal;
    if (setDefault) {
      this.defaultVal = defaultValue;
    }
    // paint a gray background if value is missing
    if (defaultVal == null) {
      showThis.setBackground(Color.GRAY);
    } else {
      showThis.setBackground(Color.WHITE);
    }
    this.showThis.setText(defaultValue);
    // The string is parsed with the converter for the stored type. Only the branch for that type
    // runs, which matches the one editor init created.
    if (this.type == ListType.STRING) {
      this.textList.setValue(Helper4Attributes
          .convertToStringList(defaultValue));
    } else {
      if (this.type == ListType.INTEGER) {
        this.integerList.setValue(Helper4Attributes
            .convertToIntegerList(defaultValue));
      } else {
        if (this.type == ListType.DECIMAL) {
          this.decimalList.setValue(Helper4Attributes
              .convertToDoubleList(defaultValue));
        }
      }
    }
  }

  public void setUnused(boolean state) {
    this.unused = state;
    // Unused clears the shown text and disables the field but leaves the editor's list as it was,
    // so get still reports its entries.
    if (state == true) {
      showThis.setText("");
      showThis.setEnabled(false);
    } else {
      showThis.setEnabled(true);
    }
  }

  public JComponent getComponent() {
    return this.showThis;
  }

  /**
   * initializes the layout etc
   * 
   */
  private void init() {
    this.menu.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1;
    gbc.insets = new Insets(COMPONENT_SPACING, COMPONENT_SPACING,
        COMPONENT_SPACING, COMPONENT_SPACING);
    gbc.gridwidth = 3;
    // Each type gets an anonymous list editor whose factory makes one item editor per entry: a
    // text item, an integer item built with 0, or a decimal item built with 0.0 and 1.0.
    if (this.type == ListType.STRING) {
      this.textList = new ListOptionItem(true) {

        // create a text option item
        protected CaldeniaOptionItem createOptionItem() {
          return new TextOptionItem();
        }
      };
      list = this.textList;
    } else {
      if (this.type == ListType.INTEGER) {
        this.integerList = new ListOptionItem(true) {

          // create an integer option item
          protected CaldeniaOptionItem createOptionItem() {
            return new IntegerOptionItem(0);
          }
        };
        list = this.integerList;
      } else {
        if (this.type == ListType.DECIMAL) {
          this.decimalList = new ListOptionItem(true) {

            // create a decimal option item
            protected CaldeniaOptionItem createOptionItem() {
              return new DoubleOptionItem(0.0, 1.0);
            }
          };
          list = this.decimalList;
        }
      }
    }

    // The list spans all three grid columns on the first row, and the buttons go on the row below.
    list.setPreferredScrollableViewportSize(new Dimension(400, 200));
    menu.add(list.getComponent(), gbc);
    gbc.gridwidth = 1;
    gbc.gridy++;
    // The close button sits in the rightmost column of the second row, anchored east.
    gbc.gridx = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    
    final JButton button = new JButton("close");
    this.menu.add(button, gbc);
    button.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        menu.setVisible(false);
      }
    });

    if (enableSetDefaultCheckbox) {
      // The extra button sits in the left column of the same row; pressing it sets isNA and closes
      // the popup.
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = 0;
      JButton setDefault = new JButton(SET_TO_DEFAULT);
      setDefault.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          isNA = true;
          menu.setVisible(false);
        }
      });
      menu.add(setDefault, gbc);
    }
    
    //add value change listener to update the value if a list has been changed
    this.list.addValueChangeListener(new ValueChangeListener(){
      @Override
      public void valueChanged(boolean refresh) {
        String value = Helper4Attributes.convertToString(list.getValue());
        //update the text field
        showThis.setText(value);
        //change background colors if needed
        if (value.isEmpty()){
          showThis.setBackground(Color.GRAY);
        } else {
          showThis.setBackground(Color.WHITE);
        }
      }
    });
    this.menu.addPopupMenuListener(new PopupMenuListener(){
      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        
      }

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
       
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
        
      }      
    });
  }
}
