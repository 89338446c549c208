package de.teltadex.algo.external;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that accepts directories and the files with one of its extensions (case is
 * ignored). Extensions are given without the dot; a leading "*." or "." is dropped.
 */
public class ExtensionFileFilter extends FileFilter {

  private final List<String> exts = new ArrayList<>();
  private String description;

  public ExtensionFileFilter() {
  }

  public ExtensionFileFilter(final String[] extensions, final String description) {
    this.description = description;
    if (extensions != null) {
      for (final String ext : extensions) {
        addExtension(ext);
      }
    }
  }

  public void addExtension(final String extension) {
    String ext = extension.trim();
    if (ext.startsWith("*")) {
      ext = ext.substring(1);
    }
    if (ext.startsWith(".")) {
      ext = ext.substring(1);
    }
    exts.add(ext.toLowerCase(Locale.ROOT));
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  @Override
  public boolean accept(final File f) {
    if (f == null) {
      return false;
    }
    if (f.isDirectory()) {
      return true;
    }
    return hasExtension(f);
  }

  private boolean hasExtension(final File f) {
    final String name = f.getName().toLowerCase(Locale.ROOT);
    for (final String ext : exts) {
      if (name.endsWith("." + ext)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the file itself if this filter accepts it, otherwise the file with the first extension
   * appended ("net" becomes "net.graphml").
   */
  public File addExtension(final File file) {
    if (file == null || exts.isEmpty() || accept(file)) {
      return file;
    }
    return new File(file.getParentFile(), file.getName() + "." + exts.get(0));
  }

  @Override
  public String getDescription() {
    final StringBuilder sb = new StringBuilder(description == null ? "" : description);
    if (!exts.isEmpty()) {
      sb.append(description == null ? "(" : " (");
      for (int i = 0; i < exts.size(); i++) {
        sb.append(i > 0 ? ", *." : "*.").append(exts.get(i));
      }
      sb.append(')');
    }
    return sb.toString();
  }
}
