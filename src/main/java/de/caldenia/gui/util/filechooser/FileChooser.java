package de.caldenia.gui.util.filechooser;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

/**
 * A file chooser independent of its toolkit. FileChooserFactory hands out the one that suits the
 * platform.
 */
public interface FileChooser {

  enum Mode {
    OPEN, SAVE
  }

  enum Result {
    APPROVE, CANCEL, ERROR
  }

  enum FileSelectionMode {
    FILES_ONLY, DIRECTORIES_ONLY, FILES_BUT_ALSO_DIRECTORIES_IF_POSSIBLE, DIRECTORIES_BUT_ALSO_FILES_IF_POSSIBLE
  }

  Result showDialog(Frame parent);

  Result showDialog(Dialog parent);

  void setDialogTitle(String title);

  void setMultiSelectionEnabled(boolean enabled);

  void addChoosableFileFilter(NewExtensionFileFilter filter);

  /** The filter chosen in the dialog; a union filter is resolved to one format by the file's extension. */
  NewExtensionFileFilter getSpecificFilter(File file);

  void setFileFilter(NewExtensionFileFilter filter);

  File[] getSelectedFiles();

  File getSelectedFile();

  void setSelectedFile(File file);

  File getCurrentDirectory();

  void setCurrentDirectory(File dir);

  void setAdjustExtensionOnSelectionChange(boolean enabled);

  void setAcceptAllFileFilterUsed(boolean enabled);

  void setFileSelectionMode(FileSelectionMode mode);

  void setAdjustExtensionOnApproval(boolean enabled);

  void setConfirmOverwritingOnApproval(boolean enabled);

  void setShowAllFilesFilterAccessory(boolean enabled);

  void setAskForFormatFirst(boolean enabled);
}
