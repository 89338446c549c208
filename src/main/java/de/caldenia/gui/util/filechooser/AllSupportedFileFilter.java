package de.caldenia.gui.util.filechooser;

import de.caldenia.util.Lang;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The union of several filters ("all supported files"). A file chosen under it is resolved to one
 * of the filters by its extension.
 */
public class AllSupportedFileFilter extends NewExtensionFileFilter {

  private final List<NewExtensionFileFilter> filters;

  public AllSupportedFileFilter(final List filters) {
    super(Lang.getString("io.dialog.allSupportedFiles"), allExtensions(filters));
    this.filters = new ArrayList<>(filters);
  }

  private static String[] allExtensions(final List filters) {
    final List<String> exts = new ArrayList<>();
    for (final Object f : filters) {
      for (final String ext : ((NewExtensionFileFilter) f).getExtensions()) {
        if (!exts.contains(ext)) {
          exts.add(ext);
        }
      }
    }
    return exts.toArray(new String[exts.size()]);
  }

  /**
   * The longest known extension the file name ends with, else the part after the last dot, else
   * null.
   */
  public String getExtension(final File file) {
    if (file == null) {
      return null;
    }
    final String name = file.getName().toLowerCase(Locale.ROOT);
    String best = null;
    for (final String ext : getExtensions()) {
      final String e = ext.toLowerCase(Locale.ROOT);
      if (name.endsWith("." + e) && (best == null || e.length() > best.length())) {
        best = e;
      }
    }
    if (best != null) {
      return best;
    }
    final int dot = name.lastIndexOf('.');
    return dot >= 0 ? name.substring(dot + 1) : null;
  }

  /**
   * The filter for the extension. If none or several fit, the user is asked, with preselected as
   * the default; null means the user cancelled.
   */
  public NewExtensionFileFilter getSpecificFilter(final Window parent, final String ext,
      final NewExtensionFileFilter preselected) {
    final List<NewExtensionFileFilter> candidates = new ArrayList<>();
    if (ext != null) {
      for (final NewExtensionFileFilter f : filters) {
        for (final String e : f.getExtensions()) {
          if (e.equalsIgnoreCase(ext)) {
            candidates.add(f);
            break;
          }
        }
      }
    }
    if (candidates.size() == 1) {
      return candidates.get(0);
    }
    return FilterSelectionDialog.showSelectionDialog(parent, candidates.isEmpty() ? filters : candidates, preselected);
  }
}
