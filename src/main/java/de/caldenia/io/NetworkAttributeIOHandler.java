/*
 * Saves and loads a network's network attributes, one attribute per CSV row, in place of the
 * per-item table of the superclass. Both directions take their cell and text-frame delimiters from
 * this class's own option objects, which setOption edits, so setOption must run before write or
 * read for a changed delimiter to apply. write puts out a header row, then each attribute sorted
 * by name. read goes through the rows, skips the header and unusable rows, creates attributes
 * missing from the manager, and sets each value.
 */
package de.caldenia.io;

import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;
import com.opencsv.exceptions.CsvValidationException;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.gui.IOOptionsDialog;
import de.caldenia.io.csv.CSVCustomParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JFileChooser;

/**
 * The network attributes of one network as a CSV file with the columns name, type and value. A
 * list value is written as its elements separated by commas.
 */
public class NetworkAttributeIOHandler extends AttributeIOHandler {

  private static final String[] HEADER = { "name", "type", "value" };

  /**
   * These, not the inherited options, give read and write their delimiters and are what the
   * getters and setOption hand out.
   */
  private final AttributeIOOptions inputOptions = new AttributeIOOptions(this, true);
  private final AttributeIOOptions outputOptions = new AttributeIOOptions(this, false);

  @Override
  public String getFileFormatDescription() {
    return "Network Attribute Files";
  }

  @Override
  public String getFileFormatID() {
    return "Filetype.networkAttributes";
  }

  @Override
  public IOOptions getInputOptions() {
    return inputOptions;
  }

  @Override
  public IOOptions getOutputOptions() {
    return outputOptions;
  }

  /**
   * Shows the delimiter options of the direction (GUI mode only).
   *
   * @return JFileChooser.APPROVE_OPTION, or JFileChooser.CANCEL_OPTION if the user cancelled
   */
  @Override
  public int setOption(final boolean input) {
    final Mediator m = Mediator.getInstance();
    if (m == null || !m.isInGUIMode()) {
      return JFileChooser.APPROVE_OPTION;
    }
    // Unlike the superclass, no attribute manager is attached to the options, since only
    // delimiters are offered here.
    return new IOOptionsDialog(input ? inputOptions : outputOptions, m.getMainFrame()).getPressedButton();
  }

  public void write(final OutputStream out, final AttributeStructureManager manager) throws IOException {
    if (out == null || manager == null) {
      throw new IOException("No outstream or attributes specified.");
    }
    // The TreeSet orders the rows by name: attributes "weight" and "author" are written as author,
    // then weight.
    final Set<String> names = new TreeSet<>();
    for (final Object a : manager.getAttributes()) {
      names.add(((AttributeStructure) a).getName());
    }
    final ICSVWriter csv = new CSVWriterBuilder(Helper4IO.createBufferedStreamWriter(out))
        .withSeparator(outputOptions.getCellDelimiter()).withQuoteChar(outputOptions.getTextFrameDelimiter()).build();
    // false leaves cells unquoted unless they need it; read recognises this exact row and skips
    // it, so a written file reads back.
    csv.writeNext(HEADER, false);
    for (final String name : names) {
      final NetworkAttribute attr = (NetworkAttribute) manager.getAttribute(name);
      final Object value = attr.get();
      // A list [1, 2] becomes the cell "1,2", which read splits at commas again.
      final String text = value == null ? "" : value instanceof List ? join((List) value) : value.toString();
      csv.writeNext(new String[] { name, attr.getType().toString(), text }, false);
    }
    csv.flush();
  }

  /**
   * Sets the attributes named in the file; missing ones are created with the type given there
   * (Text if it is unknown).
   */
  public void read(final InputStream in, final AttributeStructureManager manager) throws IOException {
    if (in == null || manager == null) {
      throw new IOException("No instream or attributes specified.");
    }
    // No delimiter merging, and an empty prefix means no line is ignored.
    final CSVCustomParser parser = new CSVCustomParser(inputOptions.getCellDelimiter(),
        inputOptions.getTextFrameDelimiter(), false, "");
    // The encoding is always UTF-8, matching the writer; closing the reader also closes the
    // stream.
    try (Reader reader = Helper4IO.createBufferedStreamReader(in);
        CSVReader csv = new CSVReaderBuilder(reader).withCSVParser(parser).build()) {
      String[] row;
      while ((row = csv.readNext()) != null) {
        // Rows with fewer than three cells, an empty name or equal to the header are skipped;
        // cells after the third are ignored.
        if (row.length < 3 || row[0].isEmpty() || Arrays.equals(row, HEADER)) {
          continue;
        }
        AttributeType type = AttributeType.Text;
        // The type is found by its text; there is no break, and an unknown text leaves Text.
        for (final AttributeType t : AttributeType.values()) {
          if (t.toString().equals(row[1])) {
            type = t;
          }
        }
        // An existing attribute keeps its own type; the file's type matters only for new ones.
        final NetworkAttribute attr = (NetworkAttribute) (manager.isAttribute(row[0]) ? manager.getAttribute(row[0])
            : manager.createAttribute(row[0], type));
        if (attr.isList()) {
          // An empty cell gives an empty list, not [""]; split drops trailing empty parts, so
          // "a,b," gives [a, b].
          attr.set(row[2].isEmpty() ? new ArrayList() : new ArrayList(Arrays.asList(row[2].split(","))));
        } else {
          attr.set(row[2]);
        }
      }
    } catch (final CsvValidationException e) {
      throw new IOException(e);
    }
  }
}
