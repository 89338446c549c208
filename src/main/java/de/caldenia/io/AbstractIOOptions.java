package de.caldenia.io;

import de.caldenia.util.Lang;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.configuration2.Configuration;
import org.calderio.graphml.M.A_2;
import org.calderio.graphml.M.I;
import org.calderio.graphml.M.M;
import org.calderio.graphml.M.ae;

/**
 * Options shared by the CSV-like formats: a preset, the cell delimiter, the text frame and a
 * preview of the file. Subclasses build the option handler oh.
 */
public abstract class AbstractIOOptions implements IOOptions {

  /** The first preset lets the user choose the delimiters; the spreadsheet presets fix them. */
  public static final String[] PRE_SET_FOR = {
      Lang.getString("io.adjacencyMatrix.preset.userDefined"), "MS Excel", "OppenOffice" };
  /** Shown names of the cell delimiters; TAB and SPACE stand for their characters. */
  public static final String[] CELL_DELIMITERS = { ";", ",", ":", "TAB", "SPACE" };
  /** Shown names of the text frames; NONE means cells are not framed. */
  public static final String[] TEXTFRAME = { "\"", "'", "NONE" };

  /** Lines of the file shown in the preview. */
  private static final int PREVIEW_LINES = 30;

  protected boolean isForInput;
  protected String dialogID;
  protected ae oh;
  protected File file;

  @Override
  public String getDialogID() {
    return dialogID;
  }

  @Override
  public void setFile(final File file) {
    this.file = file;
  }

  @Override
  public File getFile() {
    return file;
  }

  /**
   * The first lines of the file, for the preview in the options.
   */
  public String getFileAsString() throws IOException {
    if (file == null) {
      throw new IOException("no file");
    }
    final StringBuilder sb = new StringBuilder();
    try (BufferedReader in = Helper4IO.createBufferedStreamReader(new FileInputStream(file))) {
      String line;
      for (int i = 0; i < PREVIEW_LINES && (line = in.readLine()) != null; i++) {
        sb.append(line).append('\n');
      }
    }
    return sb.toString();
  }

  public char getCellDelimiter() {
    final String value = getValue("io.adjacencyMatrix.cellDelimiter", CELL_DELIMITERS[0]);
    if ("TAB".equals(value)) {
      return '\t';
    } else if ("SPACE".equals(value)) {
      return ' ';
    }
    return value.charAt(0);
  }

  public char getTextFrameDelimiter() {
    final String value = getValue("io.adjacencyMatrix.textframe", TEXTFRAME[0]);
    return "NONE".equals(value) ? '\0' : value.charAt(0);
  }

  private String getValue(final String key, final String def) {
    if (oh == null) {
      getOptionHandler();
    }
    final Object item = oh == null ? null : oh.i(Lang.getString(key));
    final String value = item instanceof M ? ((M) item).c() : null;
    return value == null || value.isEmpty() ? def : value;
  }

  /**
   * The editor the options dialog shows: a new editor of the option handler. Options without an
   * option handler return their own editor.
   */
  public I getEditor() {
    return new A_2().createEditor(getOptionHandler());
  }

  /** The values are read from the option handler when needed, so nothing is copied here. */
  @Override
  public void doApply(final Object[] values) {
  }

  @Override
  public void doReset() {
    oh = null;
  }

  private String configPrefix() {
    return dialogID != null ? dialogID : getDialogID();
  }

  /** The delimiter items and the suffixes of their configuration keys. */
  private static final String[][] CONFIG_KEYS = { { "io.adjacencyMatrix.cellDelimiter", ".cellDelimiter" },
      { "io.adjacencyMatrix.textframe", ".textFrame" } };

  /**
   * Stores the delimiter choices by index, if the options have them. Nothing is stored before the
   * options were shown.
   */
  @Override
  public void storeConfiguration(final Configuration props) {
    for (final String[] key : CONFIG_KEYS) {
      if (oh != null && oh.i(Lang.getString(key[0])) instanceof M) {
        props.setProperty(configPrefix() + key[1], oh.g(Lang.getString(key[0])));
      }
    }
  }

  @Override
  public void retrieveConfiguration(final Configuration props) {
    for (final String[] key : CONFIG_KEYS) {
      if (oh != null && oh.i(Lang.getString(key[0])) instanceof M && props.getProperty(configPrefix() + key[1]) != null) {
        ((M) oh.i(Lang.getString(key[0]))).a(props.getInt(configPrefix() + key[1]));
      }
    }
  }
}
