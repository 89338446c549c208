package de.caldenia.io;

import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;
import com.opencsv.exceptions.CsvValidationException;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.gui.IOOptionsDialog;
import de.caldenia.io.csv.CSVAttributeIOOptions;
import de.caldenia.io.csv.CSVCustomParser;
import de.caldenia.selection.gui.NullableNaturalComparator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JFileChooser;

/**
 * Node or edge attributes as a CSV table: one row per node or edge, one column per attribute ("id"
 * first, the others by name), the attribute names in the first row; list values are written as
 * their elements separated by commas. Importing joins the rows to the nodes or edges by a column of
 * the file and an attribute of the network; the other columns become attributes of the types
 * chosen in the options.
 */
public class AttributeIOHandler implements IOHandlerInterface {

  public static final String[] STRING_ARRAY = new String[0];

  protected final CSVAttributeIOOptions inOptions;
  protected final CSVAttributeIOOptions outOptions;

  public AttributeIOHandler() {
    inOptions = new CSVAttributeIOOptions(this, true);
    outOptions = new CSVAttributeIOOptions(this, false);
  }

  @Override
  public String getFileFormatDescription() {
    return "Attribute List Files";
  }

  @Override
  public String getFileFormatID() {
    return "Filetype.attributeList";
  }

  @Override
  public String[] getFileNameExtensions() {
    return new String[] { "csv", "txt" };
  }

  @Override
  public boolean isLayoutEnabled() {
    return false;
  }

  @Override
  public boolean canRead() {
    return true;
  }

  @Override
  public boolean canWrite() {
    return true;
  }

  public IOOptions getInputOptions() {
    return inOptions;
  }

  public IOOptions getOutputOptions() {
    return outOptions;
  }

  /** Shows the options of the direction; see setOption(boolean, AttributeManager). */
  public int setOption(final boolean input) {
    return setOption(input, null);
  }

  /**
   * Shows the options of the direction for the manager's attributes (GUI mode only).
   *
   * @return JFileChooser.APPROVE_OPTION, or JFileChooser.CANCEL_OPTION if the user cancelled
   */
  public int setOption(final boolean input, final AttributeManager manager) {
    final CSVAttributeIOOptions options = input ? inOptions : outOptions;
    options.setAttributeManager(manager);
    final Mediator m = Mediator.getInstance();
    if (m == null || !m.isInGUIMode()) {
      return JFileChooser.APPROVE_OPTION;
    }
    return new IOOptionsDialog(options, m.getMainFrame()).getPressedButton();
  }

  /**
   * Writes the attributes of all items of the manager, sorted by name, the ID attribute first.
   */
  public void write(final OutputStream out, final AttributeManager manager) throws IOException {
    if (out == null || manager == null) {
      throw new IOException("No outstream or attributes specified.");
    }
    final List<AttributeInterface> attributes = new ArrayList<>();
    final Set<String> names = new TreeSet<>();
    for (final Object a : manager.getAttributes()) {
      if (a != manager.getIDAttribute()) {
        names.add(((AttributeStructure) a).getName());
      }
    }
    if (names.remove(AttributeManager.NAME_ATTRIBUTE)) {
      attributes.add((AttributeInterface) manager.getAttribute(AttributeManager.NAME_ATTRIBUTE));
    }
    for (final String name : names) {
      attributes.add((AttributeInterface) manager.getAttribute(name));
    }
    final ICSVWriter csv = new CSVWriterBuilder(Helper4IO.createBufferedStreamWriter(out))
        .withSeparator(outOptions.getCellDelimiter()).withQuoteChar(outOptions.getTextFrameDelimiter()).build();
    final String[] row = new String[attributes.size()];
    for (int i = 0; i < row.length; i++) {
      row[i] = attributes.get(i).getName();
    }
    csv.writeNext(row, false);
    final List<Object> items = new ArrayList<>();
    manager.getItemsIterator().forEach(items::add);
    // the rows follow the values of the "sort by" attribute of the options
    final String sortName = outOptions.getJoinAttrName();
    final AttributeInterface sortBy = sortName == null ? null : (AttributeInterface) manager.getAttribute(sortName);
    if (sortBy != null) {
      final NullableNaturalComparator order = new NullableNaturalComparator();
      items.sort((i1, i2) -> order.compare(sortBy.get(i1), sortBy.get(i2)));
    }
    for (final Object item : items) {
      for (int i = 0; i < row.length; i++) {
        final Object value = attributes.get(i).get(item);
        row[i] = value == null ? "" : value instanceof List ? join((List) value) : value.toString();
      }
      csv.writeNext(row, false);
    }
    csv.flush();
  }

  /** The elements separated by commas. */
  protected static String join(final List list) {
    final StringBuilder sb = new StringBuilder();
    for (final Object o : list) {
      sb.append(sb.length() > 0 ? "," : "").append(o);
    }
    return sb.toString();
  }

  /**
   * Reads a table into the manager's attributes. Rows whose join value matches no item are
   * skipped; attributes missing in the network are created with the chosen type.
   *
   * @throws IOException if no row matches an item (nothing is read then)
   */
  public void read(final InputStream in, final AttributeManager manager) throws IOException {
    if (in == null || manager == null) {
      throw new IOException("No instream or attributes specified.");
    }
    final String joinName = inOptions.getJoinAttrName() != null ? inOptions.getJoinAttrName() : AttributeManager.NAME_ATTRIBUTE;
    final AttributeInterface join = (AttributeInterface) manager.getAttribute(joinName);
    if (join == null) {
      throw new IOException("No attribute " + joinName + " to join with.");
    }
    final Map<String, List<Object>> itemsByKey = new HashMap<>();
    for (final Object item : manager.getItemsIterator()) {
      itemsByKey.computeIfAbsent(String.valueOf(join.get(item)), k -> new ArrayList<>()).add(item);
    }
    final int joinColumn = Math.max(0, inOptions.getJoinColumnIndex());
    final String[] names = inOptions.getColumnNames();
    final AttributeType[] types = inOptions.getAttributeTypes();
    final CSVCustomParser parser = new CSVCustomParser(inOptions.getCellDelimiter(), inOptions.getTextFrameDelimiter(),
        inOptions.isMergeCellDelimiters(), inOptions.getIgnoreLines());
    final AttributeInterface[] targets = new AttributeInterface[names.length];
    boolean matched = false;
    try (Reader reader = Helper4IO.createBufferedStreamReader(in, inOptions.getEncoding());
        CSVReader csv = new CSVReaderBuilder(reader).withCSVParser(parser).build()) {
      boolean headerSkipped = !inOptions.isHeaderEnabled();
      manager.fireAttributeValuePreEvent();
      try {
        String[] row;
        while ((row = csv.readNext()) != null) {
          if (parser.lastLineIgnored()) {
            continue;
          }
          if (!headerSkipped) {
            headerSkipped = true;
            continue;
          }
          final List<Object> items = joinColumn < row.length ? itemsByKey.get(row[joinColumn]) : null;
          if (items == null) {
            continue;
          }
          matched = true;
          for (int c = 0; c < row.length && c < names.length; c++) {
            if (c == joinColumn || c >= types.length || types[c] == null) {
              continue;
            }
            if (targets[c] == null) {
              targets[c] = (AttributeInterface) (manager.isAttribute(names[c]) ? manager.getAttribute(names[c])
                  : manager.createAttribute(names[c], types[c]));
            }
            final Object value = targets[c].isList()
                ? new ArrayList<>(row[c].isEmpty() ? List.of() : java.util.Arrays.asList(row[c].split(","))) : row[c];
            for (final Object item : items) {
              targets[c].set(item, value);
            }
          }
        }
      } finally {
        manager.fireAttributeValuePostEvent();
      }
    } catch (final CsvValidationException e) {
      throw new IOException(e);
    }
    if (!matched) {
      throw new IOException("no row of the file matches: no value of the file column "
          + (joinColumn < names.length ? "'" + names[joinColumn] + "'" : joinColumn + 1)
          + " is a value of the attribute '" + joinName + "'");
    }
  }
}
