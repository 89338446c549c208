/*
 * File option item for choosing an output file with a save-mode chooser; in strict mode the chosen
 * path counts as a value only if it could be written.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.util.filechooser.FileChooser;
import de.caldenia.gui.util.filechooser.FileChooserFactory;

import java.awt.Color;
import java.io.File;

public class OutputFileOptionItem extends FileOptionItem {

  public OutputFileOptionItem(String successorID, String title) {
    super(successorID, title);
  }
  
  public OutputFileOptionItem(String successorID, String title, String extension) {
    super(successorID, title, extension);
  }
  
  
  public boolean hasValue(boolean strict) {
    File f = getValue();
    if(f==null) {
      return false;
    }
    // A non-strict check only needs some file to be chosen.
    if(!strict) {
      return true;
    }
    boolean isValid = true;
    if(f.isDirectory()) {
      isValid = false;
    }
    if(f.exists() && !f.canWrite()) {
      isValid = false;
    }
    // A bare name with no parent, such as new File("out.txt"), fails here, as does a parent that
    // is not an existing directory.
    if(f.getParentFile()==null || !f.getParentFile().isDirectory()) {
      isValid = false;
    }
    // Only a failed check changes the colour, turning the text red.
    if(!isValid) {
      textField.setForeground(Color.RED);
    }
    return isValid;
  }
  
  /**
   * Create the save file chooser for this output item.
   * 
   * @return the file chooser
   */
  protected FileChooser createChooser() {
    return FileChooserFactory.getChooser(FileChooser.Mode.SAVE, null);
  }
  
}
