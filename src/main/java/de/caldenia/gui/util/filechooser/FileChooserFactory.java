package de.caldenia.gui.util.filechooser;

import de.caldenia.base.Mediator;

/**
 * Hands out the native file dialog on macOS and the Swing file chooser elsewhere.
 */
public final class FileChooserFactory {

  private FileChooserFactory() {
  }

  /**
   * @param path the directory to start in, or null
   */
  public static FileChooser getChooser(final FileChooser.Mode mode, final String path) {
    if (Mediator.isMacOS()) {
      return new MacOsAwtFileDialogAdapter(mode, path);
    }
    return new SwingFileChooserAdapter(mode, path);
  }
}
