package de.caldenia.io;

import de.caldenia.util.ConfigurationHolder;

import java.io.File;

import org.calderio.graphml.M.ae;

/**
 * The options of one handler, edited as an option sheet. The file being read or written is set
 * before the sheet is shown, so that it can preview the file.
 */
public interface IOOptions extends ConfigurationHolder {

  /** Identifier of the dialog that shows these options. */
  String getDialogID();

  ae getOptionHandler();

  void setFile(File file);

  File getFile();

  /** Called when the dialog is approved. */
  void doApply(Object[] values);

  /** Called when the dialog asks for the defaults. */
  void doReset();
}
